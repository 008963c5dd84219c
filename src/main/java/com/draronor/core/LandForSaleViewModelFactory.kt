/*
 * Koin definition that builds a LandForSaleViewModel, looking up its MapItemsRepository in the
 * calling scope at creation time; Koin throws if that repository has no binding.
 */
package com.draronor.core

import com.draronor.core.mvvm.landforsale.LandForSaleViewModel
import com.draronor.core.repository.MapItemsRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object LandForSaleViewModelFactory: Function2<Scope, ParametersHolder, LandForSaleViewModel> {
    override fun invoke(scope: Scope, params: ParametersHolder): LandForSaleViewModel {
        return LandForSaleViewModel(
            scope.get<MapItemsRepository>()
        )
    }
}
