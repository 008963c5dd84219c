/*
 * Implements Function0 so an instance can serve as a lazy initializer; each invoke runs a fresh
 * lookup through the Koin instance reached from callbacks, using the stored qualifier and
 * parameters.
 */
package com.draronor.core.fragment.base

import android.content.ComponentCallbacks

import com.draronor.core.mvvm.delegate.AnalyticsDelegate

import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Returns the AnalyticsDelegate instance from the root Koin scope.
 */
class AnalyticsDelegateProvider(val callbacks: ComponentCallbacks, val qualifier: Qualifier?, val parameters: ParametersDefinition?) : Function0<Any?> {
    /**
     * The lookup goes to the root scope, not a component scope, and the Any? result must be cast
     * by the caller.
     */
    override fun invoke(): Any? = callbacks.getKoin().scopeRegistry.rootScope.get(AnalyticsDelegate::class, qualifier, parameters)
}
