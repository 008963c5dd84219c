/*
 * Koin definition returning the weather overlay DAO from the application's roomDatabase.
 */
package com.draronor.core

import com.draronor.core.data.room.dao.WeatherOverlayDao

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class WeatherOverlayDaoProvider(private val application: DraronorApplication) :
    (Scope, ParametersHolder) -> WeatherOverlayDao {
    /**
     * Ignores the scope and the parameters entirely.
     */
    override fun invoke(scope: Scope, params: ParametersHolder) = application.roomDatabase.weatherOverlayDao()
}
