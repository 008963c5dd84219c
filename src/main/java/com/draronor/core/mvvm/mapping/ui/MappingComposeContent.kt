/*
 * Wraps ThemedMapOverlays in a composable function so the activity's compose view can use it as
 * content.
 */
package com.draronor.core.mvvm.mapping.ui

import androidx.compose.runtime.Composable

/**
 * Content of the compose view laid over the map: the compass and the compass measure tool.
 */
@Composable
internal fun MappingComposeContent(mappingActivity: MappingActivity) {
    ThemedMapOverlays(mappingActivity).Content()
}
