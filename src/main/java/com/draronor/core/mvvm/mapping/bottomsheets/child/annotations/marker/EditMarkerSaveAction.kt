/*
 * Saves a marker edit in one pass. It writes the edited title and comment, and the chosen color
 * and type, into the marker's model. It then leaves editing mode, collapses the details and clears
 * focus. Only after that does it call the save callback and dismiss. Because of this order,
 * onSaveMarker sees the updated model and the editing flags already turned off.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.marker

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import com.draronor.core.mvvm.mapping.ui.MapObject

internal class EditMarkerSaveAction(
    private val mapObject: MapObject.Marker,
    private val focusManager: FocusManager,
    private val onSaveMarker: () -> Unit,
    private val dismiss: () -> Unit,
    private val selectedMarkerColor: String,
    private val selectedMarkerType: Int,
    private val currentTitleState: MutableState<String>,
    private val currentCommentState: MutableState<String>,
    private val isEditingState: MutableState<Boolean>,
    private val isDetailsExpandedState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // copy the edited values into the model
        mapObject.model.apply {
            name = currentTitleState.value
            comment = currentCommentState.value
            color = selectedMarkerColor
            mType = selectedMarkerType
        }
        isEditingState.value = false
        isDetailsExpandedState.value = false
        focusManager.clearFocus()
        onSaveMarker.invoke()
        dismiss.invoke()
    }
}
