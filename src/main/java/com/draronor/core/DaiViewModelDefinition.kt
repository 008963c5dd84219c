/*
 * Koin definition that creates a DaiViewModel from the application passed in at construction and
 * two further dependencies that the scope resolves by type.
 */
package com.draronor.core

import com.draronor.core.mvvm.deeractivity.DaiViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class DaiViewModelDefinition(private val application: DraronorApplication) :
    Function2<Scope, ParametersHolder, DaiViewModel> {

    /**
     * The supplied parameters are never read.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): DaiViewModel {
        return DaiViewModel(
            application,
            scope.get(),
            scope.get(),
        )
    }

}
