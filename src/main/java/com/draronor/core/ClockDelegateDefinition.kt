/*
 * Koin definition that creates a fresh ClockDelegate on each call, taking nothing from the scope
 * or the parameters.
 */
package com.draronor.core

import com.draronor.core.mvvm.delegate.ClockDelegate

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ClockDelegateDefinition : Function2<Scope, ParametersHolder, ClockDelegate> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ClockDelegate {
        return ClockDelegate()
    }

}
