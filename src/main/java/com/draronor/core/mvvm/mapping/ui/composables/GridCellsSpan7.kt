package com.draronor.core.mvvm.mapping.ui.composables

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

/**
 * Makes the item span [gridCellsCount] cells of the grid.
 */
internal class GridCellsSpan7(private val gridCellsCount: Int) : Function1<LazyGridItemSpanScope, GridItemSpan> {
    override fun invoke(scope: LazyGridItemSpanScope): GridItemSpan {
        return GridItemSpan(gridCellsCount)
    }
}
