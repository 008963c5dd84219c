/*
 * Function object that resolves HuntAreaMapViewModel through Koin on each call. It uses the
 * fragment's Koin scope and the ViewModelStore of whatever owner() returns at that moment.
 */
package com.draronor.core.mvvm.mapping.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

import com.draronor.core.mvvm.mapping.HuntAreaMapViewModel

import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class HuntAreaMapViewModelProvider(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val owner: () -> ViewModelStoreOwner,
    private val extrasProducer: (() -> CreationExtras)?,
    private val parameters: (() -> ParametersHolder)?
) : () -> HuntAreaMapViewModel {
    /**
     * Extras come from extrasProducer when given, otherwise from the fragment's defaults;
     * qualifier and parameters pass straight through.
     */
    override fun invoke(): HuntAreaMapViewModel =
        resolveViewModel(
            HuntAreaMapViewModel::class,
            owner().viewModelStore,
            extras = extrasProducer?.invoke() ?: fragment.defaultViewModelCreationExtras,
            scope = fragment.getKoinScope(),
            qualifier = qualifier,
            parameters = parameters
        )
}
