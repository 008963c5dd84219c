/*
 * Holds fixed composable lambdas that each draw a blank Spacer as a horizontal or vertical gap,
 * plus one that shows CommandDevices with empty data. Because each lambda is a val on an object,
 * every caller shares one instance instead of building a new lambda on each use.
 */
package com.draronor.core.mvvm.commandintegration.ui.composables

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.draronor.core.mvvm.commandintegration.models.ui.CommandDeviceStatusUI

// Shared composable lambda instances used by CommandDevices.
internal object `ComposableSingletons$CommandDevicesKt` {
  /**
   * The LazyItemScope receiver means this can only run as lazy-list item content, where it adds a
   * 16 dp horizontal gap.
   */
  val `lambda-1`: @Composable LazyItemScope.() -> Unit = {
       Spacer(modifier = Modifier.width(16.dp))
      }
  val `lambda-2`: @Composable LazyItemScope.() -> Unit = {
       Spacer(modifier = Modifier.width(16.dp))
      }
  /**
   * Without a receiver, this vertical gap can go in any composable content, unlike lambda-4, which
   * needs a LazyItemScope.
   */
  val `lambda-3`: @Composable () -> Unit = {
       Spacer(modifier = Modifier.height(16.dp))
      }
  val `lambda-4`: @Composable LazyItemScope.() -> Unit = {
       Spacer(modifier = Modifier.height(16.dp))
      }
  /**
   * The RowScope receiver limits this to Row content, where it adds a narrower 8 dp gap between
   * children.
   */
  val `lambda-5`: @Composable RowScope.() -> Unit = {
       Spacer(modifier = Modifier.width(8.dp))
      }
  // Preview content: no devices, no statuses, not loading.
  val `lambda-6`: @Composable () -> Unit = {
       CommandDevices(emptyList(), emptyList(), false, { it: CommandDeviceStatusUI -> }, {})
      }
}
