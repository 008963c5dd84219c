/*
 * Adapts a per-item content-type function to lookup by list index; an index outside the list
 * throws.
 */
package com.draronor.core.mvvm.commandintegration.ui.composables

private class ContentTypeAt<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
