package com.draronor.core.data.gson.subscription

import com.google.gson.annotations.SerializedName

/**
 * This represents the data classes that will be parsed from the Gson.
 */
data class AndroidPurchase(
    @SerializedName("purchase_time")
    val purchaseTime: Long,
    @SerializedName("purchase_token")
    val purchaseToken: String,
    @SerializedName("sku")
    val productIds: List<String>
)
