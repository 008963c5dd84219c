/*
 * Lets PromotionalMaterialDelegate be resolved lazily: the Koin lookup runs only when invoke is
 * called, and runs again on every call, using the stored qualifier and parameters.
 */
package com.draronor.core.fragment.base

import android.content.ComponentCallbacks

import com.draronor.core.mvvm.delegate.PromotionalMaterialDelegate

import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Returns the PromotionalMaterialDelegate instance from the root Koin scope.
 */
class PromotionalMaterialDelegateProvider(
    val callbacks: ComponentCallbacks,
    val qualifier: Qualifier?,
    val parameters: ParametersDefinition?) : Function0<Any?> {
    /**
     * The lookup uses the root scope, and the untyped result is cast by the caller.
     */
    override fun invoke(): Any? = callbacks.getKoin().scopeRegistry.rootScope.get(PromotionalMaterialDelegate::class, qualifier, parameters)
}
