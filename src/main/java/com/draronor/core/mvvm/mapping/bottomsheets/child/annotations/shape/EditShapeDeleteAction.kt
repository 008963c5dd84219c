package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.shape

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager

/**
 * Creates a lambda that closes the delete dialog, invokes [onDeleteShape] for the selected
 * [com.draronor.core.mvvm.mapping.ui.MapObject.Shape] and dismisses the bottom sheet
 */
internal class EditShapeDeleteAction(
    private val focusManager: FocusManager,
    private val onDeleteShape: () -> Unit,
    private val dismiss: () -> Unit,
    private val deleteDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        // Close dialog
        deleteDialog.value = false

        // Clear focus
        focusManager.clearFocus()

        // The dialog is closed and focus cleared before deletion runs; the sheet is dismissed only
        // after this call returns.
        onDeleteShape()

        // Collapse info sheet
        dismiss()
    }
}
