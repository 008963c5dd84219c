/*
 * Function object for a confirmed line deletion: it hides the delete dialog, clears focus and
 * dismisses first, and only then calls the deletion callback.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.line

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager

class DeleteLineAction(
    private val focusManager: FocusManager,
    private val dismiss: () -> Unit,
    private val onDeleteLine: () -> Unit,
    private val deleteDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        deleteDialog.value = false
        focusManager.clearFocus()
        dismiss.invoke()
        onDeleteLine.invoke()
    }
}
