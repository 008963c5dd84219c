/*
 * Resolves an EventRepository from the Koin scope of the given Android component on every invoke,
 * passing the stored qualifier and the optional parameter factory.
 */
package com.draronor.core

import android.content.ComponentCallbacks
import com.draronor.core.repository.EventRepository
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class EventRepositoryProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : Function0<EventRepository> {
    override fun invoke(): EventRepository {
        return callbacks.getKoinScope().get(qualifier = qualifier, parameters = parameters)
    }
}
