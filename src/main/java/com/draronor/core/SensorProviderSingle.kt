package com.draronor.core

import com.draronor.core.providers.SensorProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SensorProviderSingle : (Scope, ParametersHolder) -> SensorProvider {
    /**
     * Resolves DraronorApplication specifically, not Context, so that definition must be
     * registered.
     */
    override fun invoke(scope: Scope, _params: ParametersHolder): SensorProvider =
        SensorProvider(scope.get<DraronorApplication>())
}
