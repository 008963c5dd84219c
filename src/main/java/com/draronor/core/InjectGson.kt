package com.draronor.core

import android.content.ComponentCallbacks
import com.google.gson.Gson
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Initializer for a Koin injection. Resolves the definition from the Koin scope of [callbacks].
 *
 * @param callbacks the [ComponentCallbacks] whose Koin scope is used.
 * @param qualifier Koin qualifier.
 * @param parameters Koin parameters.
 * @return an instance of [Gson] found by type [Gson]::class
 */
class InjectGson(
        private val callbacks: ComponentCallbacks,
        private val qualifier: Qualifier?,
        private val parameters: (() -> ParametersHolder)?) : () -> Gson {
    /**
     * Resolves again on every call, by type Gson plus qualifier, from the Koin scope of callbacks;
     * parameters are built only when Koin asks.
     */
    override fun invoke(): Gson =
            callbacks.getKoinScope().get(Gson::class, qualifier, parameters)
}
