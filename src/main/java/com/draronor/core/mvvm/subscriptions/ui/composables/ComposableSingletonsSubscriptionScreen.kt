/*
 * Holds fixed pieces of composable UI as fields of one object, so each lambda is built once when
 * the object initializes and can be handed into slot parameters of other composables. Most fields
 * are Row-scoped labels in the theme's secondary color, plus a dialog title, a close icon and a
 * few empty slots. The last field wraps an offer map in a SubscriptionState and renders ScreenUI
 * with a SubscriptionsViewModel from viewModel(), with a no-op back action. The fields share no
 * state.
 */
package com.draronor.core.mvvm.subscriptions.ui.composables

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.draronor.core.R
import com.draronor.core.mvvm.subscriptions.SubscriptionsViewModel
import com.draronor.core.mvvm.subscriptions.models.SubscriptionPurchaseInfo
import com.draronor.core.mvvm.subscriptions.models.SubscriptionState

/**
 * Shared composable lambdas used by the subscription screen.
 */
internal object `ComposableSingletons$SubscriptionScreenComposableKt` {
  /**
   * The RowScope receiver lets this label be passed as content of a Row-based slot.
   */
  val `lambda-1`: @Composable RowScope.() -> Unit = {
    Text(text = "DOWNGRADE", color = MaterialTheme.colors.secondary)
  }

  val `lambda-2`: @Composable RowScope.() -> Unit = {
    Text(text = "BACK", color = MaterialTheme.colors.secondary)
  }

  /**
   * The title's color is fixed to white, so it ignores the theme.
   */
  val `lambda-3`: @Composable () -> Unit = {
    Text(text = stringResource(id = R.string.pro_whitetail_to_pro_downgrade_title), color = Color.White)
  }

  val `lambda-4`: @Composable RowScope.() -> Unit = {
    Text(text = "OK", color = MaterialTheme.colors.secondary)
  }

  /**
   * This draws nothing, which leaves any slot it is passed into empty.
   */
  val `lambda-5`: @Composable () -> Unit = {
  }

  val `lambda-6`: @Composable () -> Unit = {
  }

  /**
   * With a null contentDescription, accessibility services read no label for this icon.
   */
  val `lambda-7`: @Composable () -> Unit = {
    Icon(imageVector = Icons.Filled.Close, contentDescription = null)
  }

  /**
   * This Row-scoped slot content is empty as well.
   */
  val `lambda-8`: @Composable RowScope.() -> Unit = {
  }

  /**
   * The padding adds 4 dp on every side of the text.
   */
  val `lambda-9`: @Composable RowScope.() -> Unit = {
    val modifier: Modifier = Modifier.padding(horizontal = 4.dp, vertical = 4.dp)
    Text(text = "Compare Plans", modifier = modifier, fontSize = 16.sp)
  }

  /**
   * Subscription screen with sample purchase offers.
   */
  val `lambda-10`: @Composable () -> Unit = {
    val offersMap: HashMap<String, SubscriptionPurchaseInfo> = hashMapOf(
      "" to SubscriptionPurchaseInfo(69990000L, 69990000L),
      "" to SubscriptionPurchaseInfo(23990000L, 29990000L),
    )
    ScreenUI(
      viewModel = viewModel<SubscriptionsViewModel>(),
      state = SubscriptionState(map = offersMap),
      isSettingsFlow = false,
      onNavigateBack = {},
    )
  }
}
