/*
 * Gives DAOs a shared insert that replaces any row it conflicts with.
 */
package com.draronor.core.data.room.dao

import androidx.room.Insert
import androidx.room.OnConflictStrategy

interface BaseDao<T> {

    @Insert(onConflict=OnConflictStrategy.REPLACE)
    fun insert(vararg obj: T)
}
