/*
 * Koin definition that supplies the pending membership request DAO by calling into the
 * application's roomDatabase.
 */
package com.draronor.core

import com.draronor.core.data.room.dao.HuntareaMembershipPendingRequestDao

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class HuntareaMembershipPendingRequestDaoProvider(private val application: DraronorApplication) :
    (Scope, ParametersHolder) -> HuntareaMembershipPendingRequestDao {
    /**
     * Both scope and parameters are left unused.
     */
    override fun invoke(scope: Scope, params: ParametersHolder) = application.roomDatabase.huntareaMembershipPendingRequestDao()
}
