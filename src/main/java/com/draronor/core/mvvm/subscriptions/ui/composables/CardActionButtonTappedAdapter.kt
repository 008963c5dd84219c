/*
 * Wraps the card-tapped lambda as a Function1 object so it can be handed on as a card's action
 * callback; invoke only forwards the product.
 */
package com.draronor.core.mvvm.subscriptions.ui.composables

import com.draronor.core.mvvm.subscriptions.models.SubscriptionProduct

/**
 * Hands the product of the card whose action button was tapped to the callback.
 */
internal class CardActionButtonTappedAdapter(
    private val cardActionButtonTapped: (SubscriptionProduct) -> Unit
): Function1<SubscriptionProduct, Unit> {
    override fun invoke(product: SubscriptionProduct) {
        cardActionButtonTapped(product)
    }
}
