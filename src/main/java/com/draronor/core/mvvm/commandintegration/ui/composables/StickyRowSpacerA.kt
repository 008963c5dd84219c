/*
 * Grid item that reserves vertical space equal to the sticky row's pixel height, converted to dp
 * at the current density, minus 8 dp.
 */
package com.draronor.core.mvvm.commandintegration.ui.composables

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

class StickyRowSpacerA(private val stickyRowHeight: Int) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope) {
        // E.g. 96 px at density 2 is 48 dp, giving a 40 dp spacer.
        Spacer(modifier = Modifier.height(with(LocalDensity.current) { stickyRowHeight.toDp() } - 8.dp))
    }
}
