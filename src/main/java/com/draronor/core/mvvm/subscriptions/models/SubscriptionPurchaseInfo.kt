/*
 * Mutable purchase pricing and offer tokens; prices are in micros, so 1990000 means 1.99 in
 * currencyCode.
 */
package com.draronor.core.mvvm.subscriptions.models

data class SubscriptionPurchaseInfo (
    var discountedPriceMicros: Long = 0L,
    var fullPriceMicros: Long = 0L,
    var currencyCode: String = "",
    var offerToken: String = "",
    var trialOfferToken: String = "",
    var isAutoRenewing: Boolean? = null,
    var purchaseTime: Long? = null
)
