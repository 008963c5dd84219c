/*
 * Click handler that first hides the delete-marker alert by clearing its state, then runs the
 * delete callback.
 */
package com.draronor.core.mvvm.commandintegration.ui.composables

import androidx.compose.runtime.MutableState

private class ConfirmDeleteClick(
    private val onDelete: () -> Unit,
    private val showDeleteMarkerAlert: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showDeleteMarkerAlert.value = false
        onDelete()
    }
}
