/*
 * Koin definition that hands back the GisRetrofitService supplied by DraronorApplication instead
 * of resolving it from the scope, so its setup stays in the application.
 */
package com.draronor.core

import com.draronor.core.net.GisRetrofitService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class GisRetrofitServiceDefinition(
    private val application: DraronorApplication
) : Function2<Scope, ParametersHolder, GisRetrofitService> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): GisRetrofitService {
        return application.provideGisRetrofitService()
    }
}
