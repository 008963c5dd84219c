/*
 * Resolves an IMarkerIconProvider from the Koin scope of the given component each time it is
 * invoked, passing the optional qualifier and parameter factory through unchanged.
 */
package com.draronor.core.mvvm.mapping.ui

import android.content.ComponentCallbacks
import com.draronor.core.util.providers.IMarkerIconProvider
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class MarkerIconProviderFactory(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : () -> IMarkerIconProvider {
    override fun invoke(): IMarkerIconProvider {
        return callbacks.getKoinScope().get(IMarkerIconProvider::class, qualifier, parameters)
    }
}
