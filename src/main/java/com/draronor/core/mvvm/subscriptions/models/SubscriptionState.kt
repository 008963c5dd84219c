/*
 * Holds one mutable snapshot of a user's subscription status: active products, per-key purchase
 * info, intro-price history, downgrade flag, ownership, platform and unlock flags for each tier.
 */
package com.draronor.core.mvvm.subscriptions.models

import com.draronor.core.data.gson.phonehome.ActiveSkuModel

/**
 * Every field has a default, so a no-argument instance starts with nothing owned or unlocked;
 * subPurchaseInfo starts as an empty map, while activeProductsInfo and both platforms start as
 * null.
 */
data class SubscriptionState(
    var activeProductsInfo: List<ActiveSkuModel>? = null,
    var subPurchaseInfo: HashMap<String, SubscriptionPurchaseInfo>? = HashMap(),

    var hasHadProIntroPrice: Boolean = false,
    var hasHadProWhitetailIntroPrice: Boolean = false,

    var isDowngrading: Boolean = false,

    var ownsAdFree: Boolean = false,
    var ownsPro: Boolean = false,
    var ownsProWhitetail: Boolean = false,

    var proPlatform: Platform? = null,
    var proWhitetailPlatform: Platform? = null,

    var adFreeUnlocked: Boolean = false,
    var proUnlocked: Boolean = false,
    var proWhitetailUnlocked: Boolean = false
)
