/*
 * Wraps the SubscriptionDelegate lookup in a Function0, so resolution waits until invoke is
 * called. Each call asks the Koin instance reached from callbacks again, using the stored
 * qualifier and parameters.
 */
package com.draronor.core.fragment.base

import android.content.ComponentCallbacks

import com.draronor.core.mvvm.delegate.SubscriptionDelegate

import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Returns the SubscriptionDelegate instance from the root Koin scope.
 */
class SubscriptionDelegateProvider(val callbacks: ComponentCallbacks,
                                   val qualifier: Qualifier?,
                                   val parameters: ParametersDefinition?): Function0<Any?> {
    /**
     * Returns Any?, so callers must cast the result to SubscriptionDelegate before using isPro.
     */
    override fun invoke(): Any? = callbacks.getKoin().scopeRegistry.rootScope.get(SubscriptionDelegate::class, qualifier, parameters)
}
