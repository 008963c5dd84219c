/*
 * Resolves a SensorProvider from the component's Koin scope on each invoke, passing along the
 * optional qualifier and parameters.
 */
package com.draronor.core.mvvm.mapping.ui

import android.content.ComponentCallbacks

import com.draronor.core.providers.SensorProvider

import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

private class SensorProviderInjection(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : () -> SensorProvider {
    override fun invoke(): SensorProvider {
        // The scope is looked up at call time, not when the object is constructed.
        val scope = callbacks.getKoinScope()
        return scope.get<SensorProvider>(qualifier = qualifier, parameters = parameters)
    }
}
