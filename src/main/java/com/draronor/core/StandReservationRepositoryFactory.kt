/*
 * Koin definition that builds a StandReservationRepository from the retrofit service and two DAOs,
 * all resolved from the scope by their constructor parameter types; the parameters holder is
 * unused.
 */
package com.draronor.core

import com.draronor.core.repository.StandReservationRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object StandReservationRepositoryFactory : Function2<Scope, ParametersHolder, StandReservationRepository> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): StandReservationRepository {
        return StandReservationRepository(
            retrofitService = scope.get(),
            standResDao = scope.get(),
            standDao = scope.get()
        )
    }
}
