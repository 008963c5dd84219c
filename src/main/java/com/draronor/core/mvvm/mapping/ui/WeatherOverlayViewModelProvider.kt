/*
 * Obtains a WeatherOverlayViewModel via Koin when invoked, placing it in the store of the owner
 * that ownerProducer yields on that call; the qualifier and parameters pass straight through.
 */
package com.draronor.core.mvvm.mapping.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import com.draronor.core.viewmodel.WeatherOverlayViewModel
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class WeatherOverlayViewModelProvider(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val ownerProducer : () -> ViewModelStoreOwner,
    private val extrasProducer : (() -> CreationExtras)?,
    private val parameters : (() -> ParametersHolder)?
    ) : () -> WeatherOverlayViewModel {

    override fun invoke(): WeatherOverlayViewModel {
        // The owner is fetched on each call rather than at construction, so a different producer
        // result changes which store is used.
        val currentStoreOwner = ownerProducer()
        return fragment.run {
            // Extras default to the fragment's defaultViewModelCreationExtras when no producer is
            // given.
            resolveViewModel(
                WeatherOverlayViewModel::class,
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
