/*
 * Handles the result of a location permission request for a LegacyUIFragment. When permission is
 * granted, it fetches the last known location, turns on the map's my-location layer and moves the
 * camera there. If the hunt map's trace line has fewer than two points, it also resets the line to
 * that single position through the mapping view model. A denied permission or a failed lookup only
 * shows a toast.
 */
package com.draronor.core.fragment

import android.widget.Toast
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.draronor.core.R
import com.draronor.core.mvvm.mapping.ui.GoogleMapViewFragment

class DrawerLastLocationPermissionListener(
    private val fragment: LegacyUIFragment
) : GoogleMapViewFragment.OnPermissionResultListener {
    override fun permissionGranted() {
        // If the client cannot be created, it is null and the lookup below is skipped without any
        // message.
        val locationClient = try {
            LocationServices.getFusedLocationProviderClient(fragment.requireActivity())
        } catch (e: Exception) {
            null
        }

        locationClient?.lastLocation?.addOnCompleteListener { task ->
            if (task.isSuccessful && task.result != null) {
                task.result?.let { location ->
                    val userPosition = LatLng(location.latitude, location.longitude)
                    fragment.mGoogleMap?.isMyLocationEnabled = true

                    val traceLineSize = fragment.huntMapData?.traceLine?.size ?: 0
                    // With zero or one point the trace counts as not started. For example, a size
                    // of 1 is replaced by the current position, while a size of 2 or more is left
                    // as it is.
                    if (traceLineSize < 2) {
                        val updatedInstance = fragment.huntMapData?.copy()
                        updatedInstance?.traceLine?.clear()
                        updatedInstance?.traceLine?.add(userPosition)
                        fragment.mappingViewModel.updateHuntMapData(updatedInstance)
                    }

                    fragment.pGoogleMap?.moveCamera(CameraUpdateFactory.newLatLng(userPosition))
                }
            } else {
                Toast.makeText(
                    fragment.activity,
                    R.string.location_not_found,
                    Toast.LENGTH_LONG
                ).show()
            }
        }
    }

    override fun permissionDenied() {
        Toast.makeText(
            fragment.activity,
            R.string.permission_generic_denied_location,
            Toast.LENGTH_LONG
        ).show()
    }
}
