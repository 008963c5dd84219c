/*
 * Wraps the given location and azimuth into a CompassData, with no view-model state involved.
 */
package com.draronor.core.mvvm.mapping

import android.location.Location
import com.draronor.core.mvvm.mapping.model.CompassData
import com.draronor.core.providers.sensors.models.Azimuth

internal fun MappingViewModel.toCompassData(location: Location, azimuth: Azimuth) = CompassData(
    location,
    azimuth
)
