/*
 * Key function that returns null for every item, whatever its value.
 */
package com.draronor.core.mvvm.commandintegration.ui.composables

private object DefaultItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
