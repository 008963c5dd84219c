/*
 * Click handler that hands the selected hunt area to the save callback only if one is set, then
 * clears the selection either way.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.share

import androidx.compose.runtime.MutableState

import com.draronor.core.data.model.ext.HuntAreaExt

class SaveHuntAreaClick(
    private val selectedHuntAreaState: MutableState<HuntAreaExt?>,
    private val onSave: (HuntAreaExt) -> Unit
): () -> Unit {
    override fun invoke() {
        selectedHuntAreaState.value?.let(onSave)
        selectedHuntAreaState.value = null
    }
}
