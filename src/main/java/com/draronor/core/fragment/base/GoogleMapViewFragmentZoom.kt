package com.draronor.core.fragment.base

import com.google.android.gms.maps.CameraUpdateFactory

import kotlinx.coroutines.delay

/**
 * Shortly after a base map change, zooms out to level 15 if the camera was zoomed in
 * further when the change started and the map change is still in progress.
 */
suspend fun GoogleMapViewFragment.adjustZoomAfterMapChange() {
    val zoomLevel = mGoogleMap?.cameraPosition?.zoom
    if (zoomLevel == null) return
    else {
        // Zoom is read before the one-second wait and changingMaps after it, so a change that
        // finishes during the wait skips the zoom-out.
        delay(1000)
        if (zoomLevel > 15 && changingMaps) {
            mGoogleMap?.animateCamera(CameraUpdateFactory.zoomTo(15f), 500, null)
        }
    }
}
