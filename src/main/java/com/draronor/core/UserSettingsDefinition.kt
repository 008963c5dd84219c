/*
 * Koin definition that builds UserSettings from the scope's Context; the harvest and shape view
 * model definitions resolve UserSettings from the scope.
 */
package com.draronor.core

import android.content.Context

import com.draronor.core.mvvm.delegate.UserSettings

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object UserSettingsDefinition : Function2<Scope, ParametersHolder, UserSettings> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): UserSettings {
        return UserSettings(
            scope.get<Context>()
        )
    }

}
