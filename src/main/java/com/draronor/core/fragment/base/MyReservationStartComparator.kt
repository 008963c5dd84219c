/*
 * Orders reservations by start, earliest first, for a list whose element type is left open as T.
 * Each element is checked by a cast only when compare runs.
 */
package com.draronor.core.fragment.base

import com.draronor.core.data.room.entity.ReservationWithStandMarkerData

internal class MyReservationStartComparator<T> : Comparator<T> {
    /**
     * The cast throws for any other element type. Null starts sort first under compareValues.
     */
    override fun compare(obj1: T, obj2: T): Int {
        return compareValues(
            (obj1 as ReservationWithStandMarkerData).reservationStart,
            (obj2 as ReservationWithStandMarkerData).reservationStart
        )
    }
}
