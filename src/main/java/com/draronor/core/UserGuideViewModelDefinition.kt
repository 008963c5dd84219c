/*
 * Creates a UserGuideViewModel from the application passed to this definition's constructor and
 * resolves nothing from the Koin scope or parameters.
 */
package com.draronor.core

import com.draronor.core.mvvm.userguide.UserGuideViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class UserGuideViewModelDefinition(private val application: DraronorApplication) : (Scope, ParametersHolder) -> UserGuideViewModel {
    override fun invoke(scope: Scope, parameters: ParametersHolder): UserGuideViewModel {
        return UserGuideViewModel(application)
    }
}
