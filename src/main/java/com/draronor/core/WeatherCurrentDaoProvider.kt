/*
 * Koin definition that supplies the current weather DAO from the application's roomDatabase.
 */
package com.draronor.core

import com.draronor.core.data.room.dao.WeatherCurrentDao

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class WeatherCurrentDaoProvider(private val application: DraronorApplication) : (Scope, ParametersHolder) -> WeatherCurrentDao {
    /**
     * Scope and parameters are not read.
     */
    override fun invoke(scope: Scope, params: ParametersHolder) = application.roomDatabase.weatherCurrentDao()
}
