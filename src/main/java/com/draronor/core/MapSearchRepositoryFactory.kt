/*
 * Koin definition that builds a MapSearchRepository from five scope lookups covering context, GIS
 * service, two DAOs and location provider. A missing definition for any of these types makes Koin
 * throw on creation.
 */
package com.draronor.core

import com.draronor.core.mvvm.search.MapSearchRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object MapSearchRepositoryFactory : Function2<Scope, ParametersHolder, MapSearchRepository> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): MapSearchRepository {
        return MapSearchRepository(
            context = scope.get(),
            gisRetrofitService = scope.get(),
            recentMapSearchDao = scope.get(),
            statesAndCountiesDao = scope.get(),
            locationProvider = scope.get()
        )
    }
}
