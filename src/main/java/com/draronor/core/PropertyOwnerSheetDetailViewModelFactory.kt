/*
 * Koin definition that builds a PropertyOwnerSheetDetailViewModel from three objects resolved in
 * the calling scope each time it runs.
 */
package com.draronor.core

import com.google.gson.Gson
import com.draronor.core.mvvm.delegate.UserSettings
import com.draronor.core.mvvm.mapping.bottomsheets.child.propertyowner.viewmodels.PropertyOwnerSheetDetailViewModel
import com.draronor.core.repository.HuntAreaRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object PropertyOwnerSheetDetailViewModelFactory: Function2<Scope, ParametersHolder, PropertyOwnerSheetDetailViewModel> {
    override fun invoke(scope: Scope, params: ParametersHolder): PropertyOwnerSheetDetailViewModel {
        // Arguments go in constructor order: hunt area repository, user settings, then Gson. If
        // any of the three has no binding, Koin throws before the view model exists.
        return PropertyOwnerSheetDetailViewModel(
            scope.get<HuntAreaRepository>(),
            scope.get<UserSettings>(),
            scope.get<Gson>()
        )
    }
}
