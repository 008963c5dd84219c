/*
 * Produces a TrailCamViewModel from Koin each time it is invoked, asking ownerProducer for the
 * store owner first so the instance lives in that owner's store.
 */
package com.draronor.core.mvvm.mapping.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import com.draronor.core.viewmodel.TrailCamViewModel
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class TrailCamViewModelProvider(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val ownerProducer : () -> ViewModelStoreOwner,
    private val extrasProducer : (() -> CreationExtras)?,
    private val parameters : (() -> ParametersHolder)?
    ) : () -> TrailCamViewModel {

    override fun invoke(): TrailCamViewModel {
        val currentStoreOwner = ownerProducer()
        return fragment.run {
            // The fragment supplies both the fallback creation extras and the Koin scope; the null
            // key lets resolveViewModel choose its default key.
            resolveViewModel(
                TrailCamViewModel::class,
                currentStoreOwner.viewModelStore,
                null,
                extrasProducer?.invoke() ?: this.defaultViewModelCreationExtras,
                qualifier,
                getKoinScope(),
                parameters
            )
        }
    }
}
