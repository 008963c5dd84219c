/*
 * Handles the result of a location permission request for a HuntMapRenderFeaturesFragment. When
 * permission is granted, it asks the fused location client for the last known fix. On success it
 * turns on the map's my-location layer and then either moves the trace-line marker or creates it.
 * A new marker is stored back on the fragment, so later grants only move it. A failed task or a
 * missing fix shows a location-not-found toast, and a denial shows a permission-denied toast.
 */
package com.draronor.core.fragment.base

import com.draronor.core.mvvm.mapping.ui.HuntMapRenderFeaturesFragment
import android.location.Location
import android.widget.Toast
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.draronor.core.R

class TraceLineUpdateListener(
    private val fragment: HuntMapRenderFeaturesFragment
) : GoogleMapViewFragment.OnPermissionResultListener {

    override fun PERMISSION_granted() {
        val client = LocationServices.getFusedLocationProviderClient(fragment.activity!!)
        client.lastLocation
            .addOnCompleteListener(object : OnCompleteListener<Location> {
                override fun onComplete(task: Task<Location>) {
                    // lastLocation can succeed yet return null when no cached fix exists, so both
                    // checks are needed before the result is used.
                    if (task.isSuccessful && task.result != null) {
                        task.result?.apply {
                            val latLng = LatLng(latitude, longitude)
                            fragment.mGoogleMap.let {
                                // This is set only after permission is granted, because the Maps
                                // SDK rejects enabling the my-location layer without it.
                                it?.isMyLocationEnabled = true
                            }

                            // Reusing the existing marker keeps repeated grants from stacking
                            // duplicate markers at old positions.
                            if (fragment.mTraceLineMyLocation != null) {
                                fragment.mTraceLineMyLocation!!.position = latLng
                            } else {
                                // setup marker for trace line current location
                                val opts = MarkerOptions()
                                // A flat marker lies on the map plane and turns with the map
                                // instead of always facing the screen.
                                opts.flat(true)
                                opts.icon(
                                    BitmapDescriptorFactory.fromResource(
                                        R.drawable.marker_my_location
                                    )
                                )
                                // The anchor (0.5, 0.5) puts the icon's centre, not its bottom
                                // edge, on the fix.
                                opts.anchor(0.5f, 0.5f)
                                // A z-index of 3 draws this marker above markers left at the
                                // default of 0.
                                opts.zIndex(3f)
                                opts.position(latLng)
                                fragment.mTraceLineMyLocation = fragment.pGoogleMap!!.addMarker(
                                    opts
                                )
                            }
                        }
                    } else {
                        // This branch covers both a failed task and a successful task that
                        // returned no location.
                        Toast.makeText(fragment.activity, R.string.location_not_found, Toast.LENGTH_LONG).show()
                    }
                }
            })
    }

    override fun PERMISSION_denied() {
        Toast.makeText(
            fragment.activity,
            R.string.permission_generic_denied_location,
            Toast.LENGTH_LONG
        ).show()
    }
}
