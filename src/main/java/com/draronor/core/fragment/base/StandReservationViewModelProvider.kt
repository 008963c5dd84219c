package com.draronor.core.fragment.base

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import com.draronor.core.viewmodel.StandReservationViewModel
import org.koin.android.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Repeated calls on one owner share a single StandReservationViewModel. The parameters only take
 * effect when that instance is first created.
 */
internal class StandReservationViewModelProvider(
    private val owner: LifecycleOwner,
    private val qualifier: Qualifier? = null,
    private val parameters: ParametersDefinition? = null
) : () -> ViewModel {

    override fun invoke(): ViewModel {
        return owner.getViewModel<StandReservationViewModel>(qualifier = qualifier, parameters = parameters)
    }

}
