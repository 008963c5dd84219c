/*
 * Creates a SubscriptionRepository for Koin by resolving six dependencies from the scope: a
 * context, the Retrofit service, the authorization, event tracker and analytics delegates, and
 * user settings. Each one resolves by its declared constructor type.
 */
package com.draronor.core

import com.draronor.core.repository.SubscriptionRepository

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object SubscriptionRepositoryDefinition : (Scope, ParametersHolder) -> SubscriptionRepository {
    override fun invoke(scope: Scope, parameters: ParametersHolder): SubscriptionRepository = SubscriptionRepository(
        context = scope.get(),
        draroNorRetrofitService = scope.get(),
        authorizationDelegate = scope.get(),
        eventTrackerDelegate = scope.get(),
        analyticsDelegate = scope.get(),
        userSettings = scope.get()
    )
}
