/*
 * Supplies one fixed ripple look: its color follows the current Material 3 onSurface, and its
 * alpha varies by interaction.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.draronor.core.ui.theme

import androidx.compose.material.ripple.RippleAlpha
import androidx.compose.material.ripple.RippleTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal object DraronorRippleTheme : RippleTheme {
    @Composable
    override fun defaultColor(): Color = MaterialTheme.colorScheme.onSurface

    /**
     * Pressed ripples are the strongest at 0.5, and hovered ones the faintest at 0.2.
     */
    @Composable
    override fun rippleAlpha(): RippleAlpha = RippleAlpha(
        draggedAlpha = 0.3f,
        focusedAlpha = 0.3f,
        hoveredAlpha = 0.2f,
        pressedAlpha = 0.5f
    )
}
