/*
 * Koin definition that builds a new VectorQuerySheetListViewModel on each call, with no
 * dependencies pulled from the scope, so it can be registered without other bindings.
 */
package com.draronor.core

import com.draronor.core.mvvm.mapping.bottomsheets.child.vectorquery.viewmodels.VectorQuerySheetListViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object VectorQuerySheetListViewModelFactory: Function2<Scope, ParametersHolder, VectorQuerySheetListViewModel> {
    override fun invoke(scope: Scope, params: ParametersHolder): VectorQuerySheetListViewModel {
        return VectorQuerySheetListViewModel()
    }
}
