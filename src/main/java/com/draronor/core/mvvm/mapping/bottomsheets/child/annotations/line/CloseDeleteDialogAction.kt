/*
 * Function object that hides the delete dialog by setting its shared Boolean state to false.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.line

import androidx.compose.runtime.MutableState

class CloseDeleteDialogAction(
    private val deleteDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        deleteDialog.value = false
    }
}
