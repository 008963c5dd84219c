/*
 * Koin definition function that constructs a TileJobProcessor with no dependencies and exposes it
 * as ITileJobProcessor.
 */
package com.draronor.core

import com.draronor.core.util.offline.ITileJobProcessor
import com.draronor.core.util.offline.TileJobProcessor
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object TileJobProcessorSingle : (Scope, ParametersHolder) -> ITileJobProcessor {
    /**
     * Both arguments are ignored, and each call creates a new processor.
     */
    override fun invoke(_scope: Scope, _params: ParametersHolder): ITileJobProcessor =
        TileJobProcessor()
}
