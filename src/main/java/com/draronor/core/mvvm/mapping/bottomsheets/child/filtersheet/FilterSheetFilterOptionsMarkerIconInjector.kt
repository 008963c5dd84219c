/*
 * Each call fetches an IMarkerIconProvider from Koin and passes the optional qualifier and
 * parameter factory through unchanged.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.filtersheet

import android.content.ComponentCallbacks
import com.draronor.core.util.providers.IMarkerIconProvider
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class FilterSheetFilterOptionsMarkerIconInjector(
    private val callbacks : ComponentCallbacks,
    private val qualifier : Qualifier?,
    private val parameters : (() -> ParametersHolder)?
) : Function0<IMarkerIconProvider> {

    override fun invoke() : IMarkerIconProvider {
        // The scope is looked up from the component on every call and is not cached, so nothing is
        // resolved until the first call.
        val scope = callbacks.getKoinScope()
        return scope.get(IMarkerIconProvider::class, qualifier, parameters)
   }
}
