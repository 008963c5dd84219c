package com.draronor.core.mvvm.mapping.ui.composables

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

/**
 * Makes the item span [gridCellsCount] cells of the grid.
 */
internal class GridCellsSpan3(private val gridCellsCount: Int) : Function1<LazyGridItemSpanScope, GridItemSpan> {
    /**
     * The span is fixed at construction, and the scope's line span is never consulted.
     */
    override fun invoke(three: LazyGridItemSpanScope): GridItemSpan {
        return GridItemSpan(gridCellsCount)
    }
}
