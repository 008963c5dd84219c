/*
 * Koin definition that builds a new PropertyOwnerBottomSheetViewModel on each call, with no
 * dependencies pulled from the scope, so it can be registered without other bindings.
 */
package com.draronor.core

import com.draronor.core.mvvm.mapping.bottomsheets.parent.viewmodel.PropertyOwnerBottomSheetViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object PropertyOwnerBottomSheetViewModelFactory: Function2<Scope, ParametersHolder, PropertyOwnerBottomSheetViewModel> {
    override fun invoke(scope: Scope, params: ParametersHolder): PropertyOwnerBottomSheetViewModel {
        return PropertyOwnerBottomSheetViewModel()
    }
}
