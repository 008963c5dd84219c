package com.draronor.core.fragment.base

import com.draronor.core.data.room.entity.WeatherOverlayEntity

/**
 * Comparator for sorting Weather Overlays by zIndex.
 */
class WeatherOverlayZIndexComparator<T : WeatherOverlayEntity> : Comparator<T> {
    /**
     * Lowest zIndex first. compareValues puts a null zIndex before any non-null one.
     */
    override fun compare(a: T, b: T): Int {
        return compareValues(a.zIndex, b.zIndex)
    }
}
