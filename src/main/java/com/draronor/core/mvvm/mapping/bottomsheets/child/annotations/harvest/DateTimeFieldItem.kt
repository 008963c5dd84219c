/*
 * Shows the date and time field as one lazy list item by calling DateTimePickerField with the
 * sighting state, the edit flag from isEditing, and two click actions. The date action works on
 * the shared Boolean dialog state. The time action passes an Observed option and the shared time
 * picker state to setOpenTimePickerDialog.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.harvest

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import com.draronor.core.mvvm.mapping.HarvestSightingViewModel

internal class DateTimeFieldItem(
    private val state: HarvestSightingViewModel.State,
    private val openDatePickerDialogState: MutableState<Boolean>,
    private val isEditingState: MutableState<Boolean>,
    private val openTimePickerDialogState: MutableState<TimePickerOption>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(item: LazyItemScope) {
        // The date action is remembered with the dialog state as its key, so it is rebuilt only
        // when a different MutableState instance arrives. The time action is created anew on each
        // composition.
        DateTimePickerField(
            state,
            isEditing(isEditingState),
            remember(openDatePickerDialogState) { OpenDatePickerAction(openDatePickerDialogState) },
            ObservedTimePickerAction(state, openTimePickerDialogState),
        )
    }
}
