/*
 * Click handler for the observed time picker. Each call wraps the captured state's
 * observedTimeString, read at click time, in an Observed option and passes it with the shared
 * dialog state to setOpenTimePickerDialog.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.harvest

import androidx.compose.runtime.MutableState

import com.draronor.core.mvvm.mapping.HarvestSightingViewModel

internal class ObservedTimePickerAction(
    private val state: HarvestSightingViewModel.State,
    private val openTimePickerDialogState: MutableState<TimePickerOption>,
) : () -> Unit {
    override fun invoke() {
        setOpenTimePickerDialog(
            openTimePickerDialogState,
            TimePickerOption.Observed(state.observedTimeString),
        )
    }
}
