/*
 * Koin definition function that returns the ProfileDao taken from the held application's Room
 * database.
 */
package com.draronor.core

import com.draronor.core.data.room.dao.ProfileDao
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class ProfileDaoSingle(private val application: DraronorApplication) : (Scope, ParametersHolder) -> ProfileDao {
    /**
     * The DAO comes from the captured application, so the scope and parameters are ignored.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): ProfileDao =
        application.roomDatabase.profileDao()
}
