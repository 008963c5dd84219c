package com.draronor.core.mvvm.mapping.ui.composables

/**
 * Content type for grid items; always null.
 */
object NullContentType : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
