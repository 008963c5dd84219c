/*
 * Koin definition function that returns the TrailCamPhotoDao taken from the held application's
 * Room database.
 */
package com.draronor.core

import com.draronor.core.data.room.dao.TrailCamPhotoDao
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class TrailCamPhotoDaoSingle(private val application: DraronorApplication) : (Scope, ParametersHolder) -> TrailCamPhotoDao {
    /**
     * The DAO comes from the captured application, so the scope and parameters are ignored.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): TrailCamPhotoDao =
        application.roomDatabase.trailCamPhotoDao()
}
