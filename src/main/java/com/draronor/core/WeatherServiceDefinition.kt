/*
 * Supplies the WeatherService by delegating to the application's provideWeatherRetrofitService,
 * without resolving anything from the Koin scope.
 */
package com.draronor.core

import com.draronor.core.net.WeatherService

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class WeatherServiceDefinition(private val application: DraronorApplication) : (Scope, ParametersHolder) -> WeatherService {
    override fun invoke(scope: Scope, parameters: ParametersHolder): WeatherService {
        return application.provideWeatherRetrofitService()
    }
}
