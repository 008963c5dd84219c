/*
 * Koin definition that builds a ReserveBottomSheetViewModel, resolving its LocationProvider from
 * the calling scope at creation time; Koin throws if no provider is bound.
 */
package com.draronor.core

import com.draronor.core.mvvm.mapping.bottomsheets.parent.viewmodel.ReserveBottomSheetViewModel
import com.draronor.core.providers.LocationProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ReserveBottomSheetViewModelFactory: Function2<Scope, ParametersHolder, ReserveBottomSheetViewModel> {
    override fun invoke(scope: Scope, params: ParametersHolder): ReserveBottomSheetViewModel {
        return ReserveBottomSheetViewModel(
            scope.get<LocationProvider>()
        )
    }
}
