/*
 * Koin definition that builds a VectorQuerySheetDetailViewModel from four objects resolved in the
 * calling scope each time it runs.
 */
package com.draronor.core

import com.draronor.core.mvvm.delegate.UserSettings
import com.draronor.core.mvvm.mapping.MappingRepository
import com.draronor.core.mvvm.mapping.bottomsheets.child.vectorquery.viewmodels.VectorQuerySheetDetailViewModel
import com.draronor.core.repository.HuntAreaRepository
import com.draronor.core.repository.SubscriptionRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object VectorQuerySheetDetailViewModelFactory: Function2<Scope, ParametersHolder, VectorQuerySheetDetailViewModel> {
    override fun invoke(scope: Scope, params: ParametersHolder): VectorQuerySheetDetailViewModel {
        // Arguments go in constructor order: mapping repository, user settings, subscription
        // repository, then hunt area repository. Reordering them here must match the constructor,
        // and a missing binding for any one makes Koin throw.
        return VectorQuerySheetDetailViewModel(
            scope.get<MappingRepository>(),
            scope.get<UserSettings>(),
            scope.get<SubscriptionRepository>(),
            scope.get<HuntAreaRepository>()
        )
    }
}
