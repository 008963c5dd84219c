/*
 * Fetches the ITileJobProcessor from the Koin root scope, reached through the given component
 * callbacks, with the optional qualifier and parameters. Each invoke performs the lookup anew.
 */
package com.draronor.core.fragment.base

import android.content.ComponentCallbacks
import com.draronor.core.util.offline.ITileJobProcessor
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

internal class TileJobProcessorInjector(
    private val callbacks: ComponentCallbacks, private val qualifier: Qualifier?,
    private val parameters: Function0<ParametersHolder>?
) : Function0<ITileJobProcessor> {
    override fun invoke(): ITileJobProcessor {
        return callbacks.getKoin().scopeRegistry.rootScope.get<ITileJobProcessor>(
            ITileJobProcessor::class, qualifier, parameters
        )
    }
}
