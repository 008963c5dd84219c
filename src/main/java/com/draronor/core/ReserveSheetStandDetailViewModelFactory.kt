/*
 * Koin definition that builds a new ReserveSheetStandDetailViewModel on each call, with no
 * dependencies pulled from the scope, so it can be registered without other bindings.
 */
package com.draronor.core

import com.draronor.core.mvvm.mapping.bottomsheets.child.reservation.viewmodels.ReserveSheetStandDetailViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ReserveSheetStandDetailViewModelFactory: Function2<Scope, ParametersHolder, ReserveSheetStandDetailViewModel> {
    override fun invoke(scope: Scope, params: ParametersHolder): ReserveSheetStandDetailViewModel {
        return ReserveSheetStandDetailViewModel()
    }
}
