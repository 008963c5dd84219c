package com.draronor.core.fragment.base

import com.draronor.core.data.gson.VectorQueryObject

/**
 * Sorts vector query objects by area, largest first.
 */
class VectorAreaDescendingComparator<T : VectorQueryObject> : Comparator<T> {
    /**
     * The arguments are swapped, so the larger area sorts first.
     */
    override fun compare(a: T, b: T): Int {
        return compareValues(b.area, a.area)
    }
}
