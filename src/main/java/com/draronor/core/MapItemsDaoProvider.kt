/*
 * Koin definition returning the map items DAO from the application's roomDatabase.
 */
package com.draronor.core

import com.draronor.core.data.room.dao.MapItemsDao

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class MapItemsDaoProvider(private val application: DraronorApplication) :
    (Scope, ParametersHolder) -> MapItemsDao {
    /**
     * The scope and parameters are not consulted.
     */
    override fun invoke(scope: Scope, params: ParametersHolder) = application.roomDatabase.mapItemsDao()
}
