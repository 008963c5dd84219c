/*
 * Centers the host map fragment on a fixed coordinate and zoom. It records the camera position,
 * moves the map camera, then reports the point to the user-location listener. A null map or
 * listener skips that step.
 */
package com.draronor.core.fragment.base

import com.draronor.core.mvvm.mapping.ui.HuntMapUIFragment
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng

internal class LocationRetrieverRunnable(
    private val hostFragment: HuntMapUIFragment, private val latitude: Double, private val longitude: Double,
    private val zoom: Float
) : Runnable {
    override fun run() {
        val latLng = LatLng(latitude, longitude)
        hostFragment.setCameraPosition(CameraUpdateFactory.newLatLng(latLng))
        hostFragment.mGoogleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom))
        hostFragment.mGoUserLocationListener?.OnUserLocation(latLng)
    }
}
