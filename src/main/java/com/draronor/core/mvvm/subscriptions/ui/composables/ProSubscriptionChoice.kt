/*
 * Binds the PRO product to a selection callback, giving a no-argument action that reports that
 * fixed choice.
 */
package com.draronor.core.mvvm.subscriptions.ui.composables

import com.draronor.core.mvvm.subscriptions.models.SubscriptionProduct

internal class ProSubscriptionChoice(
    private val subscriptionChosen: (product: SubscriptionProduct) -> Unit
): Function0<Unit> {
    override fun invoke() {
        subscriptionChosen(SubscriptionProduct.PRO)
    }
}
