/*
 * Koin definition that builds a DefaultMapObjectRepository from the single dependency the scope
 * resolves by type, and it ignores the supplied parameters.
 */
package com.draronor.core

import com.draronor.core.mvvm.mapping.domain.DefaultMapObjectRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object DefaultMapObjectRepositoryDefinition : Function2<Scope, ParametersHolder, Any> {

    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return DefaultMapObjectRepository(
            scope.get()
        )
    }

}
