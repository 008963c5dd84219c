/*
 * Resolves an AuthorizationDelegate from the Koin scope of the given Android component each time
 * it is invoked, using the stored qualifier and the optional parameter factory.
 */
package com.draronor.core

import android.content.ComponentCallbacks
import com.draronor.core.mvvm.delegate.AuthorizationDelegate
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class AuthorizationDelegateProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : Function0<AuthorizationDelegate> {
    override fun invoke(): AuthorizationDelegate {
        return callbacks.getKoinScope().get(qualifier = qualifier, parameters = parameters)
    }
}
