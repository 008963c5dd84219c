/*
 * Turns a marker tap into a map click at the marker's position on the activity.
 */
package com.draronor.core.activity

import com.draronor.core.mvvm.mapping.ui.MappingActivity
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker

class MapMarkerClickListener(
    private val activity: MappingActivity
) : GoogleMap.OnMarkerClickListener {

    override fun onMarkerClick(marker: Marker): Boolean {
        val position = marker.position
        activity.onMapClick(position)
        // Returning false keeps the map's default behaviour: it centres on the marker and opens
        // its info window.
        return false
    }
}
