/*
 * Koin definition that builds the harvest-editing view model from five scope lookups; unlike the
 * harvest-adding definition, it takes no authorization delegate.
 */
package com.draronor.core

import com.draronor.core.data.repository.IWeaponsRepository
import com.draronor.core.mvvm.delegate.UserSettings
import com.draronor.core.mvvm.mapping.EditHarvestViewModel
import com.draronor.core.repository.HuntAreaRepository
import com.draronor.core.repository.WeatherRepository

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object EditHarvestViewModelDefinition :
    Function2<Scope, ParametersHolder, EditHarvestViewModel> {

    override fun invoke(scope: Scope, parameters: ParametersHolder): EditHarvestViewModel {
        // Arguments are passed by position in constructor order, and the parameters holder is
        // never consulted.
        return EditHarvestViewModel(
            scope.get<DraronorApplication>(),
            scope.get<WeatherRepository>(),
            scope.get<UserSettings>(),
            scope.get<IWeaponsRepository>(),
            scope.get<HuntAreaRepository>(),
        )
    }

}
