/*
 * Draws a dimming overlay that fills its parent with HSLoadingSpinner centered on top, and stops
 * touches from reaching content underneath while it is shown.
 */
package com.draronor.core.ui.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInteropFilter

/**
 * The opt-in is required because pointerInteropFilter is an experimental Compose UI API.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun HSFullScreenLoadingSpinner(
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(
                Color.Black.copy(
                    alpha = 0.4f
                )
            )
            // Consume all touch events so they don't pass
            // through this full screen overlay.
            .pointerInteropFilter { true }

    ) {
        // The alignment centers the spinner within the full-size Box.
        HSLoadingSpinner(
            modifier = Modifier.align(Alignment.Center)
        )
    }
}
