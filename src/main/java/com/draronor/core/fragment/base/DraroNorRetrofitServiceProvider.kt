package com.draronor.core.fragment.base

import android.content.ComponentCallbacks

import com.draronor.core.net.DraroNorRetrofitService

import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Returns the DraroNorRetrofitService instance from the root Koin scope.
 */
class DraroNorRetrofitServiceProvider(
    val callbacks: ComponentCallbacks,
    val qualifier: Qualifier?,
    val parameters: ParametersDefinition?) : Function0<Any?> {
    /**
     * Resolved from the root scope on every invoke; the caller casts the Any? result to
     * DraroNorRetrofitService.
     */
    override fun invoke(): Any? = callbacks.getKoin().scopeRegistry.rootScope.get(DraroNorRetrofitService::class, qualifier, parameters)
}
