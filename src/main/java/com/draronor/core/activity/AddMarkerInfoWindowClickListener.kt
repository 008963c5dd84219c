/*
 * When an info window is tapped, hides it, replays the marker's position to the activity as a map
 * click, and then asks the activity to add a marker.
 */
package com.draronor.core.activity

import com.draronor.core.mvvm.mapping.ui.MappingActivity
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker

class AddMarkerInfoWindowClickListener(
    private val activity: MappingActivity
) : GoogleMap.OnInfoWindowClickListener {

    override fun onInfoWindowClick(marker: Marker) {
        marker.hideInfoWindow()
        val position = marker.position
        // Called before addMarker, so the tapped position reaches the activity first.
        activity.onMapClick(position)
        activity.addMarker()
    }
}
