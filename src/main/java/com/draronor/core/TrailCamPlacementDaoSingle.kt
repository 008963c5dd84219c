/*
 * Koin definition function that returns the TrailCamPlacementDao taken from the held application's
 * Room database.
 */
package com.draronor.core

import com.draronor.core.data.room.dao.TrailCamPlacementDao
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class TrailCamPlacementDaoSingle(private val application: DraronorApplication) : (Scope, ParametersHolder) -> TrailCamPlacementDao {
    /**
     * The DAO comes from the captured application rather than the scope, so both arguments are
     * ignored.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): TrailCamPlacementDao =
        application.roomDatabase.trailCamPlacementDao()
}
