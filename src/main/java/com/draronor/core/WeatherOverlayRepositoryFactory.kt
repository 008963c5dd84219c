/*
 * Koin definition that builds a WeatherOverlayRepository whose only dependency, its DAO, comes
 * from the scope; any parameters passed in are ignored.
 */
package com.draronor.core

import com.draronor.core.repository.WeatherOverlayRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object WeatherOverlayRepositoryFactory : Function2<Scope, ParametersHolder, WeatherOverlayRepository> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): WeatherOverlayRepository {
        return WeatherOverlayRepository(
            weatherOverlayDao = scope.get()
        )
    }
}
