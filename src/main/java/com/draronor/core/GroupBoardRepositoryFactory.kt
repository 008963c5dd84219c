/*
 * Koin definition that builds a GroupBoardRepository from three scope lookups, one of them another
 * repository. That repository's definition must also be registered, or Koin throws when this one
 * is created.
 */
package com.draronor.core

import com.draronor.core.repository.GroupBoardRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object GroupBoardRepositoryFactory : Function2<Scope, ParametersHolder, GroupBoardRepository> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): GroupBoardRepository {
        return GroupBoardRepository(
            context = scope.get(),
            authorizationDelegate = scope.get(),
            huntAreaRepository = scope.get()
        )
    }
}
