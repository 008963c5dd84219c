/*
 * Holds the activity, the sheet's scaffold state and the view state, so the bottom sheet's column
 * content can call the activity's SheetContent with the current view state.
 */
package com.draronor.core.mvvm.mapping.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.BottomSheetScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

import com.draronor.core.mvvm.mapping.model.ViewState

class SheetContentSlot(
    private val activity: MappingActivity,
    private val scaffoldState: BottomSheetScaffoldState,
    private val uiState: State<ViewState>
){
    @Composable
    fun ColumnScope.Content() = with (activity) {
        SheetContent(uiState.value, scaffoldState)
    }
}
