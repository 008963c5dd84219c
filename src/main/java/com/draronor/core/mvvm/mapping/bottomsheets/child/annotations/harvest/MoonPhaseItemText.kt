/*
 * Draws a moon-phase menu entry's label as plain text showing the phase string unchanged.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.harvest

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class MoonPhaseItemText(
    private val phase: String
) {
    @Composable
    operator fun invoke() {
        Text(phase)
    }
}
