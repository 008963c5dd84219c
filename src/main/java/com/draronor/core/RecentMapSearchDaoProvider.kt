/*
 * Koin definition that supplies the recent map search DAO through
 * roomDatabase.recentMapSearchesDao on the application.
 */
package com.draronor.core

import com.draronor.core.data.room.dao.RecentMapSearchDao

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class RecentMapSearchDaoProvider(private val application: DraronorApplication) :
    (Scope, ParametersHolder) -> RecentMapSearchDao {
    /**
     * Scope and parameters go unused here.
     */
    override fun invoke(scope: Scope, params: ParametersHolder) = application.roomDatabase.recentMapSearchesDao()
}
