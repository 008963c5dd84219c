/*
 * Holds per-platform parcel and ad-free flags, a version and trial details, with keys matched to
 * field names by Gson's naming policy.
 */
package com.draronor.core.data.gson.subscription

/**
 * trialExpiration is nullable, so it stays null when that key is absent.
 */
data class SubscriptionSyncResponse(
    val version: String,
    val parcelIos: Boolean,
    val adfreeIos: Boolean,
    val parcelAndroid: Boolean,
    val adfreeAndroid: Boolean,
    val parcelWeb: Boolean,
    val adfreeWeb: Boolean,
    val trialExpiration: Long?,
    val isTrial: Boolean
)
