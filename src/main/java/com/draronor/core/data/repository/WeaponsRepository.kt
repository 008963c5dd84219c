/*
 * Implements the weapons lookup by opening the legacy weapons database and running the query
 * through doQuery.
 */
package com.draronor.core.data.repository

import com.draronor.core.data.legacy.weapons.WeaponsDBORM
import com.draronor.core.data.legacy.weapons.WeaponsModel
import com.draronor.core.mvvm.HSResultNew
import com.draronor.core.util.extensions.doQuery

import java.util.ArrayList

class WeaponsRepository constructor(
    private val weaponsDBORM: WeaponsDBORM
) : IWeaponsRepository {

    override suspend fun getWeapons(): HSResultNew<ArrayList<WeaponsModel>> {
        // open() runs first, as doQuery's argument, before the lambda calls getWeapons; doQuery
        // yields the HSResultNew result.
        return doQuery(weaponsDBORM.open().db) {
            weaponsDBORM.getWeapons()
        }
    }

}
