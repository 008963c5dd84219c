/*
 * Moves the map camera in response to each compass reading, choosing the target, bearing and
 * padding from the view model's current flags. Nothing happens while googleMap is null. Otherwise
 * the device facing cone is redrawn first, and the camera then moves only in compass or
 * follow-location mode.
 */
package com.draronor.core.mvvm.mapping.ui

import android.graphics.Rect
import com.draronor.core.mvvm.mapping.model.CompassData
import com.draronor.core.mvvm.mapping.ui.composables.measureToolPaddingBottom
import com.draronor.core.util.extensions.getPx
import com.draronor.core.util.extensions.px
import com.google.android.gms.maps.model.LatLng

/**
 * Updates the camera on the map with the location and azimuth.
 *
 * @param data An object containing location/azimuth data
 */
internal fun MappingActivity.updateCompassCamera(data: CompassData) {
    googleMap?.let { googleMap ->
        setDeviceFacingConeLayer(data.location, data.azimuth)
        val target: LatLng
        val bearing: Float
        val measureToolPadding: Rect
        var isFollowingLocation = true
        // Compass mode is checked first, so it wins when both flags are set, and the camera
        // bearing then follows the device azimuth.
        if (mappingViewModel.viewState.value.isCompassEnabled) {
            target = LatLng(data.location.latitude, data.location.longitude)
            bearing = data.azimuth.degrees
            val mapHeight = huntMapFragment?.googleMapView?.height ?: 0
            val compassToolPadding = measureToolPaddingBottom.px

            // For example, a map 1000 px tall with 200 px padding gives top 800 and bottom 200;
            // when the map view is missing, the height falls back to 0 and top becomes negative.
            measureToolPadding = Rect(0, mapHeight - compassToolPadding, 0, compassToolPadding)
        } else if (mappingViewModel.viewState.value.isFollowingDeviceLocation) {
            target = LatLng(data.location.latitude, data.location.longitude)
            // Keeps the current bearing, so the map is centred on the device without undoing any
            // rotation the user applied.
            bearing = googleMap.cameraPosition.bearing
            measureToolPadding = Rect(0, 0, 0, 0)
        } else {
            target = googleMap.cameraPosition.target
            bearing = 0f
            measureToolPadding = Rect(0, 0, 0, 0)
            // These values only satisfy definite assignment, because the camera is not moved in
            // this branch.
            isFollowingLocation = false
        }

        if (isFollowingLocation) {
            updateCamera(target, bearing, null, measureToolPadding, 50)
        }
    }
}
