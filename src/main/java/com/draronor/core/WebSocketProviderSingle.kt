/*
 * Koin definition function that constructs a WebSocketProvider for the HS_SERVER endpoint.
 */
package com.draronor.core

import com.draronor.core.providers.WebSocketProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object WebSocketProviderSingle : (Scope, ParametersHolder) -> WebSocketProvider {
    /**
     * The endpoint and the boolean flag are fixed here, and neither the scope nor the parameters
     * can change them.
     */
    override fun invoke(scope: Scope, _params: ParametersHolder): WebSocketProvider =
        WebSocketProvider(WebSocketProvider.Endpoint.HS_SERVER, true)
}
