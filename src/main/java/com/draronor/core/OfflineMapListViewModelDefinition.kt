/*
 * Koin definition that creates an OfflineMapListViewModel from the application passed in at
 * construction and one dependency that the scope resolves by type.
 */
package com.draronor.core

import com.draronor.core.mvvm.offlinemaps.OfflineMapListViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class OfflineMapListViewModelDefinition(private val application: DraronorApplication) :
    Function2<Scope, ParametersHolder, OfflineMapListViewModel> {

    /**
     * The supplied parameters are never read.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): OfflineMapListViewModel {
        return OfflineMapListViewModel(
            application,
            scope.get(),
        )
    }

}
