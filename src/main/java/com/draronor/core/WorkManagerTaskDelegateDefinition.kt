/*
 * Koin definition that builds the work-manager task delegate from the scope's Context; the
 * authorization delegate definition resolves this type as one of its dependencies.
 */
package com.draronor.core

import android.content.Context

import com.draronor.core.mvvm.delegate.WorkManagerTaskDelegate

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object WorkManagerTaskDelegateDefinition : Function2<Scope, ParametersHolder, WorkManagerTaskDelegate> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): WorkManagerTaskDelegate {
        return WorkManagerTaskDelegate(
            scope.get<Context>()
        )
    }

}
