/*
 * Flips whether the line's details are shown and moves the sheet to match: fully expanded when
 * shown, partially expanded when hidden.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.line

import androidx.compose.material3.BottomSheetScaffoldState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
internal class ToggleDetailsHandler(
    private val scope: CoroutineScope,
    private val isDetailsExpanded: MutableState<Boolean>,
    private val sheetState: BottomSheetScaffoldState,
) : () -> Unit {
    override fun invoke() {
        isDetailsExpanded.value = !isDetailsExpanded.value
        scope.launch {
            // The flag is read after the flip above, so true expands the sheet and false collapses
            // it to the partial height.
            if (isDetailsExpanded.value) {
                sheetState.bottomSheetState.expand()
            } else {
                sheetState.bottomSheetState.partialExpand()
            }
        }
    }
}
