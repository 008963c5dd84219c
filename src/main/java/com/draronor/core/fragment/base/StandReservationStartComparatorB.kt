package com.draronor.core.fragment.base

import com.draronor.core.data.room.entity.StandReservationEntity

/**
 * Sorts stand reservations by their start time.
 */
class StandReservationStartComparatorB<T : StandReservationEntity> : Comparator<T> {
    /**
     * Earliest start first. compareValues puts a null start before any non-null one.
     */
    override fun compare(a: T, b: T): Int {
        return compareValues(a.start, b.start)
    }
}
