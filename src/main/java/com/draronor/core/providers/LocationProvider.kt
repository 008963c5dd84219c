/*
 * Wraps a fused location client to answer one-off location queries and to stream live fixes. Each
 * query checks runtime permission, then reads the client's cached last location, and reports the
 * outcome as an HSResultNew. Both tracking start methods register the one shared locationCallback,
 * and stopLocationTracking removes it, so it ends updates however they were started. Each fix is
 * pushed to the currentLocation flow and to the update listeners, while failures to start go to
 * the action request listeners only when requestLocationUpdates was used.
 */
package com.draronor.core.providers

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.location.Location
import android.os.Looper
import androidx.core.content.ContextCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.draronor.core.DraronorApplication
import com.draronor.core.mvvm.HSResultNew
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import java.util.concurrent.CopyOnWriteArrayList

class LocationProvider (
    private val application : DraronorApplication,
    private val fusedLocationClient: FusedLocationProviderClient?) : ILocationProvider {

    private val scope = CoroutineScope(Dispatchers.IO)

    /**
     * Replay of one hands a new collector the newest fix at once.
     */
    internal val _currentLocation = MutableSharedFlow<Location>(replay = 1)
    override val currentLocation: SharedFlow<Location> = _currentLocation.asSharedFlow()

    private val locationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {
            super.onLocationResult(locationResult)
            // Only the newest location of the batch is forwarded; a result without one is dropped.
            val locValue = locationResult.lastLocation
            if (locValue != null) {
                // emit is a suspend call, so it runs in a coroutine on the IO scope; the listeners
                // below are called directly, so their order relative to collectors of the flow is
                // not fixed.
                scope.launch {
                    _currentLocation.emit(locValue)
                }
                locationUpdateListeners.forEach { it(LocationUpdate(locValue)) }
            }
        }
    }

    private val hasFineLocationPermission: Boolean
        get() = ContextCompat.checkSelfPermission(application, ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED

    private val hasCourseLocationPermission: Boolean
        get() = ContextCompat.checkSelfPermission(application, ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED

    override fun isLocationPermissionGranted() : Boolean {
        // Either grant counts, so a coarse-only grant passes here but not in
        // getPreciseLocationIfAvailable.
        val permitted = hasFineLocationPermission || hasCourseLocationPermission

        // Recorded on every check so crash reports carry the latest permission state.
        FirebaseCrashlytics.getInstance().setCustomKey("location_permission_granted", permitted)
        return permitted
    }

    override suspend fun getMostAccurateLocationAvailable() : HSResultNew<Location> {
        if (!isLocationPermissionGranted()) {
            return HSResultNew.Error(SecurityException("Permission for location not granted."))
        }

        // No new fix is requested here; a missing client and a task that completes with no cached
        // fix give the same error.
        val client = fusedLocationClient ?: return HSResultNew.Error(Exception("Location is not available."))

        val lastLocation = client.lastLocation ?: return HSResultNew.Error(Exception("Location is not available."))

        // await suspends until the task completes and throws if the task failed, so that failure
        // reaches the caller instead of an Error result.
        lastLocation.await()?.let {
            return HSResultNew.Success(it)
        } ?: return HSResultNew.Error(Exception("Location is not available."))
    }

    override suspend fun getPreciseLocationIfAvailable(): HSResultNew<Location> {
        // Needs fine permission alone, and every failure below, including a missing client or no
        // cached fix, is reported as a SecurityException.
        if (!hasFineLocationPermission) {
            return HSResultNew.Error(SecurityException("Permission for location not granted."))
        }

        val client = fusedLocationClient ?: return HSResultNew.Error(SecurityException("Permission for location not granted."))

        val lastLocation = client.lastLocation ?: return HSResultNew.Error(SecurityException("Permission for location not granted."))

        lastLocation.await()?.let {
            return HSResultNew.Success(it)
        } ?: return HSResultNew.Error(SecurityException("Permission for location not granted."))
    }

    @SuppressLint("MissingPermission")
    override fun startLocationTracking() {
        // Interval 100 ms, fastest 50 ms and max wait 100 ms ask for near-continuous high-accuracy
        // fixes with little batching.
        val request = LocationRequest.create()
        request.interval = 100
        request.fastestInterval = 50
        request.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        request.maxWaitTime = 100

        try {
            // Any thrown exception is swallowed and the returned task is not observed, so a failed
            // start here is silent.
            fusedLocationClient?.requestLocationUpdates(request, locationCallback, null)
        } catch (e: Exception) {
            // Failures to start location updates are ignored.
        }
    }

    override fun stopLocationTracking() {
        fusedLocationClient?.removeLocationUpdates(locationCallback)
    }

    /**
     * One fix as update listeners get it.
     */
    class LocationUpdate(val location: Location) {
        /**
         * Built anew from the location on each read.
         */
        val latLng: LatLng?
            get() = LatLng(location.latitude, location.longitude)
    }

    /**
     * Copy-on-write lists let listeners be added while the callback iterates over them, without a
     * lock.
     */
    private val actionRequestListeners = CopyOnWriteArrayList<(Exception) -> Unit>()
    private val locationUpdateListeners = CopyOnWriteArrayList<(LocationUpdate) -> Unit>()

    /**
     * Called with the reason when updates can't start, e.g. a ResolvableApiException asking the
     * user to turn location on.
     */
    fun addOnActionRequestListener(listener: (Exception) -> Unit) {
        actionRequestListeners.add(listener)
    }

    /**
     * Called on the main thread with every fix while tracking runs.
     */
    fun addOnLocationUpdateListener(listener: (LocationUpdate) -> Unit) {
        locationUpdateListeners.add(listener)
    }

    /**
     * Starts tracking like startLocationTracking, and reports a failure to start to the action
     * request listeners.
     */
    @SuppressLint("MissingPermission")
    fun requestLocationUpdates() {
        val request = LocationRequest.create()
        request.interval = 100
        request.fastestInterval = 50
        request.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        request.maxWaitTime = 100

        try {
            // Failures arrive two ways, through the task's failure listener and as a
            // SecurityException thrown at once; both go to every action request listener, while
            // other thrown exceptions reach the caller.
            fusedLocationClient?.requestLocationUpdates(request, locationCallback, Looper.getMainLooper())
                ?.addOnFailureListener { exception -> actionRequestListeners.forEach { it(exception) } }
        } catch (e: SecurityException) {
            actionRequestListeners.forEach { it(e) }
        }
    }
}
