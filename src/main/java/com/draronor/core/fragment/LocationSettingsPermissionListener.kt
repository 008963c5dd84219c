/*
 * Responds to a location permission result. On grant, it checks whether the device settings meet a
 * high-accuracy request (10 s interval, 5 s fastest). If they do, it starts the trace line service
 * and tells the fragment to refresh its trace line. If the settings need changing, it opens the
 * system resolution dialog under a request code, and the host activity receives that result. Other
 * failures are only logged, and a denial shows a toast.
 */
package com.draronor.core.fragment

import android.content.Intent
import android.content.IntentSender
import android.os.Build
import android.widget.Toast
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.draronor.core.R
import com.draronor.core.mvvm.mapping.ui.GoogleMapViewFragment
import com.draronor.core.service.foreground.TraceLineService
import timber.log.Timber

class LocationSettingsPermissionListener(
    private val fragment: LegacyUIFragment
) : GoogleMapViewFragment.OnPermissionResultListener {
    override fun permissionGranted() {
        val builder = LocationSettingsRequest.Builder().addLocationRequest(
            LocationRequest.create()
                .setInterval(10000)
                .setFastestInterval(5000)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
        )
        // Asks Play services to show the resolution dialog whenever the settings are not met.
        builder.setAlwaysShow(true)
        // If the settings client cannot be obtained, the task is null and nothing further happens.
        val settingsTask = try {
            LocationServices.getSettingsClient(fragment.requireContext())
                .checkLocationSettings(builder.build())
        } catch (e: Exception) {
            null
        }
        settingsTask?.addOnCompleteListener { task ->
                try {
                    // Throws ApiException when the settings are not satisfied; returning normally
                    // means location updates can be used.
                    task.getResult(ApiException::class.java)
                    Timber.i("Starting trace line service")
                    val intent =
                        Intent(fragment.requireActivity().application, TraceLineService::class.java)
                    intent.action = TraceLineService.ACTION_START_SERVICE
                    TraceLineService.serviceRunning = true
                    // From API 26 a service started from the background must be started as a
                    // foreground service, and the service then has to call startForeground
                    // promptly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        fragment.activity?.startForegroundService(intent)
                    } else {
                        fragment.activity?.startService(intent)
                    }
                    fragment.onTraceLineUpdate()
                } catch (exception: ApiException) {
                    when (exception.statusCode) {
                        LocationSettingsStatusCodes.RESOLUTION_REQUIRED ->
                            try {
                                // A failed cast lands in the ClassCastException handler below and
                                // is ignored.
                                val resolvable = exception as ResolvableApiException
                                resolvable.startResolutionForResult(
                                    fragment.requireActivity(),
                                    LOCATION_SETTINGS_REQUEST_CODE
                                )
                                Timber.w("RESOLUTION_REQUIRED")
                            } catch (sendEx: IntentSender.SendIntentException) {
                                // Ignore the error.
                            } catch (cce: ClassCastException) {
                                // Ignore the error.
                            }
                        // The user cannot fix the settings here, so this case is only logged;
                        // other status codes do nothing.
                        LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE ->
                            Timber.e("SETTINGS_CHANGE_UNAVAILABLE")
                    }
                } catch (e: Exception) {
                    Timber.e(e, "This should be impossible!")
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

    companion object {
        /**
         * Identifies this dialog's outcome when the activity receives the result.
         */
        private const val LOCATION_SETTINGS_REQUEST_CODE = 4083
    }
}
