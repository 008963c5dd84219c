/*
 * Supplier that reads the grid state's first visible item index afresh on every call.
 */
package com.draronor.core.mvvm.commandintegration.ui.composables

import androidx.compose.foundation.lazy.grid.LazyGridState

private class GridFirstVisibleIndex(private val gridState: LazyGridState) : () -> Int {
    override fun invoke(): Int = gridState.firstVisibleItemIndex
}
