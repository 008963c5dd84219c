/*
 * Koin definition that creates the recent-markers view model from the hsDataStore value read off
 * the captured application rather than from a scope lookup.
 */
package com.draronor.core

import com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.marker.RecentMarkersViewModel
import com.draronor.core.repository.hsDataStore

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class RecentMarkersViewModelDefinition(private val application: DraronorApplication) :
    Function2<Scope, ParametersHolder, RecentMarkersViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): RecentMarkersViewModel {
        // Scope and parameters are both ignored here.
        return RecentMarkersViewModel(
            application.hsDataStore
        )
    }

}
