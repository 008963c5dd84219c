/*
 * Koin definition that hands back the application instance captured at construction, ignoring
 * scope and parameters, so each resolution yields that same object.
 */
package com.draronor.core

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class ApplicationDefinition(private val application: DraronorApplication) :
    Function2<Scope, ParametersHolder, DraronorApplication> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): DraronorApplication {
        return application
    }

}
