package com.draronor.core.mvvm.commandintegration.models.api

import com.google.gson.annotations.SerializedName

/**
 * Model to hold the api response for device status.
 *
 * @property huntAreaId
 * @property deviceType
 * @property deviceId
 * @property profileId
 * @property lat
 * @property lon
 * @property isDeleted
 * @property name
 * @property model
 * @property batteryLevel            (Optional)
 * @property signalStrength          (Optional)
 * @property lastSync                (Optional)
 * @property imageCount              (Optional)
 * @property isExternalOwner
 */
data class DeviceStatusResponse(
    @SerializedName("huntarea_id")
    val huntAreaId: Long,

    @SerializedName("device_type")
    val deviceType: String,

    @SerializedName("device_id")
    val deviceId: String,

    @SerializedName("profile_id")
    val profileId: Long?,

    @SerializedName("name")
    val name: String?,

    @SerializedName("model")
    val model: String?,

    @SerializedName("lat")
    val lat: Double?,

    @SerializedName("lon")
    val lon: Double?,

    @SerializedName("is_deleted")
    val isDeleted: Boolean,

    @SerializedName("battery_level")
    val batteryLevel: String?,

    @SerializedName("signal_strength")
    val signalStrength: String?,

    @SerializedName("last_sync")
    val lastSync: Long?,

    @SerializedName("image_count")
    val imageCount: Int?,

    @SerializedName("is_external_owner")
    val isExternalOwner: Boolean
)
