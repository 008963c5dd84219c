package com.draronor.core.fragment.base

import androidx.lifecycle.LifecycleOwner
import com.draronor.core.mvvm.base.BaseViewModel
import org.koin.android.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier

/**
 * Resolves BaseViewModel through the owner's ViewModel store, so repeated calls for one owner and
 * qualifier share an instance.
 */
internal class BaseViewModelProvider(
    private val owner: LifecycleOwner, private val qualifier: Qualifier?,
    private val function: Function0<DefinitionParameters>?
) : Function0<BaseViewModel> {
    override fun invoke(): BaseViewModel {
        return owner.getViewModel<BaseViewModel>(
            BaseViewModel::class, qualifier, function
        )
    }
}
