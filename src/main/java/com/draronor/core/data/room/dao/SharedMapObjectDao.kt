/*
 * Saves, deletes and looks up shared map objects by uuid from coroutines.
 */
package com.draronor.core.data.room.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.draronor.core.data.room.entity.SharedMapObjectEntity

@Dao
interface SharedMapObjectDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(sharedMapObject: SharedMapObjectEntity)

    @Delete
    suspend fun delete(sharedMapObject: SharedMapObjectEntity)

    /**
     * Returns null when no row has that uuid. An insert with a matching key replaces the stored
     * object.
     */
    @Query("SELECT * FROM table_shared_map_objects WHERE uuid = :uuid")
    suspend fun fetchByUuid(uuid: String): SharedMapObjectEntity?
}
