package com.draronor.core.mvvm.subscriptions.ui.composables

import androidx.compose.runtime.Composable
import com.draronor.core.mvvm.subscriptions.models.SubscriptionAction

/**
 * Shared composable lambdas used by the subscription product card.
 */
internal object `ComposableSingletons$SubscriptionProductCardComposableKt` {
  /**
   * Sample product card with fixed test data.
   */
  val `lambda-1`: @Composable () -> Unit = {
    SubscriptionProductCard(
      name = "Pro Whitetail",
      price = "69.99 (USD)/yr",
      offerExplanation = "Offer explanation goes here",
      isChecked = true,
      type = "Test Pro Whitetail Description",
      action = SubscriptionAction.CHOOSE,
      onSelect = {},
    )
  }
}
