/*
 * Wraps the card action callback as a function object that passes each tapped product through
 * unchanged to it.
 */
package com.draronor.core.mvvm.subscriptions.ui.composables

import com.draronor.core.mvvm.subscriptions.models.SubscriptionProduct

internal class ProductActionForwarder(
    private val cardActionButtonTapped: (product: SubscriptionProduct) -> Unit
): Function1<SubscriptionProduct, Unit> {
    override fun invoke(product: SubscriptionProduct) {
        cardActionButtonTapped(product)
    }
}
