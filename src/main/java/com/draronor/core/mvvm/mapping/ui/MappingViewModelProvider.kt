/*
 * Function object that looks up MappingViewModel on demand. owner() and the extras producer are
 * called again each time, so the store used is whichever one the owner supplies at that call.
 */
package com.draronor.core.mvvm.mapping.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

import com.draronor.core.mvvm.mapping.MappingViewModel

import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * Resolves the MappingViewModel from the owner's ViewModelStore through Koin
 */
class MappingViewModelProvider(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val owner: () -> ViewModelStoreOwner,
    private val extrasProducer: (() -> CreationExtras)?,
    private val parameters: (() -> ParametersHolder)?
) : () -> MappingViewModel {
    /**
     * Falls back to the fragment's default creation extras when no producer is given; the
     * fragment's Koin scope is always used.
     */
    override fun invoke(): MappingViewModel =
        resolveViewModel(
            MappingViewModel::class,
            owner().viewModelStore,
            extras = extrasProducer?.invoke() ?: fragment.defaultViewModelCreationExtras,
            scope = fragment.getKoinScope(),
            qualifier = qualifier,
            parameters = parameters
        )
}
