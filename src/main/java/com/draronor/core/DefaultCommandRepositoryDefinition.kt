/*
 * Koin definition that builds a DefaultCommandRepository from three dependencies the scope
 * resolves by their constructor types, with the supplied parameters left unused.
 */
package com.draronor.core

import com.draronor.core.mvvm.commandintegration.data.DefaultCommandRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object DefaultCommandRepositoryDefinition : Function2<Scope, ParametersHolder, Any> {

    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return DefaultCommandRepository(
            scope.get(),
            scope.get(),
            scope.get()
        )
    }

}
