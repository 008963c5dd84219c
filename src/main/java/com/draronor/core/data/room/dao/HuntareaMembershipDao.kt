/*
 * Keeps hunt area memberships in step with server lists. Incoming lists are upserted by remote id,
 * and rows missing from them are pruned per hunt area. Screens observe the result through
 * LiveData, either alone or joined with each member's profile.
 */
package com.draronor.core.data.room.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.draronor.core.data.room.entity.HuntareaMembershipEntity
import com.draronor.core.data.room.entity.HuntareaMembershipWithProfile

@Dao
interface HuntareaMembershipDao: BaseDao<HuntareaMembershipEntity> {
    @Query("SELECT * FROM huntarea_membership_table WHERE remoteHuntareaId = :huntareaId")
    fun getHuntareaMembershipsByHuntarea(huntareaId: Int): LiveData<MutableList<HuntareaMembershipEntity>>

    /**
     * The profile relation is loaded by a separate query, and the transaction keeps both reads
     * consistent.
     */
    @Transaction
    @Query("SELECT * FROM huntarea_membership_table WHERE remoteHuntareaId = :huntareaId")
    fun getHuntareaMembershipsByHuntareaWithProfile(huntareaId: Int): LiveData<List<HuntareaMembershipWithProfile>>

    @Transaction
    @Query("SELECT * FROM huntarea_membership_table")
    fun getAllHuntareaMembershipsWithProfile(): LiveData<List<HuntareaMembershipWithProfile>>

    @Query("SELECT * FROM huntarea_membership_table WHERE remoteId = :remoteId")
    fun selectByRemoteId(remoteId: Int): HuntareaMembershipEntity?

    @Query("SELECT * FROM huntarea_membership_table WHERE remoteHuntareaId = :huntareaId AND profileId = :profileId")
    fun selectByHuntareaAndProfileId(huntareaId: Int, profileId: Int): HuntareaMembershipEntity?

    @Query("DELETE FROM huntarea_membership_table WHERE remoteHuntareaId = :huntareaId AND remoteId NOT IN(:remoteIds)")
    fun deleteByHuntareaAndRemoteIds(huntareaId: Int, remoteIds: List<Int>)

    @Update
    fun update(item: HuntareaMembershipEntity)

    @Transaction
    fun upsert(models: List<HuntareaMembershipEntity>){
        for(model in models){
            val item = this.selectByRemoteId(model.remoteId)
            item?.let { model.localId = item.localId; this.update(model) }
                ?: this.insert(model)
        }
    }
}
