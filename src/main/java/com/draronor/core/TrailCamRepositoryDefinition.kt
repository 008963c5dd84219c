/*
 * Koin definition that builds a TrailCamRepository from three dependencies the scope resolves by
 * their constructor types, and the parameters go unused.
 */
package com.draronor.core

import com.draronor.core.repository.TrailCamRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object TrailCamRepositoryDefinition : Function2<Scope, ParametersHolder, Any> {

    override fun invoke(scope: Scope, parameters: ParametersHolder): Any {
        return TrailCamRepository(
            scope.get(),
            scope.get(),
            scope.get()
        )
    }

}
