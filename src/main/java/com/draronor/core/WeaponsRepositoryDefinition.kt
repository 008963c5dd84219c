/*
 * Binds IWeaponsRepository to a WeaponsRepository backed by the WeaponsDBORM from the Koin scope,
 * so callers depend only on the interface.
 */
package com.draronor.core

import com.draronor.core.data.legacy.weapons.WeaponsDBORM
import com.draronor.core.data.repository.IWeaponsRepository
import com.draronor.core.data.repository.WeaponsRepository

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object WeaponsRepositoryDefinition : (Scope, ParametersHolder) -> IWeaponsRepository {
    override fun invoke(scope: Scope, parameters: ParametersHolder): IWeaponsRepository {
        // Each invocation constructs a new WeaponsRepository; whether one is shared depends on how
        // this definition is registered.
        return WeaponsRepository(
            scope.get<WeaponsDBORM>()
        )
    }
}
