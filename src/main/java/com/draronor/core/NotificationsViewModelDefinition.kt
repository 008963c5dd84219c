/*
 * Koin definition that constructs a new notifications view model on each call from the application
 * captured at construction, not from the scope.
 */
package com.draronor.core

import com.draronor.core.mvvm.notifications.NotificationsViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal class NotificationsViewModelDefinition(private val application: DraronorApplication) :
    Function2<Scope, ParametersHolder, NotificationsViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): NotificationsViewModel {
        return NotificationsViewModel(application)
    }
}
