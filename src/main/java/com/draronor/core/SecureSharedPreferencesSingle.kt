/*
 * Koin definition function that constructs a SecureSharedPreferences around the captured
 * DraronorApplication.
 */
package com.draronor.core

import com.draronor.core.mvvm.security.SecureSharedPreferences
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class SecureSharedPreferencesSingle(private val application: DraronorApplication) : (Scope, ParametersHolder) -> SecureSharedPreferences {
    /**
     * The application is passed in directly rather than resolved from the scope, so the scope and
     * parameters are ignored.
     */
    override fun invoke(scope: Scope, _params: ParametersHolder): SecureSharedPreferences =
        SecureSharedPreferences(application)
}
