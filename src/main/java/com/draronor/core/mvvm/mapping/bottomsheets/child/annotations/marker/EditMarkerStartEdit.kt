/*
 * Starts edit mode by setting both the editing and details-expanded flags to true, then fully
 * expands the sheet in a coroutine. It does the reverse of EditMarkerCancelEdit, which clears both
 * flags and returns the sheet to partial height.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.marker

import androidx.compose.material3.BottomSheetScaffoldState
import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class EditMarkerStartEdit(
    private val scope: CoroutineScope,
    private val isEditing: MutableState<Boolean>,
    private val isDetailsExpanded: MutableState<Boolean>,
    private val sheetState: BottomSheetScaffoldState
) : () -> Unit {
    override fun invoke() {
        isEditing.value = true
        isDetailsExpanded.value = true
        scope.launch {
            sheetState.bottomSheetState.expand()
        }
    }
}
