/*
 * Orders Upcoming reservation rows by start value alone. compare returns 0 for equal starts,
 * leaving the order of ties to the sort using it.
 */
package com.draronor.core.fragment.base

import com.draronor.core.data.room.entity.ReservationWithStandMarkerData

/**
 * Comparator for sorting the list of Upcoming reservations.
 */
class UpcomingReservationStartComparator<T : ReservationWithStandMarkerData> : Comparator<T> {
    /**
     * Earliest start first. compareValues puts a null start before any non-null one.
     */
    override fun compare(a: T, b: T): Int {
        return compareValues(a.reservationStart, b.reservationStart)
    }
}
