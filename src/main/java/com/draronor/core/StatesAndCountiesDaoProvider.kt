/*
 * Koin definition that hands out the states and counties DAO taken from the application's
 * roomDatabase.
 */
package com.draronor.core

import com.draronor.core.data.room.dao.StatesAndCountiesDao

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class StatesAndCountiesDaoProvider(private val application: DraronorApplication) :
    (Scope, ParametersHolder) -> StatesAndCountiesDao {
    /**
     * Neither scope nor parameters affect the result.
     */
    override fun invoke(scope: Scope, params: ParametersHolder) = application.roomDatabase.statesAndCountiesDao()
}
