/*
 * Adapts a span function written as an extension on the span scope to index-based form by running
 * it in the given scope on the item at that index.
 */
package com.draronor.core.mvvm.commandintegration.ui.composables

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

private class SpanAt<T>(
    private val span: LazyGridItemSpanScope.(T) -> GridItemSpan,
    private val items: List<T>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(
        scope: LazyGridItemSpanScope,
        index: Int
    ): GridItemSpan = with(scope) { span(items[index]) }
}
