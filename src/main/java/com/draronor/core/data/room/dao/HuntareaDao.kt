/*
 * Stores hunt areas keyed by their server id and merges incoming lists into the existing rows.
 */
package com.draronor.core.data.room.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.draronor.core.data.room.entity.HuntareaEntity

@Dao
interface HuntareaDao: BaseDao<HuntareaEntity> {

    @Query("SELECT * FROM table_huntarea WHERE remote_id = :remoteId")
    fun selectByRemoteId(remoteId: Int): HuntareaEntity?

    @Update
    fun update(item: HuntareaEntity)

    /**
     * When a row with the same remoteId is stored, its localId is written into the model, which
     * mutates it, and the update then overwrites that row; otherwise the model is inserted. Two
     * models with one remoteId therefore end up as a single row.
     */
    @Transaction
    fun upsert(models: List<HuntareaEntity>){
        for(model in models){
            val item = this.selectByRemoteId(model.remoteId)
            item?.let { model.localId = item.localId; this.update(model) }
                ?: this.insert(model)
        }
    }
}
