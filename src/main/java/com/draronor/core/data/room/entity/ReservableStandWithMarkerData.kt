/*
 * Room query result for one stand: whether it can be reserved, its time zone, hunt area, name,
 * type, comment, position and distance, each read from the column named in its ColumnInfo
 * annotation; every field is nullable, so a NULL column value maps to null.
 */
package com.draronor.core.data.room.entity

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import com.google.android.gms.maps.model.LatLng

@Keep
data class ReservableStandWithMarkerData(
    @ColumnInfo(name = "stand_id") val standId: Int?,
    @ColumnInfo(name = "reservable") val reservable: Boolean?,
    @ColumnInfo(name = "time_zone") val timezone: String?,
    @ColumnInfo(name = "hunt_area") val huntArea: Int?,
    @ColumnInfo(name = "name") val name: String?,
    @ColumnInfo(name = "latLong") val latLong: LatLng?,
    @ColumnInfo(name = "type") val standType: String?,
    @ColumnInfo(name = "distance") val distance: Float?,
    @ColumnInfo(name = "comment") val comment: String?,
)
