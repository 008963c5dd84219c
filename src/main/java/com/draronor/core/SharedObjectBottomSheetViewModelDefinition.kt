/*
 * Koin definition that builds the shared-object bottom sheet view model from a single scope lookup
 * of the hunt area repository; the parameters holder is not read.
 */
package com.draronor.core

import com.draronor.core.mvvm.mapping.bottomsheets.child.share.SharedObjectBottomSheetViewModel
import com.draronor.core.repository.HuntAreaRepository

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SharedObjectBottomSheetViewModelDefinition :
    Function2<Scope, ParametersHolder, SharedObjectBottomSheetViewModel> {

    override fun invoke(scope: Scope, parameters: ParametersHolder): SharedObjectBottomSheetViewModel {
        return SharedObjectBottomSheetViewModel(
            scope.get<HuntAreaRepository>()
        )
    }
}
