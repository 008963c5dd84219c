/*
 * Function object that fetches a PromotionalMaterialDelegate from the given component's Koin scope
 * on each call, with an optional qualifier and parameters.
 */
package com.draronor.core.mvvm.mapping.ui

import android.content.ComponentCallbacks

import com.draronor.core.mvvm.delegate.PromotionalMaterialDelegate

import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class PromotionalMaterialDelegateProvider(
    private val thisInject: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : () -> PromotionalMaterialDelegate {
    /**
     * No ViewModelStore is involved, so whether calls share one instance depends only on the Koin
     * definition.
     */
    override fun invoke(): PromotionalMaterialDelegate =
        thisInject.getKoinScope().get(qualifier = qualifier, parameters = parameters)
}
