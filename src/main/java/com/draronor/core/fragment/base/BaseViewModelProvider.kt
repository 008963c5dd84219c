/*
 * Resolves BaseViewModel through Koin for a lifecycle owner when invoked. The lookup uses the
 * owner's ViewModelStore, empty creation extras and the root scope. The owner must also be a
 * ViewModelStoreOwner, or the cast throws ClassCastException.
 */
package com.draronor.core.fragment.base

import androidx.lifecycle.LifecycleOwner
import com.draronor.core.mvvm.base.BaseViewModel
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

internal class BaseViewModelProvider(
    private val owner: LifecycleOwner, private val qualifier: Qualifier?,
    private val parameters: Function0<ParametersHolder>?
) : Function0<BaseViewModel> {
    override fun invoke(): BaseViewModel {
        return resolveViewModel(BaseViewModel::class, (owner as ViewModelStoreOwner).viewModelStore, extras = CreationExtras.Empty, qualifier = qualifier, scope = GlobalContext.get().scopeRegistry.rootScope, parameters = parameters)
    }
}
