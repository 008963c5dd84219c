/*
 * Builds a SubscriptionsViewModel from the application captured when the definition is created,
 * together with the subscription repository and analytics delegate taken from the Koin scope.
 */
package com.draronor.core

import com.draronor.core.mvvm.delegate.AnalyticsDelegate
import com.draronor.core.mvvm.subscriptions.SubscriptionsViewModel
import com.draronor.core.repository.SubscriptionRepository

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class SubscriptionsViewModelDefinition(private val application: DraronorApplication) : (Scope, ParametersHolder) -> SubscriptionsViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder): SubscriptionsViewModel {
        // The context comes from the constructor field, not the scope, so every view model this
        // definition creates gets the same application object.
        return SubscriptionsViewModel(
            appContext = application,
            subscriptionRepository = scope.get<SubscriptionRepository>(),
            analyticsDelegate = scope.get<AnalyticsDelegate>(),
        )
    }
}
