package com.draronor.core.mvvm.subscriptions.ui.composables

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.draronor.core.R

/**
 * Shared composable lambdas used by the compare plans screen.
 */
internal object `ComposableSingletons$ComparePlansScreenKt` {
  /**
   * Content of the "Back" text button.
   */
  val `lambda-1`: @Composable RowScope.() -> Unit = {
    Text(
      text = "Back",
      modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
      color = colorResource(id = R.color.cool_green),
      fontSize = 16.sp,
      style = MaterialTheme.typography.button,
    )
  }
}
