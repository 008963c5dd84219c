/*
 * Resolves a MapSearchViewModel through Koin each time it is invoked, using the store of whatever
 * owner the lambda returns, so the same owner yields the same instance. Creation extras fall back
 * to the fragment's defaults when no producer is given.
 */
package com.draronor.core.mvvm.search.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import com.draronor.core.mvvm.search.MapSearchViewModel
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

class MapSearchViewModelProvider(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val owner: () -> ViewModelStoreOwner,
    private val extrasProducer: (() -> CreationExtras)?,
    private val parameters: (() -> ParametersHolder)?,
) : () -> MapSearchViewModel {
    override fun invoke(): MapSearchViewModel {
        val viewModelStore = owner().viewModelStore
        val extras = extrasProducer?.invoke() ?: fragment.defaultViewModelCreationExtras
        // With a null key the store's default per-class key is used; the fragment's Koin scope,
        // with the optional qualifier and parameters, chooses and builds the definition.
        return resolveViewModel(
            MapSearchViewModel::class,
            viewModelStore = viewModelStore,
            key = null,
            extras = extras,
            qualifier = qualifier,
            scope = fragment.getKoinScope(),
            parameters = parameters,
        )
    }
}
