package com.draronor.core.mvvm.mapping.ui

import android.content.ComponentCallbacks
import com.draronor.core.repository.EventRepository
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Resolves an [EventRepository] with the given [qualifier] & [parameters]
 * from the Koin scope of [callbacks].
 */
class EventRepositoryProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> EventRepository {

    /**
     * The scope is queried on each call, and nothing is kept here. Failures surface only when
     * invoked.
     */
    override fun invoke(): EventRepository {
        return callbacks.getKoinScope().get(EventRepository::class, qualifier, parameters)
    }
}
