/*
 * Koin definition function that returns the StandReservationDao taken from the held application's
 * Room database.
 */
package com.draronor.core

import com.draronor.core.data.room.dao.StandReservationDao
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class StandReservationDaoSingle(private val application: DraronorApplication) : (Scope, ParametersHolder) -> StandReservationDao {
    /**
     * The DAO comes from the captured application, so the scope and parameters are ignored.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): StandReservationDao =
        application.roomDatabase.standReservationDao()
}
