/*
 * Flat record of one device with its hunt area, profile, location, battery, signal, sync time,
 * image count and nullable thumbnail; missing coordinates default to 0.0.
 */
package com.draronor.core.mvvm.commandintegration.data

data class CommandDeviceEntityWithThumbnail(
    val id: Int,
    val huntareaId: Long,
    val profileId: Long,
    val deviceType: String,
    val deviceId: String,
    val name: String = "",
    val model: String = "",
    val lat: Double = 0.0,
    val lon: Double = 0.0,
    val batteryLevel: String,
    val signalStrength: String,
    val lastSync: Long,
    val imageCount: Int,
    val thumbnailUrl: String?,
    val isExternalOwner: Boolean,
)
