/*
 * Looks up a PromotionalMaterialDelegate in the given component's Koin scope each time it is
 * invoked, passing the optional qualifier and parameters to choose and build the definition.
 */
package com.draronor.core.mvvm.search.ui

import android.content.ComponentCallbacks
import com.draronor.core.mvvm.delegate.PromotionalMaterialDelegate
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class PromotionalMaterialDelegateLookup(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> PromotionalMaterialDelegate {
    override fun invoke(): PromotionalMaterialDelegate =
        callbacks.getKoinScope().get(PromotionalMaterialDelegate::class, qualifier, parameters)
}
