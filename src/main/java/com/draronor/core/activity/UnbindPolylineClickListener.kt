/*
 * A single shared GoogleMap polyline click listener; its handler is empty and accepts null.
 */
package com.draronor.core.activity

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Polyline

object UnbindPolylineClickListener : GoogleMap.OnPolylineClickListener {
    override fun onPolylineClick(polyline: Polyline?) {
        //Do nothing
    }
}
