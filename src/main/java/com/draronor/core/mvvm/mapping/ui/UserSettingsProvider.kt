package com.draronor.core.mvvm.mapping.ui

import android.content.ComponentCallbacks
import com.draronor.core.mvvm.delegate.UserSettings
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Resolves a [UserSettings] with the given [qualifier] & [parameters]
 * from the Koin scope of [callbacks].
 */
class UserSettingsProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> UserSettings {

    /**
     * The lookup is repeated on every call, with no caching. A missing definition fails at call
     * time, not construction.
     */
    override fun invoke(): UserSettings {
        return callbacks.getKoinScope().get(UserSettings::class, qualifier, parameters)
    }
}
