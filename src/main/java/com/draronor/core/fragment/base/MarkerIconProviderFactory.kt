/*
 * Supplies an IMarkerIconProvider on demand by asking Koin's root scope for one, reaching Koin
 * through the given ComponentCallbacks. Nothing is cached here, so each invoke repeats the lookup.
 */
package com.draronor.core.fragment.base

import android.content.ComponentCallbacks
import com.draronor.core.util.providers.IMarkerIconProvider
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class MarkerIconProviderFactory(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier? = null,
    private val parameters: ParametersDefinition? = null
) : () -> IMarkerIconProvider {

    override fun invoke(): IMarkerIconProvider {
        // The qualifier and parameters are forwarded as given, and a null value for either means
        // the default definition or no parameters.
        return callbacks.getKoin().scopeRegistry.rootScope.get(qualifier = qualifier, parameters = parameters)
    }

}
