package com.draronor.core.data.room.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A place the weather is kept for. Weather rows point at it through locationKey, so deleting it
 * deletes them.
 */
@Entity
data class WeatherLocationEntity(
    @PrimaryKey
    val locationKey: String
)
