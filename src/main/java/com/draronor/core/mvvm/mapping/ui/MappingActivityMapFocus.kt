/*
 * Frames a map object in the camera when focus is requested. It hides the compass and pads the map
 * so the object clears the bottom sheet's peek height. The callback passed to focusOnMapObject
 * resets the padding to zero and turns the compass back on.
 */
package com.draronor.core.mvvm.mapping.ui

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp

import com.draronor.core.data.model.mapping.LineModel
import com.draronor.core.data.model.mapping.ShapeModel
import com.draronor.core.util.extensions.dpToPx
import com.draronor.core.util.extensions.getPx

internal fun MappingActivity.applyMapFocus(peekHeight: Float, mapObject: MapObject, shouldFocus: MutableState<Boolean>) {
    if (shouldFocus.value) {
        googleMap?.uiSettings?.isCompassEnabled = false
        val padding = dpToPx(72).toInt()
        var bottomPadding = getPx(peekHeight)
        val extraPadding = getPx(16.dp)

        // Lines and shapes, shared or not, get extra bottom padding.
        bottomPadding += when (mapObject) {
            is MapObject.Marker -> { 0 }
            is MapObject.Sighting -> { 0 }
            is MapObject.Shape -> { extraPadding }
            is MapObject.Line -> { extraPadding }
            is MapObject.SharedObject -> {
                when (mapObject.model) {
                    is LineModel -> { extraPadding }
                    is ShapeModel -> { extraPadding }
                    else -> { 0 }
                }
            }
        }
            // Left, top and right get 72 dp each; the bottom gets the peek height, plus 16 dp for
            // lines and shapes.
            googleMap?.setPadding((padding), padding, padding, bottomPadding)
        focusOnMapObject(mapObject) {
            googleMap?.setPadding(0, 0, 0, 0)
            googleMap?.uiSettings?.isCompassEnabled = true
        }
        // Only new objects clear the request, so an existing object is focused again on a later
        // call while the flag stays true.
        if (mapObject.isNew) {
            shouldFocus.value = false
        }
    }
}
