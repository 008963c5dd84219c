package com.draronor.core

import com.draronor.core.mvvm.sharing.ShareHuntAreaViewModel
import com.draronor.core.net.DraroNorRetrofitService
import com.draronor.core.repository.HuntAreaRepository
import com.draronor.core.repository.HuntareaMembershipRepository

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ShareHuntAreaViewModelDefinition :
    Function2<Scope, ParametersHolder, ShareHuntAreaViewModel> {
    /**
     * Three lookups in constructor order. DraroNorRetrofitService is used directly here alongside
     * the two repositories, so it must be registered in the same scope.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): ShareHuntAreaViewModel {
        return ShareHuntAreaViewModel(
            scope.get<HuntAreaRepository>(),
            scope.get<HuntareaMembershipRepository>(),
            scope.get<DraroNorRetrofitService>()
        )
    }
}
