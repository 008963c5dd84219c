/*
 * Reacts to the location permission result for trace lines. On grant it waits for the fragment's
 * Google API client and asks the settings client whether high-accuracy location is enabled. Only
 * then does it start the trace line service and tell the fragment to update its trace line. If the
 * settings need changing, it launches the system resolution dialog instead. On denial it only
 * shows a long toast.
 */
package com.draronor.core.fragment.base

import com.draronor.core.mvvm.mapping.ui.HuntMapUIFragment
import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.os.Build
import android.util.Log
import android.widget.Toast
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.draronor.core.R
import com.draronor.core.service.foreground.TraceLineService

class TraceLinePermissionListener(private val fragment: HuntMapUIFragment) : GoogleMapViewFragment.OnPermissionResultListener {
    override fun PERMISSION_granted() {
        fragment.GOOGLE_API_Client(object : GoogleMapViewFragment.OnGoogleAPIClientListener {
            override fun onGoogleApiClientReady(googleApiClient: GoogleApiClient) {

                // Requests updates every 10 * 1000 = 10000 ms, accepting them as often as every
                // 5000 ms, at high accuracy; setAlwaysShow asks for the resolution dialog whenever
                // the settings are not satisfied.
                val builder = LocationSettingsRequest.Builder()
                        .addLocationRequest(LocationRequest.create()
                                .setInterval(10 * 1000)
                                .setFastestInterval(5 * 1000)
                                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY))
                        .setAlwaysShow(true)

                // context!! sits outside the try blocks, so a detached fragment throws here
                // instead of being logged.
                val result = LocationServices.getSettingsClient(fragment.context!!).checkLocationSettings(builder.build())
                result.addOnCompleteListener(object : OnCompleteListener<LocationSettingsResponse> {
                    override fun onComplete(task: Task<LocationSettingsResponse>) {
                        try {
                            // getResult returns when the check succeeded and rethrows a failure as
                            // ApiException, which sends it to the status code handling below.
                            task.getResult(ApiException::class.java)

                            // All location settings are satisfied. The client can initialize location requests here.
                            val mGPSService = Intent(fragment.activity!!.application, TraceLineService::class.java)
                            mGPSService.action = TraceLineService.ACTION_START_SERVICE

                            // The static running flag is raised here, before the start request,
                            // rather than by anything shown in the service.
                            TraceLineService.IS_SERVICE_RUNNING = true
                            // From Android O, starting a service in the background must go through
                            // startForegroundService, which requires the service to call
                            // startForeground shortly after.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                fragment.activity?.startForegroundService(mGPSService)
                            } else {
                                fragment.activity?.startService(mGPSService)
                            }

                            // Runs only on the success path, after the service start has been
                            // requested.
                            fragment.onTraceLineUpdate()
                        } catch (exception: ApiException) {
                            when (exception.statusCode) {
                                // A resolvable failure hands the outcome to the activity under
                                // request code 4083; the service is not started on this path.
                                LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {
                                    try {
                                        // Cast to a resolvable exception.
                                        val resolvable = exception as ResolvableApiException
                                        // Show the dialog by calling startResolutionForResult(),
                                        // and check the result in onActivityResult().
                                        resolvable.startResolutionForResult(
                                                fragment.activity as Activity?,
                                                4083)
                                        Log.w(HuntMapUIFragment.TAG, "RESOLUTION_REQUIRED")

                                    } catch (e: IntentSender.SendIntentException) {
                                        // Ignore the error.
                                    } catch (e: ClassCastException) {
                                        // Ignore, should be an impossible error.
                                    }
                                }
                                // Settings the user cannot change are only logged, and every other
                                // status code is ignored.
                                LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE -> Log.e(HuntMapUIFragment.TAG, "SETTINGS_CHANGE_UNAVAILABLE")
                                else -> {
                                }
                            }
                        } catch (e: Exception) {
                            Log.e(HuntMapUIFragment.TAG, "This should be impossible!")
                        }
                    }
                })
            }
        })
    }

    /**
     * Denial only informs the user; no retry or settings check follows.
     */
    override fun PERMISSION_denied() {
        Toast.makeText(fragment.activity, R.string.permission_generic_denied_location, Toast.LENGTH_LONG).show()
    }
}
