/*
 * Caches map items as one list, which can be read once or observed through LiveData, and cleared
 * with deleteAll.
 */
package com.draronor.core.data.room.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.draronor.core.data.room.entity.MapItemEntity

@Dao
interface MapItemsDao {

    /**
     * Conflicting rows are replaced, so reinserting an item overwrites the stored copy.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(mapItems: List<MapItemEntity>)

    @Query("DELETE FROM table_map_items")
    fun deleteAll()

    @Query("SELECT * FROM table_map_items")
    fun getMapItemsLiveData(): LiveData<List<MapItemEntity>>

    @Query("SELECT * FROM table_map_items")
    fun getMapItems(): List<MapItemEntity>

}
