package com.draronor.core.mvvm.mapping.bottomsheets.child.share

import androidx.compose.runtime.MutableState
import com.draronor.core.data.model.ext.HuntAreaExt

/**
 * Stores [huntArea] as the selected hunt area when clicked.
 */
internal class SelectHuntAreaAction<T>(
    private val huntArea: T,
    private val selectedHuntAreaState: MutableState<T?>
) : () -> Unit
        where T : HuntAreaExt {

    // Writes the area this action was built with into the selection state, every time
    // it is clicked.
    override fun invoke() {
        selectedHuntAreaState.value = huntArea
    }
}
