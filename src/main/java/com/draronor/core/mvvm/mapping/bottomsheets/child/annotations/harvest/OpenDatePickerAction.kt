/*
 * Click handler that asks for the date picker dialog by passing its shared Boolean state and true
 * to setOpenDatePickerDialog.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.harvest

import androidx.compose.runtime.MutableState

internal class OpenDatePickerAction(
    private val openDatePickerDialogState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        setOpenDatePickerDialog(openDatePickerDialogState, true)
    }
}
