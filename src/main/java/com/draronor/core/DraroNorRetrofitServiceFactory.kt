/*
 * Koin definition that returns the DraroNorRetrofitService built by the application object passed
 * in at construction, ignoring the scope and parameters Koin supplies.
 */
package com.draronor.core

import com.draronor.core.net.DraroNorRetrofitService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class DraroNorRetrofitServiceFactory(val application: DraronorApplication) : Function2<Scope, ParametersHolder, DraroNorRetrofitService> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): DraroNorRetrofitService {
        return application.provideDraroNorRetrofitService()
    }
}
