/*
 * Tracks which events still need uploading. Rows with is_synced_with_server 0 are pending, and
 * marking rows by local id sets the flag to 1.
 */
package com.draronor.core.data.room.dao

import androidx.room.Dao
import androidx.room.Query
import com.draronor.core.data.room.entity.EventEntity

@Dao
interface EventDao: BaseDao<EventEntity> {

    @Query("SELECT * FROM table_event WHERE is_synced_with_server=0")
    fun selectNotUploaded(): List<EventEntity>

    @Query("UPDATE table_event SET is_synced_with_server=1 WHERE local_id IN (:ids)")
    fun updateMarkUploadedById(ids: List<Int>)

}
