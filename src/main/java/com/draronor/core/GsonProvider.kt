/*
 * Koin definition that builds a fresh default Gson on every call, ignoring scope and parameters.
 */
package com.draronor.core

import com.google.gson.Gson

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal val GsonProvider: (scope: Scope, params: ParametersHolder) -> Gson = { _, _ -> Gson() }
