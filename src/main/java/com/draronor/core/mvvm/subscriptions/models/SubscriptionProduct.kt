/*
 * Maps numeric product ids to subscription products through a lookup built once.
 */
package com.draronor.core.mvvm.subscriptions.models

enum class SubscriptionProduct(val value: Int) {
    PRO(1),
    AD_FREE(2),
    PRO_WHITETAIL(3),
    FREE(4);

    companion object {
        private val map = values().associateBy(SubscriptionProduct::value)
        /**
         * Returns null for unknown ids, e.g. fromInt(0), which a default SubscriptionInfo
         * productId produces.
         */
        fun fromInt(productId: Int): SubscriptionProduct? = map[productId]
    }
}
