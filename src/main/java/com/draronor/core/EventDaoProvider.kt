/*
 * Koin definition returning the event DAO from the application's roomDatabase.
 */
package com.draronor.core

import com.draronor.core.data.room.dao.EventDao

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class EventDaoProvider(private val application: DraronorApplication) : (Scope, ParametersHolder) -> EventDao {
    /**
     * Ignores both scope and parameters.
     */
    override fun invoke(scope: Scope, params: ParametersHolder) = application.roomDatabase.eventDao()
}
