/*
 * Koin definition that builds the harvest-adding view model by resolving six dependencies from the
 * scope it is handed; the parameters holder is never read.
 */
package com.draronor.core

import com.draronor.core.data.repository.IWeaponsRepository
import com.draronor.core.mvvm.delegate.AuthorizationDelegate
import com.draronor.core.mvvm.delegate.UserSettings
import com.draronor.core.mvvm.mapping.AddHarvestViewModel
import com.draronor.core.repository.HuntAreaRepository
import com.draronor.core.repository.WeatherRepository

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AddHarvestViewModelDefinition :
    Function2<Scope, ParametersHolder, AddHarvestViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): AddHarvestViewModel {
        // Arguments are positional, so the get calls must stay in constructor order; a type
        // missing from the scope makes its get throw.
        return AddHarvestViewModel(
            scope.get<DraronorApplication>(),
            scope.get<WeatherRepository>(),
            scope.get<UserSettings>(),
            scope.get<AuthorizationDelegate>(),
            scope.get<IWeaponsRepository>(),
            scope.get<HuntAreaRepository>(),
        )
    }

}
