package com.draronor.core.mvvm.mapping.ui.composables

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

/**
 * Makes the item span [gridCellsCount] cells of the grid.
 */
internal class GridCellsSpan1(private val gridCellsCount: Int) : Function1<LazyGridItemSpanScope, GridItemSpan> {
    /**
     * Ignores the scope, so every item gets the same fixed span whatever the grid's width.
     */
    override fun invoke(single: LazyGridItemSpanScope): GridItemSpan {
        return GridItemSpan(gridCellsCount)
    }
}
