/*
 * Koin definition that builds a StandReservationViewModel whose only dependency,
 * StandReservationRepository, is resolved from the scope Koin supplies on each request.
 */
package com.draronor.core

import com.draronor.core.repository.StandReservationRepository
import com.draronor.core.viewmodel.StandReservationViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object StandReservationViewModelDefinition :
    Function2<Scope, ParametersHolder, StandReservationViewModel> {
    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder
    ): StandReservationViewModel {
        return StandReservationViewModel(
            scope.get<StandReservationRepository>(),
        )
    }
}
