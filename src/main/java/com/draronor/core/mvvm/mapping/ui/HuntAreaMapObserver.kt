/*
 * Wraps a lambda as a LiveData Observer; equality and hash follow the wrapped function, so two
 * wrappers of the same function instance compare equal.
 */
package com.draronor.core.mvvm.mapping.ui

import androidx.lifecycle.Observer

internal class HuntAreaMapObserver(private val function: (Any?) -> Unit) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        function(t)
    }

    override fun equals(other: Any?): Boolean =
        other is HuntAreaMapObserver && function == other.function

    override fun hashCode(): Int = function.hashCode()
}
