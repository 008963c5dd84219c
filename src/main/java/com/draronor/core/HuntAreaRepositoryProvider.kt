/*
 * Koin definition that builds a new HuntAreaRepository on each invocation. It passes the
 * application first, followed by six dependencies resolved from the scope.
 */
package com.draronor.core

import com.draronor.core.data.DraroNorDB
import com.draronor.core.mvvm.delegate.AuthorizationDelegate
import com.draronor.core.mvvm.delegate.EventTrackerDelegate
import com.draronor.core.net.DraroNorRetrofitService
import com.draronor.core.providers.WebSocketProvider
import com.draronor.core.repository.HSPreferencesRepository
import com.draronor.core.repository.HuntAreaRepository

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class HuntAreaRepositoryProvider(private val application: DraronorApplication) :
    (Scope, ParametersHolder) -> HuntAreaRepository {
    override fun invoke(scope: Scope, params: ParametersHolder): HuntAreaRepository {
        // Arguments are positional, so their order must match the repository constructor.
        // scope.get fails if any of these types has no definition in the graph, and the params
        // holder is never read.
        return HuntAreaRepository(
            application,
            scope.get<HSPreferencesRepository>(),
            scope.get<AuthorizationDelegate>(),
            scope.get<EventTrackerDelegate>(),
            scope.get<DraroNorDB>(),
            scope.get<DraroNorRetrofitService>(),
            scope.get<WebSocketProvider>(),
        )
    }
}
