/*
 * Koin definition that builds a new VectorQueryBottomSheetViewModel on each call, with no
 * dependencies pulled from the scope, so it can be registered without other bindings.
 */
package com.draronor.core

import com.draronor.core.mvvm.mapping.bottomsheets.parent.viewmodel.VectorQueryBottomSheetViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object VectorQueryBottomSheetViewModelFactory: Function2<Scope, ParametersHolder, VectorQueryBottomSheetViewModel> {
    override fun invoke(scope: Scope, params: ParametersHolder): VectorQueryBottomSheetViewModel {
        return VectorQueryBottomSheetViewModel()
    }
}
