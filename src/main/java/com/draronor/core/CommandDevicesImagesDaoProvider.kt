/*
 * Koin definition that returns the command devices images DAO, obtained from the application's
 * roomDatabase on each call.
 */
package com.draronor.core

import com.draronor.core.mvvm.commandintegration.models.db.CommandDevicesImagesDao

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class CommandDevicesImagesDaoProvider(private val application: DraronorApplication) :
    (Scope, ParametersHolder) -> CommandDevicesImagesDao {
    /**
     * Scope and parameters are ignored.
     */
    override fun invoke(scope: Scope, params: ParametersHolder) = application.roomDatabase.commandDevicesImagesDao()
}
