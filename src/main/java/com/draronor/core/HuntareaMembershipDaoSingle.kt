/*
 * Koin definition function that returns the HuntareaMembershipDao taken from the held
 * application's Room database.
 */
package com.draronor.core

import com.draronor.core.data.room.dao.HuntareaMembershipDao
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class HuntareaMembershipDaoSingle(private val application: DraronorApplication) : (Scope, ParametersHolder) -> HuntareaMembershipDao {
    /**
     * The DAO comes from the captured application, not from the scope, so the scope and parameters
     * are ignored.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): HuntareaMembershipDao =
        application.roomDatabase.huntareaMembershipDao()
}
