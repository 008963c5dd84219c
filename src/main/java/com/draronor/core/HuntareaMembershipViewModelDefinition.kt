/*
 * Koin definition that wires a HuntareaMembershipViewModel from a HuntareaMembershipRepository, a
 * HuntAreaRepository and an AuthorizationDelegate, all taken from the scope on each resolution.
 */
package com.draronor.core

import com.draronor.core.mvvm.delegate.AuthorizationDelegate
import com.draronor.core.repository.HuntAreaRepository
import com.draronor.core.repository.HuntareaMembershipRepository
import com.draronor.core.viewmodel.HuntareaMembershipViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object HuntareaMembershipViewModelDefinition :
    Function2<Scope, ParametersHolder, HuntareaMembershipViewModel> {
    override fun invoke(
        scope: Scope,
        parametersHolder: ParametersHolder
    ): HuntareaMembershipViewModel {
        // Arguments are positional, so their order must follow the ViewModel constructor.
        return HuntareaMembershipViewModel(
            scope.get<HuntareaMembershipRepository>(),
            scope.get<HuntAreaRepository>(),
            scope.get<AuthorizationDelegate>(),
        )
    }
}
