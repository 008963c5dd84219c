/*
 * Keeps the map search history and exposes the five newest entries as a Flow.
 */
package com.draronor.core.data.room.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.draronor.core.data.room.entity.RecentMapSearchEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface RecentMapSearchDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(search: RecentMapSearchEntity)

    @Delete
    fun delete(search: RecentMapSearchEntity)

    @Query("DELETE FROM recent_map_search_table")
    fun deleteAll()

    /**
     * Returns at most the five rows with the highest id, newest first.
     */
    @Query("SELECT * FROM recent_map_search_table ORDER BY id DESC LIMIT 5")
    fun getRecentSearches(): Flow<List<RecentMapSearchEntity>>

    /**
     * Removes the older copy of a repeated search and inserts the new one in a single transaction,
     * so observers see only the state after both steps. If the new row receives a higher id, it
     * then comes first in getRecentSearches.
     */
    @Transaction
    fun insertDuplicate(insertSearch: RecentMapSearchEntity, deleteSearch: RecentMapSearchEntity) {
        delete(deleteSearch)
        insert(insertSearch)
    }
}
