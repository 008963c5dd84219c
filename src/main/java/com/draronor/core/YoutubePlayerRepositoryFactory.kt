/*
 * Koin definition that builds a YoutubePlayerRepository from a context and its retrofit service,
 * both resolved from the scope by type; the parameters holder is ignored.
 */
package com.draronor.core

import com.draronor.core.repository.YoutubePlayerRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object YoutubePlayerRepositoryFactory : Function2<Scope, ParametersHolder, YoutubePlayerRepository> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): YoutubePlayerRepository {
        return YoutubePlayerRepository(
            context = scope.get(),
            youtubeRetrofitService = scope.get()
        )
    }
}
