/*
 * Fetches the IOfflineTileProvider from the Koin root scope, reached through the given component
 * callbacks, with the optional qualifier and parameters. Every invoke performs the lookup again
 * rather than caching a result.
 */
package com.draronor.core.fragment.base

import android.content.ComponentCallbacks
import com.draronor.core.util.offline.IOfflineTileProvider
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

internal class OfflineTileProviderInjector(
    private val callbacks: ComponentCallbacks, private val qualifier: Qualifier?,
    private val parameters: Function0<ParametersHolder>?
) : Function0<IOfflineTileProvider> {
    override fun invoke(): IOfflineTileProvider {
        return callbacks.getKoin().scopeRegistry.rootScope.get<IOfflineTileProvider>(
            IOfflineTileProvider::class, qualifier, parameters
        )
    }
}
