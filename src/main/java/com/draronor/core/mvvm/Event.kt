/*
 * Wraps a value so the first caller of getContentIfNotHandled consumes it, while peekContent still
 * lets anyone read it.
 */
package com.draronor.core.mvvm

/**
 * A value published through LiveData that should be acted on once, e.g. a dialog to show. An
 * observer that comes back after a configuration change gets the same Event again, but its
 * content only the first time.
 */
open class Event<out T>(private val content: T) {

    /**
     * Only getContentIfNotHandled sets this, but it can be read publicly, so callers can check it
     * without consuming the content.
     */
    var hasBeenHandled = false
        private set

    /**
     * Returns the content once; every later call returns null.
     */
    fun getContentIfNotHandled(): T? {
        return if (hasBeenHandled) {
            null
        } else {
            // Set before returning, so any later call, from any observer, gets null.
            hasBeenHandled = true
            content
        }
    }

    /**
     * Returns the content whether or not it has been handled.
     */
    fun peekContent(): T = content
}
