/*
 * Discards unsaved edits to a line annotation by reloading the title, comment, colour and line
 * type from the line's model, then leaves edit mode and collapses the details. A null title,
 * comment or type falls back to an empty string, and a null colour falls back to the default shape
 * colour as hex.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.line

import androidx.compose.material3.BottomSheetScaffoldState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.MutableState
import com.draronor.core.mvvm.mapping.ui.MapObject
import com.draronor.core.ui.theme.shapeBSDefaultColor
import com.draronor.core.ui.theme.toHex
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
internal class CancelEditHandler(
    private val mapObject: MapObject.Line,
    private val onColorChanged: (String) -> Unit,
    private val scope: CoroutineScope,
    private val currentTitle: MutableState<String>,
    private val currentComment: MutableState<String>,
    private val currentLineType: MutableState<String>,
    private val isEditing: MutableState<Boolean>,
    private val isDetailsExpanded: MutableState<Boolean>,
    private val sheetState: BottomSheetScaffoldState
) : () -> Unit {
    override fun invoke() {
        currentTitle.value = mapObject.model.title ?: ""
        currentComment.value = mapObject.model.comment ?: ""
        onColorChanged(mapObject.model.color ?: shapeBSDefaultColor.toHex())
        currentLineType.value = mapObject.model.type ?: ""
        isEditing.value = false
        isDetailsExpanded.value = false
        // partialExpand suspends while the sheet animates, so it runs in a launched coroutine. The
        // state flags above are already reset before it starts.
        scope.launch {
            sheetState.bottomSheetState.partialExpand()
        }
    }
}
