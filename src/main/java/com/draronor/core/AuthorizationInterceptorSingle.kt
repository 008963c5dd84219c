/*
 * Koin definition function that hands out an AuthorizationInterceptor, which is created as an
 * inner-class instance of the held DraronorApplication.
 */
package com.draronor.core

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class AuthorizationInterceptorSingle(private val application: DraronorApplication) : (Scope, ParametersHolder) -> DraronorApplication.AuthorizationInterceptor {
    override fun invoke(scope: Scope, params: ParametersHolder): DraronorApplication.AuthorizationInterceptor {
        // Creates a new interceptor on every call and leaves the scope and parameters unused.
        return application.AuthorizationInterceptor()
    }
}
