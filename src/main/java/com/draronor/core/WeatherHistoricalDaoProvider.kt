/*
 * Koin definition that hands out the historical weather DAO taken from the application's
 * roomDatabase.
 */
package com.draronor.core

import com.draronor.core.data.room.dao.WeatherHistoricalDao

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class WeatherHistoricalDaoProvider(private val application: DraronorApplication) :
    (Scope, ParametersHolder) -> WeatherHistoricalDao {
    /**
     * Scope and parameters are both left unread.
     */
    override fun invoke(scope: Scope, params: ParametersHolder) = application.roomDatabase.weatherHistoricalDao()
}
