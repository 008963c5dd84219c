/*
 * Builds FilterSheetFilterOptionsViewModel through Koin in the store of the owner the producer
 * returns. The instance lives as long as that owner, not necessarily as long as this fragment. The
 * optional qualifier and parameters are forwarded to Koin without change.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.filtersheet

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import com.draronor.core.mvvm.mapping.bottomsheets.child.filtersheet.viewmodels.FilterSheetFilterOptionsViewModel
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class FilterSheetFilterOptionsViewModelProvider(
    private val fragment : Fragment,
    private val qualifier : Qualifier?,
    private val ownerProducer : () -> ViewModelStoreOwner,
    private val extrasProducer : (() -> CreationExtras)?,
    private val parameters : (() -> ParametersHolder)?
) : Function0<FilterSheetFilterOptionsViewModel> {

    override fun invoke() : FilterSheetFilterOptionsViewModel {
        // The owner producer runs on every call, and the store it returns decides whether an
        // existing instance is reused.
        val viewModelStore = ownerProducer().viewModelStore
        val defaultExtras = extrasProducer?.invoke() ?: fragment.defaultViewModelCreationExtras
        // The Koin scope comes from the fragment, even when the store belongs to another owner.
        val koinScope = fragment.getKoinScope()

        // With no key given, a store can hold only one instance of this class under the default
        // key.
        return resolveViewModel(
            FilterSheetFilterOptionsViewModel::class,
            viewModelStore,
            null,
            defaultExtras,
            qualifier,
            koinScope,
            parameters
        )
    }
}
