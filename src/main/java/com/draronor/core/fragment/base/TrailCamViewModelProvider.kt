package com.draronor.core.fragment.base

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import com.draronor.core.viewmodel.TrailCamViewModel
import org.koin.android.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Each call asks the owner's ViewModelStore, so repeated calls on one owner return the same
 * TrailCamViewModel instance.
 */
internal class TrailCamViewModelProvider(
    private val owner: LifecycleOwner,
    private val qualifier: Qualifier? = null,
    private val parameters: ParametersDefinition? = null
) : () -> ViewModel {

    override fun invoke(): ViewModel {
        return owner.getViewModel<TrailCamViewModel>(qualifier = qualifier, parameters = parameters)
    }

}
