/*
 * Koin definition that creates a HuntMapViewModel from the MapSearchRepository found in the
 * resolving scope; the object keeps no state between calls.
 */
package com.draronor.core

import com.draronor.core.mvvm.mapping.HuntMapViewModel
import com.draronor.core.mvvm.search.MapSearchRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object HuntMapViewModelDefinition : Function2<Scope, ParametersHolder, HuntMapViewModel> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): HuntMapViewModel {
        return HuntMapViewModel(
            scope.get<MapSearchRepository>(),
        )
    }
}
