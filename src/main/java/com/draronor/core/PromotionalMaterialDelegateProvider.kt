/*
 * Resolves a PromotionalMaterialDelegate from the Koin scope of the given Android component each
 * time it is invoked, forwarding the stored qualifier and the optional parameter factory.
 */
package com.draronor.core

import android.content.ComponentCallbacks
import com.draronor.core.mvvm.delegate.PromotionalMaterialDelegate
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class PromotionalMaterialDelegateProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?

): Function0<PromotionalMaterialDelegate> {
    override fun invoke(): PromotionalMaterialDelegate {
        // A null parameter factory means the definition receives no injected parameters.
        return callbacks.getKoinScope().get(qualifier = qualifier, parameters = parameters)
    }
}
