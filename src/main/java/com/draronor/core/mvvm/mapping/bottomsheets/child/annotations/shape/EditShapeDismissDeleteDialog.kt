package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.shape

import androidx.compose.runtime.MutableState

/**
 * Creates a lambda that dismisses the delete dialog
 */
internal class EditShapeDismissDeleteDialog(private val deleteDialog: MutableState<Boolean>) :
    () -> Unit {
    override fun invoke() {
        // Only hides the dialog; the shape and sheet are left as they are.
        deleteDialog.value = false
    }
}
