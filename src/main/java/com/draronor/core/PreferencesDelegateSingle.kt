/*
 * Koin definition function that builds a PreferencesDelegate from the Context resolved in its
 * scope.
 */
package com.draronor.core

import android.content.Context
import com.draronor.core.mvvm.delegate.PreferencesDelegate
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PreferencesDelegateSingle : (Scope, ParametersHolder) -> PreferencesDelegate {
    /**
     * A Context definition must be registered, or get throws.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): PreferencesDelegate = PreferencesDelegate(scope.get<Context>())
}
