/*
 * Fetches the InterstitialAdTimingDelegate from the Koin root scope, reached through the given
 * component callbacks, with the optional qualifier and parameters. Each invoke repeats the lookup,
 * so whether callers share one instance depends on its Koin definition.
 */
package com.draronor.core.fragment.base

import android.content.ComponentCallbacks
import com.draronor.core.mvvm.delegate.InterstitialAdTimingDelegate
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

internal class InterstitialAdTimingInjector(
    private val callbacks: ComponentCallbacks, private val qualifier: Qualifier?,
    private val parameters: Function0<ParametersHolder>?
) : Function0<InterstitialAdTimingDelegate> {
    override fun invoke(): InterstitialAdTimingDelegate {
        return callbacks.getKoin().scopeRegistry.rootScope.get<InterstitialAdTimingDelegate>(
            InterstitialAdTimingDelegate::class, qualifier, parameters
        )
    }
}
