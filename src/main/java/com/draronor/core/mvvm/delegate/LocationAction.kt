/*
 * Subclasses receive the fix through onSuccess or learn of its absence through onFailure.
 */
package com.draronor.core.mvvm.delegate

import android.location.Location

/**
 * Answer of a location request: exactly one of the two is called.
 */
abstract class LocationAction {
    abstract fun onSuccess(location: Location)
    abstract fun onFailure()
}
