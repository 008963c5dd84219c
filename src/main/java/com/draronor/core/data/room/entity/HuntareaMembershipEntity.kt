/*
 * Defines a membership row that links profileId, huntareaId and rankId, keyed by a generated
 * localId.
 */
package com.draronor.core.data.room.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "huntareaMemberships")
data class HuntareaMembershipEntity(
    @PrimaryKey(autoGenerate = true) var localId: Int,
    val remoteId: Int,
    val profileId: Int,
    val huntareaId: Int,
    val rankId: Int,
)
