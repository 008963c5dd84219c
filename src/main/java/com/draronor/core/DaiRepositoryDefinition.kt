/*
 * Koin factory function that builds a DaiRepository from a context and two Retrofit services, each
 * resolved from the calling scope by its declared parameter type.
 */
package com.draronor.core

import com.draronor.core.mvvm.deeractivity.DaiRepository

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object DaiRepositoryDefinition : (Scope, ParametersHolder) -> DaiRepository {
    override fun invoke(scope: Scope, parameters: ParametersHolder): DaiRepository = DaiRepository(
        context = scope.get(),
        gisRetrofitService = scope.get(),
        hsMediaRetrofitService = scope.get()
    )
}
