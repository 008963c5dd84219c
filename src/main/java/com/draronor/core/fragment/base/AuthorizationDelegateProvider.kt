/*
 * Wraps the Koin lookup in a Function0, so the instance is resolved only when invoke runs, once
 * per call, with the stored qualifier and parameters passed through unchanged.
 */
package com.draronor.core.fragment.base

import android.content.ComponentCallbacks

import com.draronor.core.mvvm.delegate.AuthorizationDelegate

import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Returns the AuthorizationDelegate instance from the root Koin scope.
 */
class AuthorizationDelegateProvider(
    val callbacks: ComponentCallbacks,
    val qualifier: Qualifier?,
    val parameters: ParametersDefinition?) : Function0<Any?> {
    /**
     * The result is typed Any?, so callers cast it to AuthorizationDelegate themselves.
     */
    override fun invoke(): Any? = callbacks.getKoin().scopeRegistry.rootScope.get(AuthorizationDelegate::class, qualifier, parameters)
}
