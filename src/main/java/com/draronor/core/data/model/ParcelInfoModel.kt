/*
 * Holds one parcel's owner, addresses, WKT geometry text and measurements, all mutable with
 * defaults.
 */
package com.draronor.core.data.model

data class ParcelInfoModel(
    var id: Long = 0,
    var owner: String? = null,
    var mailingAddress: String? = null,
    var propertyAddress: String? = null,
    var wkt: String? = null,
    var area: Double = 0.0,
    var perimeter: Double = 0.0
) {
    // Parcels are identified by id alone
    override fun equals(other: Any?): Boolean = other is ParcelInfoModel && id == other.id

    /**
     * Hashes id only, matching equals, so sets and maps keep one entry per id.
     */
    override fun hashCode(): Int = id.hashCode()
}
