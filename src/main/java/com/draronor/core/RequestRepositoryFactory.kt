/*
 * Koin definition that builds a RequestRepository whose only argument, a context, is resolved from
 * the scope; any parameters are ignored.
 */
package com.draronor.core

import com.draronor.core.repository.RequestRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object RequestRepositoryFactory : Function2<Scope, ParametersHolder, RequestRepository> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): RequestRepository {
        return RequestRepository(
            context = scope.get()
        )
    }
}
