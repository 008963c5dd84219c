package com.draronor.core.mvvm.mapping.bottomsheets.child.share

/**
 * Default content type for lazy list items: every item has no content type.
 */
object NoContentType : (Any?) -> Any? {
    /**
     * Returning null for every item puts all items in one shared reuse group.
     */
    override fun invoke(item: Any?): Any? = null
}
