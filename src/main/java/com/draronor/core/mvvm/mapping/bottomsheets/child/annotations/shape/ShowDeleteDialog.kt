/*
 * Sets the shared delete-dialog flag to true; nothing here ever resets it.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.shape

import androidx.compose.runtime.MutableState

private class ShowDeleteDialog(
    private val deleteDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        deleteDialog.value = true
    }
}
