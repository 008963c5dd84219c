/*
 * Defines a row of the huntareas table, keyed by a generated localId that is separate from the
 * stored remoteId.
 */
package com.draronor.core.data.room.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "huntareas")
data class HuntareaEntity(
    @PrimaryKey(autoGenerate = true) var localId: Int,
    val remoteId: Int,
    val name: String,
    val geoposition: String?,
    val description: String?,
    val email: String?,
)
