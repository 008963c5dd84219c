/*
 * Koin definition function that returns the HuntareaMembershipRequestDao taken from the held
 * application's Room database.
 */
package com.draronor.core

import com.draronor.core.data.room.dao.HuntareaMembershipRequestDao
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class HuntareaMembershipRequestDaoSingle(private val application: DraronorApplication) : (Scope, ParametersHolder) -> HuntareaMembershipRequestDao {
    /**
     * The DAO is fetched from the captured application rather than resolved from the scope, so
     * both arguments are ignored.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): HuntareaMembershipRequestDao =
        application.roomDatabase.huntareaMembershipRequestDao()
}
