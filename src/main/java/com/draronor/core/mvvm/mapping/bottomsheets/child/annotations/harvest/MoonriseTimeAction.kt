/*
 * Click handler for the moonrise time picker. Each call wraps the captured state's
 * weatherMoonrise, read at click time, in a Moonrise option and passes it with the shared dialog
 * state to setOpenTimePickerDialog.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.harvest

import androidx.compose.runtime.MutableState

import com.draronor.core.mvvm.mapping.HarvestSightingViewModel

internal class MoonriseTimeAction(
    private val state: HarvestSightingViewModel.State,
    private val openTimePickerDialogState: MutableState<TimePickerOption>,
) : () -> Unit {
    override fun invoke() {
        setOpenTimePickerDialog(
            openTimePickerDialogState,
            TimePickerOption.Moonrise(state.weatherMoonrise),
        )
    }
}
