/*
 * Holds two boolean subscription flags, pro and adfree.
 */
package com.draronor.core.data.gson.subscription

data class ServerSubscriptionResponse(
    val pro: Boolean,
    val adfree: Boolean
)
