/*
 * Koin definition that creates a SplashScreenViewModel whose only constructor argument is the
 * HuntAreaRepository resolved from the scope.
 */
package com.draronor.core

import com.draronor.core.mvvm.splash.SplashScreenViewModel
import com.draronor.core.repository.HuntAreaRepository

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object SplashScreenViewModelDefinition : (Scope, ParametersHolder) -> SplashScreenViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder): SplashScreenViewModel {
        return SplashScreenViewModel(
            scope.get<HuntAreaRepository>()
        )
    }
}
