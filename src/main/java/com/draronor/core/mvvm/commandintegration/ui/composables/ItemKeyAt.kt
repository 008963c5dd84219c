/*
 * Maps a list index to that item's key through the given key function.
 */
package com.draronor.core.mvvm.commandintegration.ui.composables

private class ItemKeyAt<T>(private val key: (T)-> Any, private val items: List<T>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
