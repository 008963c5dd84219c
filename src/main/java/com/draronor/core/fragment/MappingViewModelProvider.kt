/*
 * Supplies the MappingViewModel on demand by resolving it through Koin into the view-model store
 * of an owner picked at call time. Anything using the same store therefore gets the same instance.
 * Creation extras come from the producer if one is given, otherwise from the fragment's defaults,
 * and dependencies come from the fragment's Koin scope.
 */
package com.draronor.core.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import com.draronor.core.mvvm.mapping.MappingViewModel
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

internal class MappingViewModelProvider(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val owner: (() -> ViewModelStoreOwner),
    private val extrasProducer: (() -> CreationExtras)?,
    private val parameters: (() -> ParametersHolder)?
) : Function0<MappingViewModel> {
    override fun invoke(): MappingViewModel {
        // The owner is evaluated on each call, so whatever it returns, such as an activity, must
        // be available at that moment.
        val resolvedOwner = owner()
        return resolveViewModel(
            MappingViewModel::class,
            resolvedOwner.viewModelStore,
            extras = extrasProducer?.invoke() ?: fragment.defaultViewModelCreationExtras,
            qualifier = qualifier,
            scope = fragment.getKoinScope(),
            parameters = parameters
        )
    }
}
