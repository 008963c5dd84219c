/*
 * Room row for one device in the command_devices table, tied to a hunt area by huntareaId. The DAO
 * queries only match rows where the nullable isExternalOwner is 0.
 */
package com.draronor.core.mvvm.commandintegration.models.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * name, model, lat and lon have both Kotlin and column defaults, so a row without them holds empty
 * text or 0.0.
 */
@Entity(tableName = "command_devices")
class CommandDeviceEntity(
    @PrimaryKey
    val id: Int,
    val huntareaId: Long,
    @ColumnInfo("device_id")
    val deviceType: String,
    val deviceId: String,
    val profileId: Long?,
    @ColumnInfo(name = "name", defaultValue = "")
    val name: String = "",
    @ColumnInfo(name = "model", defaultValue = "")
    val model: String = "",
    @ColumnInfo(name = "lat", defaultValue = "0.0")
    val lat: Double = 0.0,
    @ColumnInfo(name = "lon", defaultValue = "0.0")
    val lon: Double = 0.0,
    val batteryLevel: String,
    val signalStrength: String,
    val lastSync: Long,
    val imageCount: Int,
    val isExternalOwner: Boolean?,
)
