/*
 * Orders weather overlay entities by ascending zIndex, so lower layers come first when sorted.
 */
package com.draronor.core.mvvm.mapping.ui

import com.draronor.core.data.room.entity.WeatherOverlayEntity
import kotlin.comparisons.compareValues

private class WeatherOverlayZIndexComparator : Comparator<WeatherOverlayEntity> {
    override fun compare(lhs: WeatherOverlayEntity, rhs: WeatherOverlayEntity): Int {
        return compareValues(lhs.zIndex, rhs.zIndex)
    }
}
