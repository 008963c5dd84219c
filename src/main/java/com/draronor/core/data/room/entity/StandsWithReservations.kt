/*
 * Room query result that pairs one stand with every reservation whose reservableStandId equals its
 * standId.
 */
package com.draronor.core.data.room.entity

import androidx.room.Embedded
import androidx.room.Relation

data class StandsWithReservations(

    @Embedded
    val stand: StandEntity,

    @Relation(
        parentColumn = "standId",
        entityColumn = "reservableStandId"
    )
    val reservations: List<StandReservationEntity>
)
