package com.draronor.core.util.offline

import com.google.android.gms.maps.model.LatLng

data class OfflineMap(
    val ne: LatLng,
    val sw: LatLng,
    val initialZoom: Int,
    val name: String,
    val time: Long = System.currentTimeMillis() / 1000
) {

    // Two maps are the same when they cover the same bounds at the same zoom; name and time are ignored
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as OfflineMap

        if (ne != other.ne) return false
        if (sw != other.sw) return false
        return initialZoom == other.initialZoom
    }

    override fun hashCode(): Int {
        // Hashes only the fields equals compares, so maps differing only in name or time share a
        // hash.
        var result = ne.hashCode()
        result = 31 * result + sw.hashCode()
        result = 31 * result + initialZoom
        return result
    }
}
