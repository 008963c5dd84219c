/*
 * Resolves a StandReservationViewModel for a lifecycle owner through Koin, and is meant to be
 * called lazily as a factory function. The instance is kept in the owner's ViewModelStore, so
 * later calls get the stored one back while that store lives.
 */
package com.draronor.core.fragment.base

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import com.draronor.core.viewmodel.StandReservationViewModel
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class StandReservationViewModelProvider(
    private val owner: LifecycleOwner,
    private val qualifier: Qualifier? = null,
    private val parameters: ParametersDefinition? = null
) : () -> ViewModel {

    override fun invoke(): ViewModel {
        // The owner must also be a ViewModelStoreOwner, as activities and fragments are, or this
        // cast throws. GlobalContext.get() needs Koin to have been started before the first
        // invoke.
        return resolveViewModel(StandReservationViewModel::class, (owner as ViewModelStoreOwner).viewModelStore, extras = CreationExtras.Empty, qualifier = qualifier, scope = GlobalContext.get().scopeRegistry.rootScope, parameters = parameters)
    }

}
