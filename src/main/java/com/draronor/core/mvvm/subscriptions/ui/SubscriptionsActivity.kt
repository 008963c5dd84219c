/*
 * Shows the subscription screen in Compose and closes itself once a purchase with products
 * arrives. On create it logs a view event, starts collecting the view model's purchase flow while
 * at least STARTED, then sets the content. On resume it asks the view model to synchronize
 * subscriptions and sets the content again.
 */
package com.draronor.core.mvvm.subscriptions.ui

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.material.MaterialTheme
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.draronor.core.mvvm.base.BaseActivity
import com.draronor.core.mvvm.subscriptions.SubscriptionsViewModel
import com.draronor.core.mvvm.subscriptions.ui.composables.SubscriptionScreen
import com.draronor.core.ui.theme.DraronorTheme
import com.draronor.core.util.AirshipUtils
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class SubscriptionsActivity : BaseActivity() {

    /**
     * Koin-provided view model, shared by the purchase collector and SubscriptionScreen.
     */
    private val viewModel by viewModel<SubscriptionsViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AirshipUtils.logEvent(eventName = AirshipUtils.EventName.VIEW_SUBSCRIPTION_SCREEN)

        lifecycleScope.launch {
            // Collection is cancelled when the activity drops below STARTED and relaunched when it
            // returns.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.productPurchasedFlow.collect {
                    // A null event or an empty product list keeps the screen open.
                    if (it?.products?.isNotEmpty() == true) {
                        finish()
                    }
                }
            }
        }
        setUI()
    }

    override fun onResume() {
        super.onResume()

        // Check subscription for synchronization
        viewModel.synchronizeSubscriptions()

        setUI()
    }

    private fun setUI() {
        setContent {
            DraronorTheme {
                val systemUiController = rememberSystemUiController()
                // Tints the status and navigation bars with the theme's surface colour.
                systemUiController.setSystemBarsColor(
                    color = MaterialTheme.colors.surface
                )
                SubscriptionScreen(
                    viewModel = viewModel
                )
            }
        }
    }
}
