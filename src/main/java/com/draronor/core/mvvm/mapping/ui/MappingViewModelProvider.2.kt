package com.draronor.core.mvvm.mapping.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import com.draronor.core.mvvm.mapping.MappingViewModel
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class MappingViewModelProvider(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val owner: () -> ViewModelStoreOwner,
    private val extrasProducer: (() -> CreationExtras)?,
    private val parameters : (() -> ParametersHolder)?
    ) : () -> MappingViewModel {

    /**
     * The same owner store returns the same MappingViewModel, and extras fall back to the
     * fragment's defaults.
     */
    override fun invoke(): MappingViewModel {
        val currentStoreOwner = owner()
        return fragment.run {
            resolveViewModel(
                MappingViewModel::class,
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
