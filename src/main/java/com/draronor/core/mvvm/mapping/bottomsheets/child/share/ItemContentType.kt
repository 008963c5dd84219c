package com.draronor.core.mvvm.mapping.bottomsheets.child.share

/**
 * Maps an item index to the content type used for LazyColumn recompose optimization.
 */
class ItemContentType<T>(private val contentType: (T) -> Any?, private val items: List<T>) :
    (Int) -> Any? where T : Any {

    /**
     * The index must be within items, or items[index] throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int) = contentType(items[index])
}
