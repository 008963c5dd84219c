/*
 * Holds one trail-camera placement and derives its map position and placement date from stored
 * strings, parsing each on first read and caching the result.
 */
package com.draronor.core.data.room.entity

import com.google.android.gms.maps.model.LatLng
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

open class TrailCamPlacementEntity(
    var id: Long,
    var cam: String?,
    var placed: String?,
    var huntArea: Int,
    var geoposition: String,
    var title: String?,
    var type: String?,
    var geometry: String?,
    var orientation: Int?,
    var created: String,
    var model: String?,
    var isActive: Boolean,
) : Serializable {

    /**
     * Not serialized, so a deserialized copy reparses geoposition on first access.
     */
    @Transient
    private var latLongValue: LatLng? = null

    var latLong: LatLng?
        get() {
            if (latLongValue === null) {
                // Takes the text between the first parentheses as longitude then latitude
                // separated by a space, e.g. POINT(-93.1 44.9) gives LatLng(44.9, -93.1).
                val startIndex = geoposition.indexOf('(') + 1
                val endIndex = geoposition.indexOf(')')
                val latLongString = geoposition.substring(startIndex, endIndex)
                val points = latLongString.split(' ')
                latLongValue = LatLng(points[1].toDouble(), points[0].toDouble())
            }
            return latLongValue
        }
        set(value) {
            latLongValue = value
        }

    private var placementDateValue: Date? = null

    val placementDate: Date?
        get() {
            if (placementDateValue === null) {
                // A placed day like 2022-09-14 is read as local midnight; without it the UTC
                // created timestamp is used.
                placementDateValue = placed?.let {
                    SimpleDateFormat("yyyy-MM-dd")
                        .parse(placed)
                } ?: run {
                    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SS'Z'")
                        .apply { timeZone = TimeZone.getTimeZone("UTC") }
                        .parse(created)
                }
            }

            return placementDateValue
        }
}
