/*
 * Koin definition function that builds an OfflineFileProvider from the scope's Context and exposes
 * it as IOfflineFileProvider.
 */
package com.draronor.core

import android.content.Context
import com.draronor.core.util.offline.IOfflineFileProvider
import com.draronor.core.util.offline.OfflineFileProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object OfflineFileProviderSingle : (Scope, ParametersHolder) -> IOfflineFileProvider {
    /**
     * get throws if no Context definition is registered, and the parameters are ignored.
     */
    override fun invoke(scope: Scope, _params: ParametersHolder): IOfflineFileProvider =
        OfflineFileProvider(scope.get<Context>())
}
