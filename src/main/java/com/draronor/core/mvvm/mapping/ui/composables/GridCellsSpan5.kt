package com.draronor.core.mvvm.mapping.ui.composables

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

/**
 * Makes the item span [gridCellsCount] cells of the grid.
 */
internal class GridCellsSpan5(private val gridCellsCount: Int) : Function1<LazyGridItemSpanScope, GridItemSpan> {
    /**
     * Returns the constructor's count for every item, and the scope is unused.
     */
    override fun invoke(full: LazyGridItemSpanScope): GridItemSpan {
        return GridItemSpan(gridCellsCount)
    }
}
