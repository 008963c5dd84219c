/*
 * Asks the fused location provider for the last known location and hands it to a LocationAction.
 * It calls onFailure when permission is missing, when the lookup fails or when no location is
 * cached.
 */
package com.draronor.core.mvvm.delegate

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import androidx.core.content.ContextCompat
import com.google.android.gms.location.LocationServices

class LocationDelegate(private val context: Context): ILocationDelegate {
    override fun getPreciseLocationIfAvailable(
        actionListener: LocationAction
    ) {
        // Only fine-location permission is checked; with coarse alone, onFailure runs at once and
        // no lookup is made.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            val fusedLocationClient = LocationServices.getFusedLocationProviderClient(context)
            // lastLocation returns a cached fix rather than requesting a new one.
            fusedLocationClient.lastLocation
                .addOnSuccessListener { location: Location? ->
                    // Got last known location. In some rare situations this can be null.
                    if (location != null) {
                        actionListener.onSuccess(location)
                    } else actionListener.onFailure()
                }
                .addOnFailureListener {
                    actionListener.onFailure()
                }
        } else {
            actionListener.onFailure()
        }
    }
}
