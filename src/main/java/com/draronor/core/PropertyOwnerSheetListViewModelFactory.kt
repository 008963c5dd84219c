/*
 * Koin definition that builds a PropertyOwnerSheetListViewModel from the Application resolved in
 * the calling scope, so an Application binding must be registered first.
 */
package com.draronor.core

import android.app.Application
import com.draronor.core.mvvm.mapping.bottomsheets.child.propertyowner.viewmodels.PropertyOwnerSheetListViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object PropertyOwnerSheetListViewModelFactory: Function2<Scope, ParametersHolder, PropertyOwnerSheetListViewModel> {
    override fun invoke(scope: Scope, params: ParametersHolder): PropertyOwnerSheetListViewModel {
        return PropertyOwnerSheetListViewModel(
            scope.get<Application>()
        )
    }
}
