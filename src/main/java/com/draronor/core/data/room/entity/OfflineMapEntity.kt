/*
 * Records an offline map area by its corner coordinates and zoom span, with creation and
 * modification times in seconds and mutable download progress fields.
 */
package com.draronor.core.data.room.entity

import com.google.android.gms.maps.model.LatLng

data class OfflineMapEntity(
    val id: Int = 0,
    val name: String = "",
    val northEastPoint: LatLng,
    val southWestPoint: LatLng,
    val startZoom: Int,
    val endZoom: Int,
    val createdAt: Long = System.currentTimeMillis() / 1000,
    var modifiedAt: Long = System.currentTimeMillis() / 1000,
    var hasAllTiles: Boolean = false,
    var sizeInBytes: Long = 0
) {
    // Two offline maps are equal when they cover the same bounds and zoom range
    override fun equals(other: Any?): Boolean {
        if (other !is OfflineMapEntity) return false
        // id, name, timestamps, hasAllTiles and sizeInBytes are ignored, so two records with
        // different ids can still be equal.
        return (southWestPoint == other.southWestPoint)
                && (northEastPoint == other.northEastPoint)
                && (startZoom == other.startZoom)
                && (endZoom == other.endZoom)
    }

    /**
     * Hashes exactly the four fields that equals compares, so equal maps share a hash code in sets
     * and map keys.
     */
    override fun hashCode(): Int {
        var result = northEastPoint.hashCode()
        result = 31 * result + southWestPoint.hashCode()
        result = 31 * result + startZoom
        result = 31 * result + endZoom
        return result
    }
}
