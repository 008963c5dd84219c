/*
 * Flow collector that, for each emitted index, counts items from it to the last visible grid item
 * and calls onPrefetch when that count is positive and reaches totalItems times threshold.
 */
package com.draronor.core.mvvm.commandintegration.ui.composables

import androidx.compose.foundation.lazy.grid.LazyGridState

import kotlinx.coroutines.flow.FlowCollector

private class PrefetchTrigger(
    private val gridState: LazyGridState,
    private val totalItems: Int,
    private val threshold: Double,
    private val onPrefetch: () -> Unit
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        val lastIndex = gridState.layoutInfo.visibleItemsInfo.maxByOrNull { it.index }?.index ?: 0

        // E.g. value 10, last visible 29 gives 20; 100 items at threshold 0.2 give 20, so prefetch
        // runs.
        val currentPosition = lastIndex - value + 1
        if (currentPosition > 0 && currentPosition >= totalItems * threshold) {
            onPrefetch()
        }
    }
}
