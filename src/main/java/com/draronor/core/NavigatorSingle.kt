/*
 * Koin definition function that ignores its scope and parameters and constructs a new Navigator on
 * each call.
 */
package com.draronor.core

import com.draronor.core.ui.navigation.Navigator
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object NavigatorSingle : (Scope, ParametersHolder) -> Navigator {
    override fun invoke(_scope: Scope, _params: ParametersHolder): Navigator =
        Navigator()
}
