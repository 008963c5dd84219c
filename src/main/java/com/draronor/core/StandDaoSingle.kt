/*
 * Koin definition function that returns the StandDao taken from the held application's Room
 * database.
 */
package com.draronor.core

import com.draronor.core.data.room.dao.StandDao
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class StandDaoSingle(private val application: DraronorApplication) : (Scope, ParametersHolder) -> StandDao {
    /**
     * The DAO comes from the captured application, so the scope and parameters are ignored.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): StandDao =
        application.roomDatabase.standDao()
}
