/*
 * Koin definition that builds a new FilterListBottomSheetViewModel on each call, with no
 * dependencies pulled from the scope, so it can be registered without other bindings.
 */
package com.draronor.core

import com.draronor.core.mvvm.mapping.bottomsheets.parent.viewmodel.FilterListBottomSheetViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object FilterListBottomSheetViewModelFactory: Function2<Scope, ParametersHolder, FilterListBottomSheetViewModel> {
    override fun invoke(scope: Scope, params: ParametersHolder): FilterListBottomSheetViewModel {
        return FilterListBottomSheetViewModel()
    }
}
