/*
 * Draws a wind-direction menu entry's label as plain text showing the given direction string
 * unchanged.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.harvest

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal class WindDirectionItemText(
    private val phase: String
) {
    @Composable
    operator fun invoke() {
        Text(phase)
    }
}
