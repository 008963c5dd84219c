/*
 * Treats two compass readings as equal when latitude and longitude match exactly and their
 * roundedDegrees azimuth values match.
 */
package com.draronor.core.mvvm.mapping.ui

import com.draronor.core.mvvm.mapping.model.CompassData

internal object CompassDataComparator : (CompassData, CompassData) -> Boolean {
    override fun invoke(old: CompassData, new: CompassData): Boolean =
        old.location.longitude == new.location.longitude &&
            old.location.latitude == new.location.latitude &&
            old.azimuth.roundedDegrees == new.azimuth.roundedDegrees
}
