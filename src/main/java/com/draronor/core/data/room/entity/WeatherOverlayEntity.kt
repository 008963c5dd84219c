/*
 * Holds one row per weather overlay, keyed by weatherOverlayId, with its labels, zIndex, default
 * and selected flags, and a type string.
 */
package com.draronor.core.data.room.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.draronor.core.data.room.Constants

@Entity(tableName = Constants.TABLE_WEATHER_OVERLAY)
data class WeatherOverlayEntity(

    @PrimaryKey
    val weatherOverlayId: Int?,

    @ColumnInfo(name = "label")
    val label: String?,

    @ColumnInfo(name = "subLabel")
    val subLabel: String?,

    @ColumnInfo(name = "zIndex")
    val zIndex: Int?,

    @ColumnInfo(name = "defaultOn")
    val defaultOn: Boolean?,

    @ColumnInfo(name = "type")
    val type: String?,

    @ColumnInfo(name = "selected")
    val selected: Boolean?,
)
