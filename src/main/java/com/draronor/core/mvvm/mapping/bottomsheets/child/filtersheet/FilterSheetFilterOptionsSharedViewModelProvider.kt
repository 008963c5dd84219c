/*
 * Resolves HuntMapViewModel through Koin inside the store of whatever ViewModelStoreOwner the
 * producer returns. Callers that pass the same owner get the instance already held there, and
 * callers that pass different owners get separate instances. Nothing is resolved until the
 * function is called.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.filtersheet

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import com.draronor.core.mvvm.mapping.HuntMapViewModel
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class FilterSheetFilterOptionsSharedViewModelProvider(
    private val fragment : Fragment,
    private val qualifier : Qualifier?,
    private val owner : () -> ViewModelStoreOwner,
    private val extrasProducer : (() -> CreationExtras)?,
    private val parameters : (() -> ParametersHolder)?
) : Function0<HuntMapViewModel> {

    override fun invoke() : HuntMapViewModel {
        // The owner is produced at call time, not at construction, so it has to exist by the first
        // call.
        val viewModelStore = owner().viewModelStore
        // Extras from the producer take priority, and the fragment's default creation extras are
        // used only when no producer is given.
        val defaultExtras = extrasProducer?.invoke() ?: fragment.defaultViewModelCreationExtras
        val koinGraph = fragment.getKoinScope()

        // The null key makes the store use its default key for this class.
        return resolveViewModel(
            HuntMapViewModel::class,
            viewModelStore,
            null,
            defaultExtras,
            qualifier,
            koinGraph,
            parameters
        )
    }
}
