/*
 * Koin definition that builds a new FilterSheetFilterOptionsViewModel on each call, with no
 * dependencies pulled from the scope, so it can be registered without other bindings.
 */
package com.draronor.core

import com.draronor.core.mvvm.mapping.bottomsheets.child.filtersheet.viewmodels.FilterSheetFilterOptionsViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object FilterSheetFilterOptionsViewModelFactory: Function2<Scope, ParametersHolder, FilterSheetFilterOptionsViewModel> {
    override fun invoke(scope: Scope, params: ParametersHolder): FilterSheetFilterOptionsViewModel {
        return FilterSheetFilterOptionsViewModel()
    }
}
