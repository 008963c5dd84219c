package com.draronor.core.mvvm.mapping.ui

import android.content.ComponentCallbacks
import com.draronor.core.util.offline.ITileJobProcessor
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Resolves an [ITileJobProcessor] with the given [qualifier] & [parameters]
 * from the Koin scope of [callbacks].
 */
class TileJobProcessorProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> ITileJobProcessor {

    /**
     * Resolves afresh on every invocation. The qualifier and parameters given at construction
     * apply to each lookup.
     */
    override fun invoke(): ITileJobProcessor {
        return callbacks.getKoinScope().get(ITileJobProcessor::class, qualifier, parameters)
    }
}
