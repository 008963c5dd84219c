package com.draronor.core

import android.content.Context

import com.draronor.core.data.DraroNorDB

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds a new DraroNorDB from the scoped Context on every invocation.
 */
internal val DraroNorDBProvider: (scope: Scope, params: ParametersHolder) -> DraroNorDB = { scope, _ -> DraroNorDB(scope.get<Context>()) }
