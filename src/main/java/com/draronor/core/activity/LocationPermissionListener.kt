/*
 * Centers the mapping screen on the device's last known location once location permission is
 * granted, or shows a long toast when permission is denied. On a grant, it asks the fused location
 * provider for its cached location. A successful, non-null result turns on the map's my-location
 * layer, is passed to the activity's onMapClick as a point, and moves the camera there at zoom 14.
 * A failed task or an empty result shows a "location not found" toast instead.
 */
package com.draronor.core.activity

import android.app.Activity
import android.location.Location
import android.widget.Toast
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.draronor.core.R
import com.draronor.core.activity.base.HuntAreaActivity
import com.draronor.core.mvvm.mapping.ui.MappingActivity

class LocationPermissionListener(
    private val activity: MappingActivity
) : HuntAreaActivity.OnPermissionResultListener {

    override fun onPermissionGranted() {
        val fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(activity as Activity)
        // lastLocation returns a Task, so this method returns at once and the listener runs later,
        // when the lookup completes.
        fusedLocationProviderClient.lastLocation.addOnCompleteListener(object :
            OnCompleteListener<Location> {
            override fun onComplete(task: Task<Location>) {
                // The task can succeed with a null result when no cached fix exists; that case
                // also takes the toast branch.
                if (task.isSuccessful && task.result != null) {
                    val currentLocation = task.result

                    currentLocation?.let {
                        val currentLatLng = LatLng(
                            currentLocation.latitude,
                            currentLocation.longitude
                        )

                        // If the map is not ready yet, the layer and camera steps are skipped, but
                        // onMapClick still runs.
                        activity.googleMap?.isMyLocationEnabled = true
                        activity.onMapClick(currentLatLng)
                        activity.googleMap?.moveCamera(
                            CameraUpdateFactory.newLatLngZoom(
                                currentLatLng,
                                14.0f
                            )
                        )
                    }
                } else {
                    Toast.makeText(
                        activity,
                        R.string.location_not_found,
                        Toast.LENGTH_LONG
                    ).show()
                }
            }
        })
    }

    override fun onPermissionDenied() {
        Toast.makeText(
            activity,
            R.string.permission_generic_denied_location,
            Toast.LENGTH_LONG
        ).show()
    }
}
