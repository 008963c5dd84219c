/*
 * Resolves an AnalyticsDelegate from the Koin scope of the given Android component on every
 * invoke, passing along the stored qualifier and the optional parameter factory.
 */
package com.draronor.core

import android.content.ComponentCallbacks
import com.draronor.core.mvvm.delegate.AnalyticsDelegate
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class AnalyticsDelegateProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?

): Function0<AnalyticsDelegate> {
    override fun invoke(): AnalyticsDelegate {
        // A null qualifier selects the definition registered without a name.
        return callbacks.getKoinScope().get(qualifier = qualifier, parameters = parameters)
    }
}
