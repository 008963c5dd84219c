/*
 * Koin definition that constructs a WeatherOverlayViewModel from the WeatherOverlayRepository
 * resolved in the calling scope each time the ViewModel is requested.
 */
package com.draronor.core

import com.draronor.core.repository.WeatherOverlayRepository
import com.draronor.core.viewmodel.WeatherOverlayViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object WeatherOverlayViewModelDefinition :
    Function2<Scope, ParametersHolder, WeatherOverlayViewModel> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): WeatherOverlayViewModel {
        return WeatherOverlayViewModel(
            scope.get<WeatherOverlayRepository>(),
        )
    }
}
