/*
 * Koin definition that builds a RatingCheckRepository from two scope lookups, an authorization
 * delegate and the DraroNor service; the parameters holder is ignored.
 */
package com.draronor.core

import com.draronor.core.repository.RatingCheckRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object RatingCheckRepositoryFactory : Function2<Scope, ParametersHolder, RatingCheckRepository> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): RatingCheckRepository {
        return RatingCheckRepository(
            authorizationDelegate = scope.get(),
            draroNorRetrofitService = scope.get()
        )
    }
}
