/*
 * Fetches the EventRepository from the Koin root scope, reached through the given component
 * callbacks, passing the optional qualifier and parameters. Each invoke performs a fresh lookup,
 * so instance reuse depends on the Koin definition.
 */
package com.draronor.core.fragment.base

import android.content.ComponentCallbacks
import com.draronor.core.repository.EventRepository
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

internal class EventRepositoryInjector(
    private val callbacks: ComponentCallbacks, private val qualifier: Qualifier?,
    private val parameters: Function0<ParametersHolder>?
) : Function0<EventRepository> {
    override fun invoke(): EventRepository {
        return callbacks.getKoin().scopeRegistry.rootScope.get<EventRepository>(
            EventRepository::class, qualifier, parameters
        )
    }
}
