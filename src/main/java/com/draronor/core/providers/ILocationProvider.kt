/*
 * Defines location access: a permission check, one-shot last fixes returned as HSResultNew, and a
 * tracking stream the caller starts and stops.
 */
package com.draronor.core.providers

import android.location.Location
import com.draronor.core.mvvm.HSResultNew
import kotlinx.coroutines.flow.SharedFlow

/**
 * Where the app gets the device location from.
 */
interface ILocationProvider {

    /**
     * Fixes while tracking runs (startLocationTracking); the latest is replayed to new collectors.
     */
    val currentLocation: SharedFlow<Location>

    /**
     * True with either fine or coarse location permission.
     */
    fun isLocationPermissionGranted(): Boolean

    /**
     * The last known fix with fine or coarse permission; an Error without permission or fix.
     */
    suspend fun getMostAccurateLocationAvailable(): HSResultNew<Location>

    /**
     * The last known fix, only with fine permission.
     */
    suspend fun getPreciseLocationIfAvailable(): HSResultNew<Location>

    /**
     * Until this is called, collectors of currentLocation get at most the replayed last fix.
     */
    fun startLocationTracking()

    /**
     * Stops new fixes on currentLocation until the next start.
     */
    fun stopLocationTracking()
}
