/*
 * Koin definition that builds a LocationProvider from the DraronorApplication, requested
 * explicitly by type, and one more dependency resolved from the scope.
 */
package com.draronor.core

import com.draronor.core.providers.LocationProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object LocationProviderDefinition: Function2<Scope, ParametersHolder, Any> {

    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return LocationProvider(
            scope.get<DraronorApplication>(),
            scope.get()
        )
    }

}
