/*
 * Enters edit mode by setting both the edit and details flags to true and fully expanding the
 * bottom sheet.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.line

import androidx.compose.material3.BottomSheetScaffoldState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
internal class StartEditHandler(
    private val scope: CoroutineScope,
    private val isEditing: MutableState<Boolean>,
    private val isDetailsExpanded: MutableState<Boolean>,
    private val sheetState: BottomSheetScaffoldState,
) : () -> Unit {
    override fun invoke() {
        isEditing.value = true
        isDetailsExpanded.value = true
        // Launched because expand suspends during its animation, so invoke returns at once.
        scope.launch {
            sheetState.bottomSheetState.expand()
        }
    }
}
