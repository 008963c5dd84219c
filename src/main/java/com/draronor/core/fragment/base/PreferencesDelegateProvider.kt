/*
 * A Function0 whose invoke resolves PreferencesDelegate through the Koin instance reached from
 * callbacks; each call repeats the lookup, passing the stored qualifier and parameters through.
 */
package com.draronor.core.fragment.base

import android.content.ComponentCallbacks

import com.draronor.core.mvvm.delegate.PreferencesDelegate

import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Returns the PreferencesDelegate instance from the root Koin scope.
 */
class PreferencesDelegateProvider(val callbacks: ComponentCallbacks, val qualifier: Qualifier?, val parameters: ParametersDefinition?) : Function0<Any?> {
    /**
     * The caller receives Any? and must cast it to PreferencesDelegate.
     */
    override fun invoke(): Any? = callbacks.getKoin().scopeRegistry.rootScope.get(PreferencesDelegate::class, qualifier, parameters)
}
