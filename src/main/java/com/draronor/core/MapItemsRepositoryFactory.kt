/*
 * Koin definition that builds a MapItemsRepository whose only dependency, its DAO, is resolved
 * from the scope; any parameters passed in are ignored.
 */
package com.draronor.core

import com.draronor.core.repository.MapItemsRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object MapItemsRepositoryFactory : Function2<Scope, ParametersHolder, MapItemsRepository> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): MapItemsRepository {
        return MapItemsRepository(
            mapItemsDao = scope.get()
        )
    }
}
