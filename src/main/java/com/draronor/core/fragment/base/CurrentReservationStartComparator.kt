/*
 * Sorts reservation rows by their start value alone. compare returns 0 for equal starts, so the
 * order of ties is left to the sort that uses this comparator.
 */
package com.draronor.core.fragment.base

import com.draronor.core.data.room.entity.ReservationWithStandMarkerData

/**
 * Comparator for sorting the list of Currently Occupied reservations.
 */
class CurrentReservationStartComparator<T : ReservationWithStandMarkerData> : Comparator<T> {
    /**
     * Earliest start first. compareValues puts a null start before any non-null one.
     */
    override fun compare(a: T, b: T): Int {
        return compareValues(a.reservationStart, b.reservationStart)
    }
}
