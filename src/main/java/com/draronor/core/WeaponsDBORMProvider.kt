/*
 * Koin definition that constructs a WeaponsDBORM from the application alone.
 */
package com.draronor.core

import com.draronor.core.data.legacy.weapons.WeaponsDBORM

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Legacy dependencies
 */
internal class WeaponsDBORMProvider(private val application: DraronorApplication) : (Scope, ParametersHolder) -> WeaponsDBORM {
    /**
     * A new instance is built on every call rather than taken from roomDatabase, and scope and
     * parameters go unused.
     */
    override fun invoke(scope: Scope, params: ParametersHolder) = WeaponsDBORM(application)
}
