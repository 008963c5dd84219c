/*
 * Koin definition that hands out the command devices DAO taken from the application's
 * roomDatabase.
 */
package com.draronor.core

import com.draronor.core.mvvm.commandintegration.models.db.CommandDevicesDao

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class CommandDevicesDaoProvider(private val application: DraronorApplication) :
    (Scope, ParametersHolder) -> CommandDevicesDao {
    /**
     * Scope and parameters go unused.
     */
    override fun invoke(scope: Scope, params: ParametersHolder) = application.roomDatabase.commandDevicesDao()
}
