/*
 * Koin definition that builds a new FilterSheetSightingsViewModel on each call, with no
 * dependencies pulled from the scope, so it can be registered without other bindings.
 */
package com.draronor.core

import com.draronor.core.mvvm.mapping.bottomsheets.child.filtersheet.viewmodels.FilterSheetSightingsViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object FilterSheetSightingsViewModelFactory: Function2<Scope, ParametersHolder, FilterSheetSightingsViewModel> {
    override fun invoke(scope: Scope, params: ParametersHolder): FilterSheetSightingsViewModel {
        return FilterSheetSightingsViewModel()
    }
}
