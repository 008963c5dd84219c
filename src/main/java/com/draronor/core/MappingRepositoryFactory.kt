/*
 * Koin definition that builds a MappingRepository. It is a class rather than an object because it
 * keeps the application instance it was constructed with and passes it straight in; the other
 * three arguments come from scope lookups.
 */
package com.draronor.core

import com.draronor.core.mvvm.mapping.MappingRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class MappingRepositoryFactory(
    private val application: DraronorApplication
) : Function2<Scope, ParametersHolder, MappingRepository> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): MappingRepository {
        return MappingRepository(
            application = application,
            gisRetrofitService = scope.get(),
            draroNorRetrofitService = scope.get(),
            sharedMapObjectDao = scope.get()
        )
    }
}
