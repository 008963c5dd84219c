/*
 * Fetches the PromotionalMaterialDelegate from the Koin root scope, reached through the given
 * component callbacks, with the optional qualifier and parameters. Each invoke repeats the lookup,
 * so whether callers share one instance depends on its Koin definition.
 */
package com.draronor.core.fragment.base

import android.content.ComponentCallbacks
import com.draronor.core.mvvm.delegate.PromotionalMaterialDelegate
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

internal class PromotionalMaterialInjector(
    private val callbacks: ComponentCallbacks, private val qualifier: Qualifier?,
    private val parameters: Function0<ParametersHolder>?
) : Function0<PromotionalMaterialDelegate> {
    override fun invoke(): PromotionalMaterialDelegate {
        return callbacks.getKoin().scopeRegistry.rootScope.get<PromotionalMaterialDelegate>(
            PromotionalMaterialDelegate::class, qualifier, parameters
        )
    }
}
