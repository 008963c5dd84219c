/*
 * Shows the weather section as one lazy list item. WeatherSection receives the state, the view
 * model, the edit flag, and four click handlers for sunrise, sunset, moonrise and moonset times.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.harvest

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.draronor.core.mvvm.mapping.HarvestSightingViewModel

internal class WeatherItem(
    private val state: HarvestSightingViewModel.State,
    private val viewModel: HarvestSightingViewModel,
    private val isEditingState: MutableState<Boolean>,
    private val openTimePickerDialogState: MutableState<TimePickerOption>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        // All four handlers hold the same openTimePickerDialogState and pass it to
        // setOpenTimePickerDialog, each with its own TimePickerOption subtype that carries that
        // event's stored time. They are created anew on each composition.
        WeatherSection(
            state,
            viewModel,
            isEditing(isEditingState),
            SunriseTimeAction(state, openTimePickerDialogState),
            SunsetTimeAction(state, openTimePickerDialogState),
            MoonriseTimeAction(state, openTimePickerDialogState),
            MoonsetTimeAction(state, openTimePickerDialogState),
        )
    }
}
