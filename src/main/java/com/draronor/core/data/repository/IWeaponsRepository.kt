/*
 * Declares the suspending weapons lookup, which returns the list wrapped in an HSResultNew result.
 */
package com.draronor.core.data.repository

import com.draronor.core.data.legacy.weapons.WeaponsModel
import com.draronor.core.mvvm.HSResultNew

import java.util.ArrayList

interface IWeaponsRepository {
    suspend fun getWeapons(): HSResultNew<ArrayList<WeaponsModel>>
}
