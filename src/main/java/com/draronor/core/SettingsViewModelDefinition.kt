/*
 * Koin definition that creates a SettingsViewModel from the single dependency the scope resolves
 * by type, without reading the supplied parameters.
 */
package com.draronor.core

import com.draronor.core.mvvm.settings.SettingsViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SettingsViewModelDefinition: Function2<Scope, ParametersHolder, SettingsViewModel> {

    override fun invoke(scope: Scope, parameters: ParametersHolder): SettingsViewModel {
        return SettingsViewModel(
            scope.get(),
        )
    }

}
