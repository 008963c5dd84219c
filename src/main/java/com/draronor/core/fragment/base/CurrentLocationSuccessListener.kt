/*
 * Copies the Location from a successful Play services location task into UsefulInfo, passing a
 * null result through unchanged.
 */
package com.draronor.core.fragment.base

import android.location.Location
import com.google.android.gms.tasks.OnSuccessListener
import com.draronor.core.util.UsefulInfo

internal object CurrentLocationSuccessListener : OnSuccessListener<Location> {
    override fun onSuccess(location: Location?) {
        UsefulInfo.setCurrentLocation(location)
    }
}
