/*
 * Koin definition function that builds a MarkerIconProvider from the Context resolved in the scope
 * and exposes it through the IMarkerIconProvider interface.
 */
package com.draronor.core

import android.content.Context
import com.draronor.core.util.providers.IMarkerIconProvider
import com.draronor.core.util.providers.MarkerIconProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object MarkerIconProviderSingle : (Scope, ParametersHolder) -> IMarkerIconProvider {
    /**
     * A Context definition must be registered, or get throws.
     */
    override fun invoke(scope: Scope, _params: ParametersHolder): IMarkerIconProvider = MarkerIconProvider(scope.get<Context>())
}
