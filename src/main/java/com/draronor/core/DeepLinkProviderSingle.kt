/*
 * Koin definition function that ignores its scope and parameters and constructs a new
 * DeepLinkProvider on each call.
 */
package com.draronor.core

import com.draronor.core.providers.DeepLinkProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DeepLinkProviderSingle : (Scope, ParametersHolder) -> DeepLinkProvider {
    override fun invoke(_scope: Scope, _params: ParametersHolder): DeepLinkProvider =
        DeepLinkProvider()
}
