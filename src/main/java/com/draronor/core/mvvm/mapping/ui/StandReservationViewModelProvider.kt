/*
 * Resolves a StandReservationViewModel through Koin when invoked, keeping it in the view model
 * store of the owner returned at that moment, so repeated calls against the same store get the
 * same instance.
 */
package com.draronor.core.mvvm.mapping.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import com.draronor.core.viewmodel.StandReservationViewModel
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class StandReservationViewModelProvider(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val owner: () -> ViewModelStoreOwner,
    private val extrasProducer: (() -> CreationExtras)?,
    private val parameters : (() -> ParametersHolder)?
    ) : () -> StandReservationViewModel {

    override fun invoke(): StandReservationViewModel {
        val currentStoreOwner = owner()
        return fragment.run {
            // Custom extras take precedence over the fragment's defaults; the Koin scope comes
            // from the fragment, and the parameters come from the stored factory.
            resolveViewModel(
                StandReservationViewModel::class,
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
