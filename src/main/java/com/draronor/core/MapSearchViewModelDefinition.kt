/*
 * Koin definition that builds a MapSearchViewModel from the MapSearchRepository, the
 * SubscriptionRepository and the LocationProvider resolved in the calling scope.
 */
package com.draronor.core

import com.draronor.core.mvvm.search.MapSearchRepository
import com.draronor.core.mvvm.search.MapSearchViewModel
import com.draronor.core.providers.LocationProvider
import com.draronor.core.repository.SubscriptionRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object MapSearchViewModelDefinition : Function2<Scope, ParametersHolder, MapSearchViewModel> {
    override fun invoke(scope: Scope, parametersHolder: ParametersHolder): MapSearchViewModel {
        // Resolution fails if any of these three types has no definition reachable from this
        // scope.
        return MapSearchViewModel(
            scope.get<MapSearchRepository>(),
            scope.get<SubscriptionRepository>(),
            scope.get<LocationProvider>(),
        )
    }
}
