/*
 * Supplies info window contents for a marker being placed on the map. It records the marker on the
 * activity, then picks a layout from the hunt map fragment's selected nav bar context: harvests,
 * sightings, or a generic marker layout as the fallback.
 */
package com.draronor.core.activity

import android.view.View
import com.draronor.core.mvvm.mapping.ui.MappingActivity
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.draronor.core.R

class AddMarkerInfoWindowAdapter(
    private val activity: MappingActivity
) : GoogleMap.InfoWindowAdapter {

    override fun getInfoContents(marker: Marker): View? {
        activity.currentMarker = marker
        val contextId = activity.huntMapFragment?.selectedNavBarContext
        val markerView = when (contextId) {
            R.id.contextHarvests -> R.layout.activity_add_edit_map_put_harvest_here
            R.id.contextSightings -> R.layout.activity_add_edit_map_put_sighting_here
            else -> R.layout.activity_add_edit_map_put_marker_here
        }
        // Inflated with no parent. Because getInfoWindow returns null, the map draws its default
        // frame around these contents.
        return activity.getLayoutInflater().inflate(markerView, null)
    }

    override fun getInfoWindow(marker: Marker): View? {
        return null
    }
}
