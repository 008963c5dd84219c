/*
 * Gives buttons a black ripple whose alpha depends on system dark mode; the suppression allows
 * implementing the deprecated-at-error-level RippleTheme.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.draronor.core.mvvm.subscriptions.ui.composables

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.ripple.RippleAlpha
import androidx.compose.material.ripple.RippleTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal object ChooseButtonRippleTheme : RippleTheme {
    @Composable
    override fun defaultColor() = Color.Black

    /**
     * Light mode passes lightTheme true, selecting light-theme alpha values.
     */
    @Composable
    override fun rippleAlpha(): RippleAlpha = RippleTheme.defaultRippleAlpha(
        Color.Black,
        lightTheme = !isSystemInDarkTheme()
    )
}
