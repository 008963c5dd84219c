/*
 * Koin definition that builds a new NewsFeedViewModel on each call without resolving anything from
 * the scope.
 */
package com.draronor.core

import com.draronor.core.mvvm.newsfeedactivity.NewsFeedViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object NewsFeedViewModelFactory: Function2<Scope, ParametersHolder, NewsFeedViewModel> {
    override fun invoke(scope: Scope, params: ParametersHolder): NewsFeedViewModel {
        return NewsFeedViewModel()
    }
}
