package com.draronor.core.mvvm.mapping.bottomsheets.child.share

/**
 * Maps an item index to the key used for LazyColumn recompose optimization.
 */
class ItemKey<T>(private val key: (T) -> Any, private val items: List<T>) : (Int) -> Any
        where T : Any {

    // The index must be within items. Keys must also be unique, or the lazy list throws.
    override fun invoke(index: Int) = key(items[index])
}
