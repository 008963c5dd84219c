/*
 * Stores membership requests keyed by remote id, synced from server lists and observed with each
 * requester's profile attached.
 */
package com.draronor.core.data.room.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.draronor.core.data.room.entity.HuntareaMembershipRequestEntity
import com.draronor.core.data.room.entity.HuntareaMembershipRequestWithProfile

@Dao
interface HuntareaMembershipRequestDao: BaseDao<HuntareaMembershipRequestEntity> {

    /**
     * Filters on remoteId only, so every row in the whole table that is missing from the list is
     * deleted, whatever its hunt area. An empty list clears the table.
     */
    @Query("DELETE FROM huntarea_membership_request_table WHERE remoteId NOT IN(:remoteIds)")
    fun deleteByHuntareaAndRemoteIds(remoteIds: List<Int>)

    @Transaction
    @Query("SELECT * FROM huntarea_membership_request_table")
    fun getAllHuntareaMembershipRequestsWithProfile(): LiveData<List<HuntareaMembershipRequestWithProfile>>

    @Query("SELECT * FROM huntarea_membership_request_table WHERE remoteId = :remoteId")
    fun selectByRemoteId(remoteId: Int): HuntareaMembershipRequestEntity?

    @Update
    fun update(item: HuntareaMembershipRequestEntity)

    /**
     * Works like the other upserts: a row found by remoteId lends its localId to the model, so the
     * update replaces that row.
     */
    @Transaction
    fun upsert(models: List<HuntareaMembershipRequestEntity>){
        for(model in models){
            val item = this.selectByRemoteId(model.remoteId)
            item?.let { model.localId = item.localId; this.update(model) }
                ?: this.insert(model)
        }
    }
}
