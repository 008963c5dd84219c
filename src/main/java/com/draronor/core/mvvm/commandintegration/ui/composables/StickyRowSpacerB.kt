/*
 * Grid item whose spacer height is the sticky row's pixel height converted to dp with the current
 * density, less 8 dp.
 */
package com.draronor.core.mvvm.commandintegration.ui.composables

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

class StickyRowSpacerB(private val stickyRowHeight: Int) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope) {
        // E.g. 120 px at density 3 is 40 dp, so the spacer is 32 dp tall.
        Spacer(modifier = Modifier.height(with(LocalDensity.current) { stickyRowHeight.toDp() } - 8.dp))
    }
}
