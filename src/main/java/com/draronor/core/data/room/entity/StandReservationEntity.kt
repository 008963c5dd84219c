/*
 * Room row in the reservations table; reservableStandId holds a stand's standId, and start and end
 * are kept as plain strings.
 */
package com.draronor.core.data.room.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "reservations")
data class StandReservationEntity (

    @PrimaryKey
    val reservationId: Int,
    val reservableStandId: Int?,
    val reserverId: Int?,
    val start: String?,
    val end: String?,
    val firstName: String?,
    val lastName: String?,
    val email: String?,
    val timeZone: String?
    )
