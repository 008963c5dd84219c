/*
 * Koin definition that builds the analytics delegate from the scope's Context and authorization
 * delegate.
 */
package com.draronor.core

import android.content.Context

import com.draronor.core.mvvm.delegate.AnalyticsDelegate
import com.draronor.core.mvvm.delegate.AuthorizationDelegate

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AnalyticsDelegateDefinition :
    Function2<Scope, ParametersHolder, AnalyticsDelegate> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): AnalyticsDelegate {
        // The parameters holder is ignored, so both arguments come from the scope alone.
        return AnalyticsDelegate(
            scope.get<Context>(),
            scope.get<AuthorizationDelegate>()
        )
    }

}
