/*
 * Koin definition that builds a WeatherRepository from seven scope lookups: context, another
 * repository, the weather service and four DAOs. Each lookup goes by parameter type, so all seven
 * need registered definitions or Koin throws when this repository is created.
 */
package com.draronor.core

import com.draronor.core.repository.WeatherRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object WeatherRepositoryFactory : Function2<Scope, ParametersHolder, WeatherRepository> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): WeatherRepository {
        return WeatherRepository(
            context = scope.get(),
            huntAreaRepository = scope.get(),
            weatherService = scope.get(),
            weatherCurrentDao = scope.get(),
            weatherForecastDailyDao = scope.get(),
            weatherForecastHourlyDao = scope.get(),
            weatherHistoricalDao = scope.get()
        )
    }
}
