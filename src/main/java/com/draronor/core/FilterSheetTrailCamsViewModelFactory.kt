/*
 * Koin definition that builds a new FilterSheetTrailCamsViewModel on each call, with no
 * dependencies pulled from the scope, so it can be registered without other bindings.
 */
package com.draronor.core

import com.draronor.core.mvvm.mapping.bottomsheets.child.filtersheet.viewmodels.FilterSheetTrailCamsViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object FilterSheetTrailCamsViewModelFactory: Function2<Scope, ParametersHolder, FilterSheetTrailCamsViewModel> {
    override fun invoke(scope: Scope, params: ParametersHolder): FilterSheetTrailCamsViewModel {
        return FilterSheetTrailCamsViewModel()
    }
}
