/*
 * Koin definition that creates a SolunarViewModel from the WeatherRepository and
 * HuntAreaRepository resolved in the calling scope; the object itself keeps no state.
 */
package com.draronor.core

import com.draronor.core.mvvm.solunar.SolunarViewModel
import com.draronor.core.repository.HuntAreaRepository
import com.draronor.core.repository.WeatherRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object SolunarViewModelDefinition : Function2<Scope, ParametersHolder, SolunarViewModel> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): SolunarViewModel {
        return SolunarViewModel(
            scope.get<WeatherRepository>(),
            scope.get<HuntAreaRepository>()
        )
    }
}
