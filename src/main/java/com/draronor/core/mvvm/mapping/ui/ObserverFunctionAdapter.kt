/*
 * Wraps a function as a LiveData Observer whose equality and hash follow that function, so
 * adapters around one function match.
 */
package com.draronor.core.mvvm.mapping.ui

import androidx.lifecycle.Observer

private class ObserverFunctionAdapter(private val function: (Any?) -> Unit) : Observer<Any?> {
    override fun equals(other: Any?): Boolean {
        return other is ObserverFunctionAdapter && function == other.function
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }

    override fun onChanged(t: Any?) {
        function(t)
    }
}
