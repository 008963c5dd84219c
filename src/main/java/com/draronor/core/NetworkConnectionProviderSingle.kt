/*
 * Koin definition function that hands out the NetworkConnectionProvider already held by the
 * application instead of constructing a new one.
 */
package com.draronor.core

import com.draronor.core.util.providers.NetworkConnectionProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class NetworkConnectionProviderSingle(val application: DraronorApplication) : (Scope, ParametersHolder) -> NetworkConnectionProvider {
    /**
     * The same provider instance the application holds is returned, so both arguments go unused.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): NetworkConnectionProvider =
        application.networkConnectionProvider
}
