/*
 * A single shared GoogleMap polygon click listener whose handler changes no map or view state.
 */
package com.draronor.core.activity

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Polygon

object UnbindPolygonClickListener : GoogleMap.OnPolygonClickListener {
    override fun onPolygonClick(polygon: Polygon) {
        // Polygon clicks are ignored
        polygon.isClickable
    }
}
