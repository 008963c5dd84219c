/*
 * Comparator that puts trail cam placements with the newest placement date first by comparing the
 * second argument against the first.
 */
package com.draronor.core.fragment.base

import com.draronor.core.data.room.entity.TrailCamPlacementEntityWithPhoto

/**
 * Trail Cam placement comparator
 */
internal class TrailCamPlacementDateComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        // Null dates compare lowest, so with the swapped arguments they sort after dated
        // placements.
        return compareValues((o2 as TrailCamPlacementEntityWithPhoto).placementDate, (o1 as TrailCamPlacementEntityWithPhoto).placementDate)
    }
}
