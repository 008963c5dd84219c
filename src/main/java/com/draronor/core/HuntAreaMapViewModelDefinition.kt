/*
 * Koin definition building a HuntAreaMapViewModel whose sole dependency, MapItemsRepository, is
 * fetched from the resolving scope; the object holds no state of its own.
 */
package com.draronor.core

import com.draronor.core.mvvm.mapping.HuntAreaMapViewModel
import com.draronor.core.repository.MapItemsRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object HuntAreaMapViewModelDefinition :
    Function2<Scope, ParametersHolder, HuntAreaMapViewModel> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): HuntAreaMapViewModel {
        return HuntAreaMapViewModel(
            scope.get<MapItemsRepository>(),
        )
    }
}
