/*
 * Turns a Kotlin function into a LiveData Observer that hands each new value to that function.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.filtersheet

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class FilterSheetFilterOptionsObserverAdapter<T>(private val function : (p0: T) -> (Unit)) : Observer<T>, FunctionAdapter  {
    override fun getFunctionDelegate(): Function<*> = function

    /**
     * Two adapters are equal when both are Observer and FunctionAdapter and hold equal function
     * delegates, so an observer built again from the same function matches the one already
     * registered.
     */
    override fun equals(other : Any?) : Boolean {
      if (other is Observer<*> && other is FunctionAdapter) {
        if  ( getFunctionDelegate() != (other as FunctionAdapter).getFunctionDelegate()) {
          return false
        }
        return true
      }
      return false
    }

    /**
     * This uses the delegate's hash to stay consistent with equals.
     */
    override fun hashCode() : Int {
        return getFunctionDelegate().hashCode()
    }

    override fun onChanged(p0: T)  {
        function(p0)
    }
}
