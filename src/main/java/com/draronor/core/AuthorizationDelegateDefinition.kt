/*
 * Koin definition that builds the authorization delegate from seven scope lookups: the
 * application, the authorization network service, the work-manager task delegate, the event
 * tracker and three repositories.
 */
package com.draronor.core

import com.draronor.core.mvvm.delegate.AuthorizationDelegate
import com.draronor.core.mvvm.delegate.EventTrackerDelegate
import com.draronor.core.mvvm.delegate.WorkManagerTaskDelegate
import com.draronor.core.net.AuthorizationRetrofitService
import com.draronor.core.repository.EventRepository
import com.draronor.core.repository.HSPreferencesRepository
import com.draronor.core.repository.MapItemsRepository

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AuthorizationDelegateDefinition :
    Function2<Scope, ParametersHolder, AuthorizationDelegate> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): AuthorizationDelegate {
        // Order matches the constructor's parameters; each get throws if its type has no
        // definition, so all seven types must be resolvable from the scope.
        return AuthorizationDelegate(
            scope.get<DraronorApplication>(),
            scope.get<AuthorizationRetrofitService>(),
            scope.get<WorkManagerTaskDelegate>(),
            scope.get<EventTrackerDelegate>(),
            scope.get<EventRepository>(),
            scope.get<MapItemsRepository>(),
            scope.get<HSPreferencesRepository>()
        )
    }

}
