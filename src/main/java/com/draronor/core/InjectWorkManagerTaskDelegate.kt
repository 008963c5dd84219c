package com.draronor.core

import android.content.ComponentCallbacks
import com.draronor.core.mvvm.delegate.WorkManagerTaskDelegate
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Initializer for a Koin injection. Resolves the definition from the Koin scope of [callbacks].
 *
 * @param callbacks the [ComponentCallbacks] whose Koin scope is used.
 * @param qualifier Koin qualifier.
 * @param parameters Koin parameters.
 * @return an instance of [WorkManagerTaskDelegate] found by type [WorkManagerTaskDelegate]::class
 */
class InjectWorkManagerTaskDelegate(
        private val callbacks: ComponentCallbacks,
        private val qualifier: Qualifier?,
        private val parameters: (() -> ParametersHolder)?) : () -> WorkManagerTaskDelegate {
    /**
     * Resolves again from the Koin scope of callbacks on every call, by type
     * WorkManagerTaskDelegate plus qualifier; parameters stays a lambda, so it runs only during
     * that lookup.
     */
    override fun invoke(): WorkManagerTaskDelegate =
            callbacks.getKoinScope().get(WorkManagerTaskDelegate::class, qualifier, parameters)
}
