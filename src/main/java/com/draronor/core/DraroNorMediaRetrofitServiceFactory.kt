/*
 * Supplies the media Retrofit service as a Koin definition, handing each request to the
 * application object given at construction and returning whatever its provider method returns.
 */
package com.draronor.core

import com.draronor.core.net.DraroNorMediaRetrofitService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class DraroNorMediaRetrofitServiceFactory(
    private val application: DraronorApplication
): Function2<Scope, ParametersHolder, DraroNorMediaRetrofitService> {
    override fun invoke(scope: Scope, params: ParametersHolder): DraroNorMediaRetrofitService {
        return application.provideDraroNorMediaRetrofitService()
    }
}
