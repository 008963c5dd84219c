/*
 * Koin definition that hands creation of the command network service to the captured application's
 * provider method, reading nothing from the scope or parameters.
 */
package com.draronor.core

import com.draronor.core.mvvm.commandintegration.data.CommandRetrofitService

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class CommandRetrofitServiceDefinition(private val application: DraronorApplication) :
    Function2<Scope, ParametersHolder, CommandRetrofitService> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): CommandRetrofitService {
        return application.provideCommandRetrofitService()
    }
}
