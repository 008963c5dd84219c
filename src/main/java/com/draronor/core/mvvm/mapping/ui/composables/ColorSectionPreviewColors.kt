/*
 * Two fixed colour values for a preview; the fill differs from the boundary only in its alpha.
 */
package com.draronor.core.mvvm.mapping.ui.composables

import androidx.compose.ui.graphics.Color
import com.draronor.core.ui.theme.shapeBSDefaultColor

/**
 * Sample colours for the colour section preview: the default shape colour as boundary, and the
 * same colour at the default 40% fill opacity.
 */
internal val ColorBoundary: Color = shapeBSDefaultColor
/**
 * copy keeps red, green and blue and replaces only the alpha channel.
 */
internal val ColorFill: Color = shapeBSDefaultColor.copy(alpha = 0.4f)
