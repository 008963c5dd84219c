/*
 * Koin definition function that builds an EventTrackerDelegate on top of the PreferencesDelegate
 * resolved from the same scope.
 */
package com.draronor.core

import com.draronor.core.mvvm.delegate.EventTrackerDelegate
import com.draronor.core.mvvm.delegate.PreferencesDelegate
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object EventTrackerDelegateSingle : (Scope, ParametersHolder) -> EventTrackerDelegate {
    override fun invoke(scope: Scope, params: ParametersHolder): EventTrackerDelegate =
        EventTrackerDelegate(scope.get<PreferencesDelegate>())
}
