/*
 * Click handler for the sunset time picker. Each call wraps the captured state's weatherSunset,
 * read at click time, in a Sunset option and passes it with the shared dialog state to
 * setOpenTimePickerDialog.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.harvest

import androidx.compose.runtime.MutableState

import com.draronor.core.mvvm.mapping.HarvestSightingViewModel

internal class SunsetTimeAction(
    private val state: HarvestSightingViewModel.State,
    private val openTimePickerDialogState: MutableState<TimePickerOption>,
) : () -> Unit {
    override fun invoke() {
        setOpenTimePickerDialog(
            openTimePickerDialogState,
            TimePickerOption.Sunset(state.weatherSunset),
        )
    }
}
