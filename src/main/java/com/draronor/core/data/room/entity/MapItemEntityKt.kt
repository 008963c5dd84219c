@file:JvmName("MapItemEntityKt")

package com.draronor.core.data.room.entity

import com.draronor.core.mvvm.subscriptions.models.SubscriptionProduct

/**
 * PRO is checked first, so a list holding both returns PRO. Otherwise the result is null.
 */
fun MapItemEntity.requiredSubscription(): SubscriptionProduct? {
    return when {
        requiresProductId.contains(SubscriptionProduct.PRO) -> {
            SubscriptionProduct.PRO
        }
        requiresProductId.contains(SubscriptionProduct.PRO_WHITETAIL) -> {
            SubscriptionProduct.PRO_WHITETAIL
        }
        else -> null
    }
}
