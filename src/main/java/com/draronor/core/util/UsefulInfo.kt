/*
 * Holds one location in a process-wide object that isn't saved, so after the process restarts it
 * reads null until a screen sets it again.
 */
package com.draronor.core.util

import android.location.Location

/**
 * Process-wide values the old screens share.
 */
object UsefulInfo {

    private var lastLocation: Location? = null

    /**
     * Remembers the last location a screen obtained; null clears it.
     */
    @JvmStatic
    fun setCurrentLocation(location: Location?) {
        lastLocation = location
    }

    @JvmStatic
    fun getCurrentLocation(): Location? = lastLocation
}
