/*
 * Wraps the optional Android subscription details read from the JSON key android.
 */
package com.draronor.core.data.gson.phonehome

data class SubscriptionModel(
    val android: AndroidModel?,
)
