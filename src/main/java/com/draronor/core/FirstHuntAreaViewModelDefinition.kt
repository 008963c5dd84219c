/*
 * Koin definition that builds a FirstHuntAreaViewModel from the HuntAreaRepository and
 * MapItemsRepository resolved in the calling scope; as a stateless object, one instance serves
 * every resolution.
 */
package com.draronor.core

import com.draronor.core.mvvm.firsthuntarea.FirstHuntAreaViewModel
import com.draronor.core.repository.HuntAreaRepository
import com.draronor.core.repository.MapItemsRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object FirstHuntAreaViewModelDefinition :
    Function2<Scope, ParametersHolder, FirstHuntAreaViewModel> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): FirstHuntAreaViewModel {
        return FirstHuntAreaViewModel(
            scope.get<HuntAreaRepository>(),
            scope.get<MapItemsRepository>(),
        )
    }
}
