/*
 * Builds an OnboardingViewModel from the application held by this definition and six collaborators
 * fetched from the Koin scope: authorization and analytics delegates, subscription, preferences
 * and hunt area repositories, and a Navigator.
 */
package com.draronor.core

import com.draronor.core.mvvm.delegate.AnalyticsDelegate
import com.draronor.core.mvvm.delegate.AuthorizationDelegate
import com.draronor.core.mvvm.onboarding.OnboardingViewModel
import com.draronor.core.repository.HSPreferencesRepository
import com.draronor.core.repository.HuntAreaRepository
import com.draronor.core.repository.SubscriptionRepository
import com.draronor.core.ui.navigation.Navigator

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class OnboardingViewModelDefinition(private val application: DraronorApplication) : (Scope, ParametersHolder) -> OnboardingViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder): OnboardingViewModel {
        // Only the first argument is named and the rest are positional, so their order must match
        // the constructor's parameter order; the explicit type argument on each get decides which
        // definition it resolves.
        return OnboardingViewModel(
            applicationContext = application,
            scope.get<AuthorizationDelegate>(),
            scope.get<AnalyticsDelegate>(),
            scope.get<SubscriptionRepository>(),
            scope.get<HSPreferencesRepository>(),
            scope.get<HuntAreaRepository>(),
            scope.get<Navigator>(),
        )
    }
}
