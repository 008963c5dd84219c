/*
 * Assembles a HomeViewModel from fourteen dependencies, each pulled from the Koin scope. The
 * application context is requested explicitly as DraronorApplication, so that type must be
 * registered. The others resolve by the constructor's parameter types.
 */
package com.draronor.core

import com.draronor.core.mvvm.home.HomeViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object HomeViewModelDefinition : (Scope, ParametersHolder) -> HomeViewModel {
    /**
     * Named arguments bind each dependency to its parameter by name, so reordering the constructor
     * cannot swap values of the same type.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): HomeViewModel = HomeViewModel(
        applicationContext = scope.get<DraronorApplication>(),
        huntAreaRepository = scope.get(),
        subscriptionRepository = scope.get(),
        weatherRepository = scope.get(),
        requestRepository = scope.get(),
        ratingCheckRepository = scope.get(),
        huntareaMembershipRepository = scope.get(),
        youtubePlayerRepository = scope.get(),
        featuredContentRepository = scope.get(),
        analyticsDelegate = scope.get(),
        prefsRepository = scope.get(),
        authorizationDelegate = scope.get(),
        mappingRepository = scope.get(),
        mapItemsRepository = scope.get(),
    )
}
