/*
 * Throws away unsaved marker edits and returns the sheet to its collapsed, read-only state. The
 * stored type and color of the marker are sent back through the change callbacks. The comment and
 * title fields are reset to the stored values. Editing and details are switched off, and the sheet
 * is set back to partial height.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.marker

import androidx.compose.material3.BottomSheetScaffoldState
import androidx.compose.runtime.MutableState

import com.draronor.core.mvvm.mapping.ui.MapObject
import com.draronor.core.ui.theme.shapeBSDefaultColor
import com.draronor.core.ui.theme.toHex

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class EditMarkerCancelEdit(
    private val onMarkerTypeChanged: (Int) -> Unit,
    private val mapObject: MapObject.Marker,
    private val onMarkerColorChanged: (String) -> Unit,
    private val scope: CoroutineScope,
    private val currentComment: MutableState<String>,
    private val currentTitle: MutableState<String>,
    private val isEditing: MutableState<Boolean>,
    private val isDetailsExpanded: MutableState<Boolean>,
    private val sheetState: BottomSheetScaffoldState
) : () -> Unit {
    override fun invoke() {
        onMarkerTypeChanged(mapObject.model.mType)
        // If the marker has no stored color, the sheet's default color is used as a hex string, so
        // the color callback never gets null.
        onMarkerColorChanged(mapObject.model.color ?: shapeBSDefaultColor.toHex())
        currentComment.value = mapObject.model.comment ?: ""
        currentTitle.value = mapObject.model.name ?: ""
        isEditing.value = false
        isDetailsExpanded.value = false
        // The sheet animation is a suspending call, so it runs in a launched coroutine after the
        // flags are already cleared.
        scope.launch {
            sheetState.bottomSheetState.partialExpand()
        }
    }
}
