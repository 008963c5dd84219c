/*
 * Builds a BaseViewModel for Koin from the application held by this definition, three dependencies
 * resolved from the scope and one value supplied at the call site.
 */
package com.draronor.core

import com.draronor.core.mvvm.base.BaseViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class BaseViewModelDefinition(
    private val application: DraronorApplication
) : (Scope, ParametersHolder) -> BaseViewModel {

    override fun invoke(scope: Scope, parameters: ParametersHolder): BaseViewModel {
        // The three scope.get() calls resolve by the constructor's parameter types, so each of
        // those types must be registered in the graph.
        return BaseViewModel(
            application,
            scope.get(),
            scope.get(),
            scope.get(),
            // The Boolean flag must be passed in as a definition parameter
            parameters.get()
        )
    }
}
