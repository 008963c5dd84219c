/*
 * Room query result that pairs a reservation with its stand for map markers: the reserver's name
 * and email, start and end kept as strings, and the stand's id, name, type, comment, time zone and
 * position, each filled from the column named in its ColumnInfo annotation and all nullable.
 */
package com.draronor.core.data.room.entity

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import com.google.android.gms.maps.model.LatLng

@Keep
data class ReservationWithStandMarkerData(
    @ColumnInfo(name = "reservation_id") val reservationId: Int?,
    @ColumnInfo(name = "reserver_first_name") val reserverFirstName: String?,
    @ColumnInfo(name = "reserver_last_name") val reserverLastName: String?,
    @ColumnInfo(name = "reserver_email") val reserverEmail: String?,
    @ColumnInfo(name = "reservation_start") val reservationStart: String?,
    @ColumnInfo(name = "reservation_end") val reservationEnd: String?,
    @ColumnInfo(name = "stand_id") val standId: Int?,
    @ColumnInfo(name = "stand_name") val standName: String?,
    @ColumnInfo(name = "type") val standType: String?,
    @ColumnInfo(name = "comment") val comment: String?,
    @ColumnInfo(name = "time_zone") val timezone: String?,

    @ColumnInfo(name = "latLong") val latLong: LatLng?
)
