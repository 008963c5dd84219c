/*
 * Wraps a Koin lookup of `PromotionalMaterialDelegate` as a no-argument function that resolves
 * only when invoked.
 */
package com.draronor.core.activity

import android.content.ComponentCallbacks
import com.draronor.core.mvvm.delegate.PromotionalMaterialDelegate
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class MappingActivityPromotionalMaterialDelegateProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
): () -> PromotionalMaterialDelegate {
    /**
     * Each call queries the root scope with the stored qualifier and parameters; the Koin
     * definition decides whether the instance is shared.
     */
    override fun invoke(): PromotionalMaterialDelegate {
        return callbacks.getKoin().rootScope.get(PromotionalMaterialDelegate::class, qualifier, parameters)
    }
}
