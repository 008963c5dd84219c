/*
 * Sets the shared delete-dialog flag to true on click; it removes nothing from the model itself.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.line

import androidx.compose.runtime.MutableState

internal class DeleteClickHandler(
    private val deleteDialog: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        deleteDialog.value = true
    }
}
