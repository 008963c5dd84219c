package com.draronor.core

import com.draronor.core.repository.FeaturedContentRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds a repository from the DAO and the DraroNor service; parameters are ignored.
 */
object FeaturedContentRepositoryFactory : Function2<Scope, ParametersHolder, FeaturedContentRepository> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): FeaturedContentRepository {
        return FeaturedContentRepository(
            featuredContentDao = scope.get(),
            draroNorRetrofitService = scope.get()
        )
    }
}
