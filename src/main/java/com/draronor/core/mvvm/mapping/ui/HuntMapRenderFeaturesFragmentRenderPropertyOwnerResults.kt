/*
 * Adds a map marker for each property search result with both coordinates nonzero, remembers each
 * marker's result in searchMarkers, and animates the camera to show them. The click listener set
 * afterwards uses that map to hand a tapped search marker's result to the hosting activity, cast
 * to MappingActivity.
 */
package com.draronor.core.mvvm.mapping.ui

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.draronor.core.mvvm.search.models.PropertySearchInfo

suspend fun HuntMapRenderFeaturesFragment.renderPropertyOwnerResults(
    propertyOwnerResults : List<PropertySearchInfo>,
    minimumZoom: Float
) {
    val boundsBuilder = LatLngBounds.builder()
    // A zero latitude or longitude marks a result as unplaced, so it gets no marker and stays out
    // of the bounds.
    propertyOwnerResults.forEach { result ->
        if (result.lat != 0.0 && result.lon != 0.0) {
            val point = LatLng(result.lat, result.lon)
            val markerOptions = getMarkerOptions(point)
            val marker = pGoogleMap?.addMarker(markerOptions)
            marker?.let {
                searchMarkers[it] = result
                it.tag = "searchMarker"
            }
            boundsBuilder.include(point)
        }
    }
    // Replaces any earlier click listener on the map; only markers tagged searchMarker reach the
    // activity.
    pGoogleMap?.setOnMarkerClickListener { marker ->
        val tagString = marker.tag?.toString()
        if (tagString == "searchMarker") {
            val searchInfo = searchMarkers[marker]
            searchInfo?.let {
                (activity as MappingActivity).onSearchMarkerClicked(it)
            }
        }
        // Every marker click is consumed, so the default camera move and info window never happen.
        true
    }

// offset from edges of the map 10% of screen
    val screenWidth = resources.displayMetrics.widthPixels
    val screenHeight = resources.displayMetrics.heightPixels
    val widthPadding = (screenWidth * 0.10).toInt()

    val heightPadding = (screenHeight * 0.10).toInt()
    // Bottom padding is half the screen height minus 10 percent, e.g. a 2000 px screen gives 1000
    // - 200 = 800 px.
    pGoogleMap?.setPadding(0, 128, 72, (screenHeight / 2) - heightPadding)
    if(propertyOwnerResults.size > 1 && propertyOwnerResults.any { it.lat != 0.0 && it.lon != 0.0 }) {
        pGoogleMap?.animateCamera(
            CameraUpdateFactory.newLatLngBounds(
                boundsBuilder.build(),
                widthPadding
            ), 600, null)
    }
    else if(propertyOwnerResults.size == 1) {
        val point = LatLng(propertyOwnerResults.first().lat, propertyOwnerResults.first().lon)
        // Current zoom is clamped to the range minimumZoom to 17, e.g. zoom 12 with minimum 14
        // becomes 14; 17 is used when no zoom is available.
        val zoomLevel = pGoogleMap?.cameraPosition?.zoom?.coerceIn(minimumZoom, 17f) ?: 17f
        pGoogleMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(point,
            zoomLevel),  600, null)
    }
}
