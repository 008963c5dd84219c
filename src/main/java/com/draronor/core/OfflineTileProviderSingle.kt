/*
 * Koin definition function that builds an OfflineTileProvider from the scope's Context and exposes
 * it as IOfflineTileProvider.
 */
package com.draronor.core

import android.content.Context
import com.draronor.core.util.offline.IOfflineTileProvider
import com.draronor.core.util.offline.OfflineTileProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object OfflineTileProviderSingle : (Scope, ParametersHolder) -> IOfflineTileProvider {
    /**
     * get throws if no Context definition is registered, and the parameters are ignored.
     */
    override fun invoke(scope: Scope, _params: ParametersHolder): IOfflineTileProvider =
        OfflineTileProvider(scope.get<Context>())
}
