package com.draronor.core.mvvm.commandintegration.models.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.VectorDrawable
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

/**
 * Class that provides methods to add or remove Command cam devices from the Google Map as Map Markers.
 */
class CommandCamMarkerFacade {
    /**
     * Adds a list of markers based on the devices provided.
     *
     * @return List of generated MapMarkers
     */
    fun render(
        googleMap: GoogleMap?,
        vectorDrawable: VectorDrawable?,
        commandCams: List<CommandDeviceStatusUI>,
    ): List<Marker> {
        // With no map nothing is drawn and an empty list is returned.
        if (googleMap == null) return listOf()

        // A null drawable gives a 0×0 size, which createBitmap rejects with an exception. So a
        // drawable is needed whenever a map is given.
        var bitmap = Bitmap.createBitmap(
            vectorDrawable?.getIntrinsicWidth() ?: 0,
            vectorDrawable?.getIntrinsicHeight() ?: 0, Bitmap.Config.ARGB_8888
        )
        var canvas = Canvas(bitmap)

        vectorDrawable?.setBounds(0, 0, canvas.getWidth(), canvas.getHeight())

        vectorDrawable?.draw(canvas)

        // One icon is built from the vector and shared by every marker.
        val camMarkerIcon = BitmapDescriptorFactory.fromBitmap(bitmap)

        val markerList = mutableListOf<Marker>()
        commandCams.forEach {
            val markerOptions = MarkerOptions()
                .position(LatLng(it.lat, it.lon))
                .icon(camMarkerIcon)
            // addMarker can return null. That cam then gets no marker and is not in the result.
            val marker = googleMap.addMarker(markerOptions)

            marker?.let { marker ->
                markerList.add(marker)
                // The cam's status object is kept as the tag so callers can read it back from a
                // marker.
                marker.tag = it
            }
        }

        return markerList
    }

    /**
     * Removes the given MapMarkers from the map.
     *
     * @param markers -- MapMarkers to remove
     */
    fun removeMarkersFromMap(markers: List<Marker>) {
        markers.forEach { marker -> marker.remove() }
    }
}
