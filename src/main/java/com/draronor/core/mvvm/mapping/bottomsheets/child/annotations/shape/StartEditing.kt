/*
 * Enters edit mode by setting the details and editing flags together, then fully expands the sheet
 * in the given scope, since expand is a suspend function.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.shape

import androidx.compose.material3.BottomSheetScaffoldState
import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class StartEditing(
    private val scope: CoroutineScope,
    private val isDetailsExpanded: MutableState<Boolean>,
    private val isEditing: MutableState<Boolean>,
    private val sheetState: BottomSheetScaffoldState,
) : () -> Unit {
    override fun invoke() {
        isDetailsExpanded.value = true
        isEditing.value = true
        scope.launch {
            sheetState.bottomSheetState.expand()
        }
    }
}
