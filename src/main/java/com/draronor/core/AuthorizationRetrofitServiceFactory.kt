/*
 * Koin definition that returns the AuthorizationRetrofitService built by the application object
 * given at construction; the scope and parameters Koin passes in are ignored.
 */
package com.draronor.core

import com.draronor.core.net.AuthorizationRetrofitService
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class AuthorizationRetrofitServiceFactory(val application: DraronorApplication) : Function2<Scope, ParametersHolder, AuthorizationRetrofitService> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): AuthorizationRetrofitService {
        return application.provideAuthorizationRetrofitService()
    }
}
