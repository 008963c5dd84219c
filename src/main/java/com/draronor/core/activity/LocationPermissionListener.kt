package com.draronor.core.activity

import android.location.Location

import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.draronor.core.R
import com.draronor.core.activity.base.HuntAreaActivity
import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.data.util.Installation

/**
 * Once location permission is granted, this creates a first hunt area at the device's last known
 * position.
 */
class LocationPermissionListener(private val activity: MappingActivity) : HuntAreaActivity.OnPermissionResultListener{
    override fun onPermissionGranted() {
        val fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(activity)

        // get the last location
        fusedLocationProviderClient.lastLocation
            .addOnCompleteListener(object : OnCompleteListener<Location?> {
                override fun onComplete(task: Task<Location?>) {
                    // lastLocation can complete with null when the device has no recent fix. In
                    // that case no hunt area is created.
                    if (task.isSuccessful && task.result != null) {
                        val location = task.result

                        location?.let {
                            val latitude = it.latitude
                            val longitude = it.longitude
                            val loc = LatLng(latitude, longitude)

                            val hunt = HuntAreaExt(
                                activity.authorizationDelegate.profileId,
                                Installation.getUUID(activity.applicationContext),
                                activity.authorizationDelegate.userId
                            )

                            hunt.location = loc
                            hunt.name =
                                activity.applicationContext.getString(R.string.my_first_hunt_area_name)
                            activity.huntAreaRepository.saveNewHuntArea(
                                hunt, activity.authorizationDelegate.userId
                            )
                            // The flag is set only when an area was actually saved, just before
                            // the list is reloaded.
                            activity.hasCreatedDemoHuntArea = true
                            activity.huntAreaRepository.loadHuntAreas()
                        }
                    }
                }
            })
    }

    /**
     * Denial changes nothing, and no hunt area is created.
     */
    override fun onPermissionDenied() {
    }
}
