/*
 * Defers the EventRepository lookup behind a Function0: each invoke resolves it again through the
 * Koin instance reached from callbacks, and the caller must cast the Any? result.
 */
package com.draronor.core.fragment.base

import android.content.ComponentCallbacks

import com.draronor.core.repository.EventRepository

import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Returns the EventRepository instance from the root Koin scope.
 */
class EventRepositoryProvider(val callbacks: ComponentCallbacks, val qualifier: Qualifier?, val parameters: ParametersDefinition?) : Function0<Any?> {
    override fun invoke(): Any? = callbacks.getKoin().scopeRegistry.rootScope.get(EventRepository::class, qualifier, parameters)
}
