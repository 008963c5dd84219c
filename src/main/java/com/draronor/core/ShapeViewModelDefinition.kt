/*
 * Koin definition that builds the shape view model from the scope's Application and UserSettings.
 */
package com.draronor.core

import android.app.Application

import com.draronor.core.mvvm.delegate.UserSettings
import com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.shape.ShapeViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ShapeViewModelDefinition : Function2<Scope, ParametersHolder, ShapeViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ShapeViewModel {
        // It resolves the base Application type, not DraronorApplication, so the scope needs a
        // binding under that type.
        return ShapeViewModel(
            scope.get<Application>(),
            scope.get<UserSettings>()
        )
    }

}
