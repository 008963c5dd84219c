/*
 * Suspend helpers that take the activity as a parameter. One turns the points collected in
 * listLocations into a shape through the view model. The other moves the camera for the compass
 * button.
 */
package com.draronor.core.mvvm.mapping.ui

import android.graphics.Rect
import com.google.android.gms.maps.model.LatLng
import com.draronor.core.mvvm.HSResultNew

/**
 * Ends shape drawing: the drawn points become a new shape whose add sheet opens.
 */
internal suspend fun finishLastVertexDrawing(activity: MappingActivity) {
    val shape = activity.mappingViewModel.buildShapeModel(activity.listLocations)
    activity.setMapObject(MapObject.Shape(shape, isNew = true))
}

/**
 * The map's own compass button turns the camera back to north, centred on the best known device
 * location, or on the current camera target when there is none.
 */
internal suspend fun onCompassButtonClicked(activity: MappingActivity) {
    // A failed or unavailable location falls back to the camera target; if googleMap is also null,
    // the function returns without moving the camera.
    val latLng = when (val result = activity.locationProvider.getMostAccurateLocationAvailable()) {
        is HSResultNew.Success -> LatLng(result.data.latitude, result.data.longitude)
        else -> activity.googleMap?.cameraPosition?.target ?: return
    }
    // A bearing of 0 faces north; the empty Rect adds no padding, and the 250 ms move cannot be
    // cancelled.
    activity.updateCamera(latLng, 0f, padding = Rect(), durationMs = 250, isCancellable = false)
}
