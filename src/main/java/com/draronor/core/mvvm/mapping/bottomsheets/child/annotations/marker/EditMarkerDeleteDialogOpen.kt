/*
 * Sets the shared delete-dialog flag to true; repeated calls leave it true, since this class never
 * resets it.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.marker

import androidx.compose.runtime.MutableState

internal class EditMarkerDeleteDialogOpen(
    private val deleteDialog: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        deleteDialog.value = true
    }
}
