/*
 * Koin definition that builds an EventRepository with four constructor arguments, each resolved
 * from the scope by its parameter type. Any argument type without a registered definition makes
 * Koin throw at creation.
 */
package com.draronor.core

import com.draronor.core.repository.EventRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object EventRepositoryFactory : Function2<Scope, ParametersHolder, EventRepository> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): EventRepository {
        return EventRepository(
            context = scope.get(),
            retrofitService = scope.get(),
            eventDao = scope.get(),
            userSettings = scope.get()
        )
    }
}
