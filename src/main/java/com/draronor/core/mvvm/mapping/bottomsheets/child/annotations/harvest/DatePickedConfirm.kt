/*
 * Callable confirm action that reports the date picker's current selection in milliseconds.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.harvest

import androidx.compose.material3.DatePickerState

internal class DatePickedConfirm(
    private val onDatePicked: (Long) -> Unit,
    private val datePickerState: DatePickerState,
) : () -> Unit {
    override fun invoke() {
        // With nothing selected, 0 is reported.
        val selected = datePickerState.selectedDateMillis ?: 0L
        onDatePicked(selected)
    }
}
