/*
 * Provides an OfflineMapsRepository for Koin by resolving its context, offline maps DAO, tile
 * provider and tile job processor from the scope; resolution fails if any of them has no
 * definition.
 */
package com.draronor.core

import com.draronor.core.repository.OfflineMapsRepository

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object OfflineMapsRepositoryDefinition : (Scope, ParametersHolder) -> OfflineMapsRepository {
    override fun invoke(scope: Scope, parameters: ParametersHolder): OfflineMapsRepository = OfflineMapsRepository(
        applicationContext = scope.get(),
        offlineMapsDao = scope.get(),
        tileProvider = scope.get(),
        tileJobProcessor = scope.get()
    )
}
