/*
 * Cancels shape editing by reloading the title, comment, type, colors and opacity from the shape's
 * stored model, closing the details and editing flags, and collapsing the sheet to its partial
 * height.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.shape

import androidx.compose.material3.BottomSheetScaffoldState
import androidx.compose.runtime.MutableState

import com.draronor.core.mvvm.mapping.ui.MapObject
import com.draronor.core.ui.theme.shapeBSDefaultColor
import com.draronor.core.ui.theme.toHex

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class ResetEditing(
    private val scope: CoroutineScope,
    private val mapObject: MapObject.Shape,
    private val currentTitle: MutableState<String>,
    private val currentComment: MutableState<String>,
    private val currentType: MutableState<String>,
    private val onBoundaryColorChanged: (String) -> Unit,
    private val onFillColorChanged: (String) -> Unit,
    private val onOpacityChanged: (Int) -> Unit,
    private val isDetailsExpanded: MutableState<Boolean>,
    private val isEditing: MutableState<Boolean>,
    private val sheetState: BottomSheetScaffoldState,
) : () -> Unit {
    override fun invoke() {
        // Null model fields fall back to an empty string, so these text states never hold null.
        currentTitle.value = mapObject.model.title ?: ""
        currentComment.value = mapObject.model.comment ?: ""
        currentType.value = mapObject.model.type ?: ""
        // Colors and opacity go through the owner's callbacks rather than into state here; a
        // missing color uses the theme default as hex, and a missing opacity uses 40.
        onBoundaryColorChanged(mapObject.model.color ?: shapeBSDefaultColor.toHex())
        onFillColorChanged(mapObject.model.fillColor ?: shapeBSDefaultColor.toHex())
        onOpacityChanged(mapObject.model.fillOpacity ?: 40)
        isDetailsExpanded.value = false
        isEditing.value = false
        // partialExpand is a suspend function, so it runs in the given scope after both flags have
        // already been cleared.
        scope.launch {
            sheetState.bottomSheetState.partialExpand()
        }
    }
}
