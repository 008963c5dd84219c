/*
 * Obtains a WeatherOverlayViewModel for a lifecycle owner by way of Koin, and is called lazily as
 * a factory. The view model is kept in the owner's ViewModelStore, so calls during that store's
 * life share one instance.
 */
package com.draronor.core.fragment.base

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import com.draronor.core.viewmodel.WeatherOverlayViewModel
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class WeatherOverlayViewModelProvider(
    private val owner: LifecycleOwner,
    private val qualifier: Qualifier? = null,
    private val parameters: ParametersDefinition? = null
) : () -> ViewModel {

    override fun invoke(): ViewModel {
        // This needs Koin to be started and the owner to be a ViewModelStoreOwner. The extras are
        // empty, and the qualifier and parameters pass straight through.
        return resolveViewModel(WeatherOverlayViewModel::class, (owner as ViewModelStoreOwner).viewModelStore, extras = CreationExtras.Empty, qualifier = qualifier, scope = GlobalContext.get().scopeRegistry.rootScope, parameters = parameters)
    }

}
