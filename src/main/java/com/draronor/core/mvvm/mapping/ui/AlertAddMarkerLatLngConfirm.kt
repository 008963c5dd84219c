/*
 * Callback object that runs when the add-marker-by-coordinates alert is confirmed. With both
 * coordinates set, it adds a new map object marker on the activity, calls addMarker, and then
 * calls the alert's onConfirm.
 */
package com.draronor.core.mvvm.mapping.ui

import com.google.android.gms.maps.model.LatLng
import com.draronor.core.mvvm.mapping.model.ScreenAlert

internal class AlertAddMarkerLatLngConfirm(
    private val lat: Double?,
    private val lng: Double?,
    private val activity: MappingActivity,
    private val alert: ScreenAlert.AddMarkerLatLng
) : Function0<Unit> {
    override fun invoke() {
        // The marker is only placed once both coordinates are present
        if (lat != null && lng != null) {
            val latLng = LatLng(lat, lng)
            // These steps run in a fixed order: the map object is added first, then addMarker is
            // called, and the alert is notified last.
            activity.addNewMapObjectMarker(latLng)
            activity.addMarker()
            alert.onConfirm()
        }
    }
}
