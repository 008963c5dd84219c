package com.draronor.core.mvvm.mapping.ui

import android.content.ComponentCallbacks
import com.draronor.core.mvvm.delegate.PromotionalMaterialDelegate
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Resolves a [PromotionalMaterialDelegate] with the given [qualifier] & [parameters]
 * from the Koin scope of [callbacks].
 */
class PromotionalMaterialDelegateProvider(
    private val callbacks: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> PromotionalMaterialDelegate {

    /**
     * Nothing is cached here, so each call queries the scope of callbacks again. The scope must be
     * able to resolve the type then.
     */
    override fun invoke(): PromotionalMaterialDelegate {
        return callbacks.getKoinScope().get(PromotionalMaterialDelegate::class, qualifier, parameters)
    }
}
