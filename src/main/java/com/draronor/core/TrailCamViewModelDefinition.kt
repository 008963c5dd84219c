/*
 * Creates a TrailCamViewModel whose single constructor argument is resolved from the Koin scope by
 * the parameter's declared type.
 */
package com.draronor.core

import com.draronor.core.viewmodel.TrailCamViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object TrailCamViewModelDefinition : (Scope, ParametersHolder) -> TrailCamViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder): TrailCamViewModel {
        return TrailCamViewModel(scope.get())
    }
}
