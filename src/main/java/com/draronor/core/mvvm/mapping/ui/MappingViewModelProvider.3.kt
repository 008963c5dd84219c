package com.draronor.core.mvvm.mapping.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import com.draronor.core.mvvm.mapping.MappingViewModel
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Resolves the [MappingViewModel] shared through the store of [owner], with the given
 * [qualifier] & [parameters], from the Koin scope of [fragment].
 */
class MappingViewModelProvider(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val owner: () -> ViewModelStoreOwner,
    private val extrasProducer: (() -> CreationExtras)?,
    private val parameters: ParametersDefinition?
) : () -> MappingViewModel {

    /**
     * The owner is read at each call, so it may be resolved lazily. With the activity as owner,
     * fragments share one instance.
     */
    override fun invoke(): MappingViewModel {
        val viewModelStore = owner().viewModelStore
        // Fall back to the fragment's default extras when none are produced
        val extras = extrasProducer?.invoke() ?: fragment.defaultViewModelCreationExtras
        // If the store already holds a MappingViewModel, that instance is returned. The extras,
        // qualifier and parameters matter only on first creation.
        return resolveViewModel(
            MappingViewModel::class,
            viewModelStore,
            extras = extras,
            qualifier = qualifier,
            scope = fragment.getKoinScope(),
            parameters = parameters
        )
    }
}
