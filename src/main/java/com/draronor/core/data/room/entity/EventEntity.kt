/*
 * Defines a row of the events table. Inserting with an id of 0 lets Room generate a new id.
 */
package com.draronor.core.data.room.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "events")
data class EventEntity(
    @PrimaryKey(autoGenerate = true) var id: Int,
    val date: Long,
    val version: String,
    val type: String,
    val event: String,
    val email: String?,
    val uploaded: Boolean,
    val geoposition: String?,
    val blob: String?,
)
