package com.draronor.core.mvvm.mapping.bottomsheets.child.share

import androidx.compose.runtime.MutableState

/**
 * Holds data for setting the new hunt area name in the text field of the save as new hunt area dialog.
 */
internal class NewHuntAreaNameHandler(private val newHuntAreaNameState: MutableState<String>) : (String) -> Unit {

    /**
     * Forwards each text-field change, with the shared name state, to setNewHuntAreaName.
     */
    override fun invoke(it: String) = setNewHuntAreaName(newHuntAreaNameState, it)
}
