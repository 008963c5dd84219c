/*
 * Builds a TrailCamViewModel through Koin, for use as a lazy factory function. The owner's
 * ViewModelStore holds the instance, so repeated calls return the same object while that store
 * survives. Dependencies come from Koin's global root scope.
 */
package com.draronor.core.fragment.base

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import com.draronor.core.viewmodel.TrailCamViewModel
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

internal class TrailCamViewModelProvider(
    private val owner: LifecycleOwner,
    private val qualifier: Qualifier? = null,
    private val parameters: ParametersDefinition? = null
) : () -> ViewModel {

    override fun invoke(): ViewModel {
        // The owner is cast to ViewModelStoreOwner, so passing a LifecycleOwner that is not also
        // one fails here.
        return resolveViewModel(TrailCamViewModel::class, (owner as ViewModelStoreOwner).viewModelStore, extras = CreationExtras.Empty, qualifier = qualifier, scope = GlobalContext.get().scopeRegistry.rootScope, parameters = parameters)
    }

}
