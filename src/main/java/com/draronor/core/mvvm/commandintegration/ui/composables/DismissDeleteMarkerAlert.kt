/*
 * Dismiss handler that only hides the delete-marker alert by setting its state to false, deleting
 * nothing.
 */
package com.draronor.core.mvvm.commandintegration.ui.composables

import androidx.compose.runtime.MutableState

private class DismissDeleteMarkerAlert(
    private val showDeleteMarkerAlert: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showDeleteMarkerAlert.value = false
    }
}
