/*
 * Wraps a Kotlin function as a LiveData Observer. equals and hashCode compare the wrapped
 * function, so two adapters around the same function are equal.
 */
package com.draronor.core.mvvm.search.ui

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionAdapter

internal class ObserverFunctionAdapter<T>(
	private val function: Function1<T, Unit>,
) : Observer<T>, FunctionAdapter {

	override fun getFunctionDelegate(): Function<*> = function

	override fun equals(other: Any?): Boolean =
		other is Observer<*> && other is FunctionAdapter &&
			functionDelegate == other.functionDelegate

	override fun hashCode(): Int = functionDelegate.hashCode()

	override fun onChanged(t: T) = function(t)
}
