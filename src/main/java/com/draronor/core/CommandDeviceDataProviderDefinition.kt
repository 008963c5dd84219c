/*
 * Koin definition that builds a CommandDeviceDataProvider, taking both constructor arguments from
 * the scope by their inferred types and ignoring the supplied parameters.
 */
package com.draronor.core

import com.draronor.core.mvvm.commandintegration.domain.CommandDeviceDataProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object CommandDeviceDataProviderDefinition : Function2<Scope, ParametersHolder, Any> {

    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return CommandDeviceDataProvider(
            scope.get(),
            scope.get()
        )
    }

}
