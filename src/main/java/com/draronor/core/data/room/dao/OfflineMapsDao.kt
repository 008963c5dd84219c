/*
 * Stores offline map records for use from coroutines, with a Flow that emits again after each
 * change to the table.
 */
package com.draronor.core.data.room.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import com.draronor.core.data.room.entity.OfflineMapEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface OfflineMapsDao: BaseDao<OfflineMapEntity> {
    @Query("SELECT * FROM table_offline_maps WHERE local_id = :id")
    suspend fun getMapById(id: Int): OfflineMapEntity?

    @Query("SELECT * FROM table_offline_maps")
    suspend fun getAll(): List<OfflineMapEntity>

    @Query("SELECT * FROM table_offline_maps")
    fun getAllFlow(): Flow<List<OfflineMapEntity>>

    /**
     * Unlike the inherited vararg insert, this uses the default abort strategy, so a key conflict
     * throws. It returns the new row id.
     */
    @Insert
    suspend fun insert(offlineMap: OfflineMapEntity): Long

    @Update
    suspend fun update(offlineMap: OfflineMapEntity)

    @Delete
    suspend fun delete(offlineMap: OfflineMapEntity)
}
