/*
 * Holds the Android subscription details that Gson maps from JSON keys.
 */
package com.draronor.core.data.gson.phonehome

import com.google.gson.annotations.SerializedName

/**
 * The sku key fills productId, and the other fields are nullable.
 */
data class AndroidModel(
    @SerializedName("sku") val productId: String = "",
    @SerializedName("rtdn_message") val rtdnMessage: String?,
    @SerializedName("last_rtdn_status") val lastRtdnStatus: Int?,
    @SerializedName("last_rtdn_timestamp") val lastRtdnTimestamp: String?,
    @SerializedName("expiration_date") val expirationDate: String?,
)
