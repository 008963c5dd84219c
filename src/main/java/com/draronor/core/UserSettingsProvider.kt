/*
 * Resolves UserSettings from the Koin scope of the given Android component on each invoke, passing
 * the stored qualifier and the optional parameter factory to the lookup.
 */
package com.draronor.core

import android.content.ComponentCallbacks
import com.draronor.core.mvvm.delegate.UserSettings
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class UserSettingsProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : Function0<UserSettings> {
    override fun invoke(): UserSettings {
        return callbacks.getKoinScope().get(qualifier = qualifier, parameters = parameters)
    }
}
