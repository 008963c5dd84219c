/*
 * Carries a subscription's status decoded from snake_case JSON; platform_id maps onto Platform
 * through its numeric serialized names.
 */
package com.draronor.core.mvvm.subscriptions.models

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Gson can use the no-arg constructor and leave absent keys at
 * these values.
 */
data class SubscriptionInfo(
        @SerializedName("product_id") val productId: Int = 0,
        val active: Boolean = false,
        @SerializedName("end_date") val endDate: Long = 0,
        @SerializedName("platform_id") val platform: Platform? = null,
        @SerializedName("trial_active") val hasActiveTrial: Boolean = false,
        @SerializedName("trial_expiration") val trialExpiration: Long? = null
)
