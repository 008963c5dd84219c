/*
 * Koin definition that builds a WeatherViewModel from the WeatherRepository, HuntAreaRepository
 * and SubscriptionRepository looked up in the calling scope.
 */
package com.draronor.core

import com.draronor.core.mvvm.weather.WeatherViewModel
import com.draronor.core.repository.HuntAreaRepository
import com.draronor.core.repository.SubscriptionRepository
import com.draronor.core.repository.WeatherRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object WeatherViewModelDefinition : Function2<Scope, ParametersHolder, WeatherViewModel> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): WeatherViewModel {
        // The arguments are positional, so their order must match the WeatherViewModel
        // constructor.
        return WeatherViewModel(
            scope.get<WeatherRepository>(),
            scope.get<HuntAreaRepository>(),
            scope.get<SubscriptionRepository>(),
        )
    }
}
