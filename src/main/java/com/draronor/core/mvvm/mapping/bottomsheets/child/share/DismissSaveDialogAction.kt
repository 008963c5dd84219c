package com.draronor.core.mvvm.mapping.bottomsheets.child.share

import androidx.compose.runtime.MutableState

/**
 * Holds data for canceling out the save as hunt area dialog.
 */
internal class DismissSaveDialogAction(
    private val showSaveAsHuntAreaDialogState: MutableState<Boolean>
) : () -> Unit {

    /**
     * Always writes false, so running this only ever hides the save dialog and never shows it.
     */
    override fun invoke() {
        showSaveAsHuntAreaDialogState.value = false
    }
}
