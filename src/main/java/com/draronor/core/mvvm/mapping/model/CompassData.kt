/*
 * Pairs a device Location with an Azimuth reading in one immutable value.
 */
package com.draronor.core.mvvm.mapping.model

import android.location.Location
import com.draronor.core.providers.sensors.models.Azimuth

data class CompassData(val location: Location, val azimuth: Azimuth)
