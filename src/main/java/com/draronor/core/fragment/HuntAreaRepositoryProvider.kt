/*
 * Resolves a HuntAreaRepository on demand from the Koin scope of the given Android component,
 * passing the optional qualifier and parameter producer; each invoke asks the scope again.
 */
package com.draronor.core.fragment

import android.content.ComponentCallbacks
import com.draronor.core.repository.HuntAreaRepository
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

internal class HuntAreaRepositoryProvider(
    private val receiver: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : Function0<HuntAreaRepository> {
    override fun invoke(): HuntAreaRepository = receiver.getKoinScope().get(qualifier, parameters)
}
