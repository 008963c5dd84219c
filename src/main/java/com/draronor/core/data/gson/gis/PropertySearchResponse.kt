/*
 * Groups the data, errors and meta parts of a property search reply, overriding equals and
 * hashCode so both arrays compare by content, not by reference as data-class defaults would.
 */
package com.draronor.core.data.gson.gis

import com.draronor.core.mvvm.search.models.PropertySearchErrors
import com.draronor.core.mvvm.search.models.PropertySearchInfo
import com.draronor.core.mvvm.search.models.PropertySearchMeta

data class PropertySearchResponse(
    val data: Array<PropertySearchInfo>,
    val errors: Array<PropertySearchErrors>,
    val meta: PropertySearchMeta
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // An instance of a subclass never equals this one, since the runtime classes must match.
        if (other?.javaClass != javaClass) return false

        other as PropertySearchResponse

        if (!data.contentEquals(other.data)) return false
        if (!errors.contentEquals(other.errors)) return false
        if (meta != other.meta) return false

        return true
    }

    /**
     * Folds the three hashes together with the multiplier 31 and matches equals, so equal
     * responses always hash alike.
     */
    override fun hashCode(): Int {
        var result = data.contentHashCode()
        result = 31 * result + errors.contentHashCode()
        result = 31 * result + meta.hashCode()
        return result
    }
}
