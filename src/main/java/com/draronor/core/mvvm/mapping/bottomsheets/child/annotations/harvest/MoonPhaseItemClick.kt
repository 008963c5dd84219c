/*
 * Handles a click on one moon-phase menu entry by passing that entry's phase to the selection
 * callback.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.harvest

import androidx.compose.runtime.MutableState

internal class MoonPhaseItemClick(
    private val onMoonhpaseSelected: (String) -> Unit,
    private val phase: String,
    private val expanded: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Collapse the menu before reporting the choice.
        expanded.value = false
        onMoonhpaseSelected(phase)
    }
}
