/*
 * Flips the details flag, then moves the sheet: it fully expands only when details are now open
 * and editing is on, and otherwise partially expands.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.shape

import androidx.compose.material3.BottomSheetScaffoldState
import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class ToggleDetails(
    private val scope: CoroutineScope,
    private val isDetailsExpanded: MutableState<Boolean>,
    private val sheetState: BottomSheetScaffoldState,
    private val isEditing: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        isDetailsExpanded.value = !isDetailsExpanded.value
        scope.launch {
            // Reads the flag after the flip, so details false with editing true becomes true and
            // expands, while editing false always partially expands.
            if (isDetailsExpanded.value && isEditing.value) {
                sheetState.bottomSheetState.expand()
            } else {
                sheetState.bottomSheetState.partialExpand()
            }
        }
    }
}
