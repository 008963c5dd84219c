/*
 * Koin definition providing the hunt area DAO taken from the application's roomDatabase.
 */
package com.draronor.core

import com.draronor.core.data.room.dao.HuntareaDao

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class HuntareaDaoProvider(private val application: DraronorApplication) : (Scope, ParametersHolder) -> HuntareaDao {
    /**
     * Scope and parameters play no part in the result.
     */
    override fun invoke(scope: Scope, params: ParametersHolder) = application.roomDatabase.huntareaDao()
}
