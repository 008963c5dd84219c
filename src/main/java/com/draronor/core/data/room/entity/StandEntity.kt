/*
 * Room row in the stands table, keyed by standId; every other column may be null.
 */
package com.draronor.core.data.room.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "stands")
data class StandEntity(

    @PrimaryKey
    val standId: Int,
    val reservable: Boolean?,
    val timezone: String?,
    val huntArea: Int?
)
