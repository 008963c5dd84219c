/*
 * Koin definition that creates a new InAppUpdate from the Context resolved out of the scope,
 * ignoring parameters.
 */
package com.draronor.core

import android.content.Context

import com.draronor.core.service.InAppUpdate

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val InAppUpdateProvider: (scope: Scope, params: ParametersHolder) -> InAppUpdate = { scope, _ -> InAppUpdate(scope.get<Context>()) }
