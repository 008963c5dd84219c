/*
 * Click handler that clears the shared selected hunt area state by setting it to null.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.share

import androidx.compose.runtime.MutableState

import com.draronor.core.data.model.ext.HuntAreaExt

class ClearSelectedHuntAreaClick(
    private val selectedHuntAreaState: MutableState<HuntAreaExt?>
): () -> Unit {
    override fun invoke() {
        selectedHuntAreaState.value = null
    }
}
