/*
 * Koin definition that builds a FriendLocatorViewModel, looking up its MapItemsRepository in the
 * calling scope at creation time; Koin throws if that repository has no binding.
 */
package com.draronor.core

import com.draronor.core.mvvm.friendlocator.FriendLocatorViewModel
import com.draronor.core.repository.MapItemsRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object FriendLocatorViewModelFactory: Function2<Scope, ParametersHolder, FriendLocatorViewModel> {
    override fun invoke(scope: Scope, params: ParametersHolder): FriendLocatorViewModel {
        return FriendLocatorViewModel(
            scope.get<MapItemsRepository>()
        )
    }
}
