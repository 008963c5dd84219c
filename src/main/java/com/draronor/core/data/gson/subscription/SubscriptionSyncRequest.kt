/*
 * Holds three ownership flags and a storeCheck number for Gson to serialize.
 */
package com.draronor.core.data.gson.subscription

import com.google.gson.annotations.SerializedName

/**
 * Gson reads private fields by reflection, so all four are written; storeCheck has no
 * SerializedName, so the Gson instance's naming policy picks its key.
 */
data class SubscriptionSyncRequest(
    @SerializedName("parcel_android")
    private val hasPro: Boolean,
    @SerializedName("whitetail_android")
    private val hasProWhitetail: Boolean,
    @SerializedName("adfree_android")
    private val hasAdFree: Boolean,
    private val storeCheck: Long
)
