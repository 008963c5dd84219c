/*
 * Caches stands, observed per hunt area with soft-deleted rows excluded, and refreshed by
 * replacing the whole table.
 */
package com.draronor.core.data.room.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.draronor.core.data.room.entity.StandEntity

@Dao
interface StandDao : BaseDao<StandEntity> {

    @Query("SELECT * FROM table_stand WHERE remote_huntarea_id = :huntArea AND is_deleted = 0")
    fun getStandsForHuntArea(huntArea: Long): LiveData<List<StandEntity>>

    @Query("DELETE FROM table_stand")
    fun deleteStands()

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(stands: List<StandEntity>)

    /**
     * Clears the stands of every hunt area before inserting, inside one transaction, so a failed
     * insert leaves the old stands in place.
     */
    @Transaction
    fun updateStands(stands: List<StandEntity>){
        deleteStands()
        insertAll(stands)
    }

}
