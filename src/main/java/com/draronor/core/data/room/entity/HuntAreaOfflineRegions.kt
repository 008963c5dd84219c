package com.draronor.core.data.room.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Links a hunt area (its local id) to an offline map region downloaded for it.
 */
@Entity
data class HuntAreaOfflineRegions(
    @PrimaryKey(autoGenerate = true)
    val id: Int,
    val huntAreaId: Long,
    val regionId: Long
)
