/*
 * Renders ColorSection with a fixed coral fill and ColorSectionPreviewAction as its more-click
 * handler.
 */
package com.draronor.core.mvvm.mapping.ui.composables

import androidx.compose.runtime.Composable

import com.draronor.core.ui.theme.ShapeColors

internal val ColorSectionPreview = @Composable {
    ColorSection(
        fillColor = ShapeColors.coral,
        onMoreClick = ColorSectionPreviewAction)
}
