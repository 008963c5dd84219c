/*
 * Passes the current name value to the callback, then closes the save dialog, so the callback runs
 * while the dialog flag is still true.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.share

import androidx.compose.runtime.MutableState

class ConfirmNewHuntAreaClick(
    private val onNewHuntArea: (String) -> Unit,
    private val newHuntAreaName: MutableState<String>,
    private val showSaveAsHuntAreaDialog: MutableState<Boolean>
): () -> Unit {
    override fun invoke() {
        newHuntAreaName.value.let(onNewHuntArea)
        showSaveAsHuntAreaDialog.value = false
    }
}
