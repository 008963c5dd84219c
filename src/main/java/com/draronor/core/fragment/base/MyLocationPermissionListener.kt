/*
 * Reacts to the outcome of a location permission request for the host map fragment. On grant it
 * asks the fused location provider for the last known location asynchronously. When a location
 * arrives it enables the my-location layer, centers the map at zoom 14, reports the point to the
 * user-location listener and logs a behavior event; otherwise it shows a not-found toast. The
 * denied case does nothing.
 */
package com.draronor.core.fragment.base

import com.draronor.core.mvvm.mapping.ui.HuntMapUIFragment
import android.location.Location
import android.widget.Toast
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.draronor.core.R

internal class MyLocationPermissionListener(
    private val hostFragment: HuntMapUIFragment
) : GoogleMapViewFragment.OnPermissionResultListener {
    override fun PERMISSION_granted() {
        // move location and zoom
        val fusedLocationProviderClient: FusedLocationProviderClient =
            LocationServices.getFusedLocationProviderClient(hostFragment.activity!!)
        // activity!! above throws if the fragment is detached. The completion callback runs later,
        // after the rest of PERMISSION_granted has returned.
        fusedLocationProviderClient.lastLocation
            .addOnCompleteListener(object : OnCompleteListener<Location?> {
                override fun onComplete(task: Task<Location?>) {
                    // An unsuccessful task and a successful task with no cached location both fall
                    // through to the toast.
                    if (task.isSuccessful && task.result != null) {
                        val currentLocation = task.result
                        if (currentLocation != null) {
                            val latLng =
                                LatLng(currentLocation.latitude, currentLocation.longitude)

                            hostFragment.mGoogleMap?.setMyLocationEnabled(true)
                            hostFragment.setCameraPosition(CameraUpdateFactory.newLatLng(latLng))
                            hostFragment.mGoogleMap?.moveCamera(
                                CameraUpdateFactory.newLatLngZoom(
                                    latLng, 14f
                                )
                            )

                            // The logged event geometry is WKT with longitude first: latitude 45.5
                            // and longitude -93.2 give POINT(-93.2 45.5).
                            hostFragment.mGoUserLocationListener?.OnUserLocation(latLng)

                            // add behavior event
                            hostFragment.eventRepository.insertBehaviorEvent(
                                "location_requested",
                                "POINT(" + latLng.longitude + " " + latLng.latitude + ")"
                            )
                        }
                    } else {
                        Toast.makeText(
                            hostFragment.activity, R.string.location_not_found,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            })

        // Runs immediately after registering the callback, without waiting for the location
        // result.
        if (hostFragment.pGoogleMap != null) {
            hostFragment.pGoogleMap!!.setMyLocationEnabled(true)
        }
    }

    override fun PERMISSION_denied() {
    }
}
