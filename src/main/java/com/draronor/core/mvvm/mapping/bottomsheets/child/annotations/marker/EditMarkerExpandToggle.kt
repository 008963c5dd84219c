/*
 * Flips the details-expanded flag, then animates the sheet to match it: fully expanded when the
 * flag is true, partially expanded when it is false.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.marker

import androidx.compose.material3.BottomSheetScaffoldState
import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class EditMarkerExpandToggle(
    private val scope: CoroutineScope,
    private val isDetailsExpanded: MutableState<Boolean>,
    private val sheetState: BottomSheetScaffoldState
) : () -> Unit {
    override fun invoke() {
        isDetailsExpanded.value = !isDetailsExpanded.value
        scope.launch {
            // The flag is read when the coroutine runs rather than when it is launched, so the
            // animation targets whatever value the flag holds at that moment.
            if (isDetailsExpanded.value) {
                sheetState.bottomSheetState.expand()
            } else {
                sheetState.bottomSheetState.partialExpand()
            }
        }
    }
}
