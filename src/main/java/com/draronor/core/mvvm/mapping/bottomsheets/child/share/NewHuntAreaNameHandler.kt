package com.draronor.core.mvvm.mapping.bottomsheets.child.share

import androidx.compose.runtime.MutableState

/**
 * Holds data for setting the new hunt area name in the text field of the save as new hunt area dialog.
 */
internal class NewHuntAreaNameHandler(private val newHuntAreaNameState: MutableState<String>) : (String) -> Unit {

    /**
     * Writes each text-field change into the shared name state.
     */
    override fun invoke(it: String) {
        newHuntAreaNameState.value = it
    }
}
