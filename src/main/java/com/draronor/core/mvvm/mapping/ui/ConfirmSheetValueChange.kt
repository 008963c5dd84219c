/*
 * Guards the bottom sheet's moves for the object the view state shows now, and lets the activity
 * react to each request before deciding.
 */
package com.draronor.core.mvvm.mapping.ui

import androidx.compose.material3.SheetValue
import androidx.compose.runtime.State

import com.draronor.core.mvvm.mapping.model.MapObjectMarkers
import com.draronor.core.mvvm.mapping.model.ViewState

/**
 * invoke reads uiState.value on each request, so the decision always follows the object shown at
 * that moment.
 */
internal class ConfirmSheetValueChange(
    private val activity: MappingActivity,
    private val uiState: State<ViewState>,
) : (SheetValue) -> Boolean {
    /**
     * Decides whether the sheet may move to sheetValue. Shared objects are always refused;
     * sightings and new objects are always allowed.
     */
    override fun invoke(sheetValue: SheetValue): Boolean {
        // Runs on every request, including those refused below.
        activity.backToDrawingShapeIfSheetIsHidden(sheetValue)
        // With no object, isEditing reads as null, which is not false, so every move is allowed.
        // For a saved pin that is not being edited, Expanded gives false || false || false and is
        // refused, while HalfExpanded passes on the last test.
        return when (val mapObject = uiState.value.mapObject) {
            is MapObject.SharedObject -> false
            is MapObject.Sighting -> true
            else -> if (mapObject?.isNew == true) true else {
                // Objects that are not being edited may only expand when they are cameras
                mapObject?.isEditing?.value != false || when (mapObject) {
                    is MapObject.Marker -> when (mapObject.model?.mType) {
                        // Other markers that are not being edited are refused only full expansion;
                        // every other sheet value is still allowed.
                        MapObjectMarkers.TRAIL_CAMERA.id, MapObjectMarkers.COMMAND_STEALTH_CAM.id -> true
                        else -> false
                    }
                    else -> false
                } || sheetValue != SheetValue.Expanded
            }
        }
    }
}
