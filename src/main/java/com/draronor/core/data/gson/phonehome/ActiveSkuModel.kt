/*
 * Models an active SKU record that Gson reads from JSON, with @SerializedName mapping each
 * snake_case key to a field.
 */
package com.draronor.core.data.gson.phonehome

import com.google.gson.annotations.SerializedName
import com.draronor.core.mvvm.subscriptions.models.Platform

/**
 * Because productId has no default, there is no no-arg constructor, so Gson may skip the
 * constructor and leave absent keys null instead of using these defaults.
 */
data class ActiveSkuModel(
    @SerializedName("active_sku") val activeSku: String = "",
    @SerializedName("android_offer_tag") val offerTag: String? = null,
    @SerializedName("default_active_sku") val defaultActiveSku: String = "",
    @SerializedName("honor_skus") val honorSkus: List<String> = listOf(),
    @SerializedName("platform_id") val platform: Platform? = null,
    @SerializedName("platform_name") val platformName: String = "",
    @SerializedName("product_id") val productId: Int,
    @SerializedName("product_name") val productName: String = "",
)
