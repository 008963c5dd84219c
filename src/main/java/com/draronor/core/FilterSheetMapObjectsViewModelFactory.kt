/*
 * Koin definition that builds a new FilterSheetMapObjectsViewModel on each call, with no
 * dependencies pulled from the scope, so it can be registered without other bindings.
 */
package com.draronor.core

import com.draronor.core.mvvm.mapping.bottomsheets.child.filtersheet.viewmodels.FilterSheetMapObjectsViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object FilterSheetMapObjectsViewModelFactory: Function2<Scope, ParametersHolder, FilterSheetMapObjectsViewModel> {
    override fun invoke(scope: Scope, params: ParametersHolder): FilterSheetMapObjectsViewModel {
        return FilterSheetMapObjectsViewModel()
    }
}
