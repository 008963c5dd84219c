/*
 * Koin definition that builds a new FilterSheetHarvestsViewModel on each call, with no
 * dependencies pulled from the scope, so it can be registered without other bindings.
 */
package com.draronor.core

import com.draronor.core.mvvm.mapping.bottomsheets.child.filtersheet.viewmodels.FilterSheetHarvestsViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object FilterSheetHarvestsViewModelFactory: Function2<Scope, ParametersHolder, FilterSheetHarvestsViewModel> {
    override fun invoke(scope: Scope, params: ParametersHolder): FilterSheetHarvestsViewModel {
        return FilterSheetHarvestsViewModel()
    }
}
