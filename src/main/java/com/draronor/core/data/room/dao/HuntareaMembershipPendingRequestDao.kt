/*
 * Holds pending membership requests per profile. They are pruned against the server's profile list
 * and observed with each profile attached.
 */
package com.draronor.core.data.room.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.draronor.core.data.room.entity.HuntareaMembershipPendingRequestEntity
import com.draronor.core.data.room.entity.HuntareaMembershipPendingRequestWithProfile

@Dao
interface HuntareaMembershipPendingRequestDao: BaseDao<HuntareaMembershipPendingRequestEntity> {

    /**
     * Removes requests in one hunt area whose profileId is not in the list. An empty list removes
     * all of that hunt area's requests.
     */
    @Transaction
    @Query("DELETE FROM huntarea_membership_pending_request_table WHERE remoteHuntareaId = :huntareaId AND profileId NOT IN(:profileIds)")
    fun pruneDeletedProfiles(huntareaId: Int, profileIds: List<Int>)

    @Transaction
    @Query("SELECT * FROM huntarea_membership_pending_request_table")
    fun getAllHuntareaMembershipRequestsWithProfile(): LiveData<List<HuntareaMembershipPendingRequestWithProfile>>

    @Query("SELECT * FROM huntarea_membership_pending_request_table WHERE profileId = :profileId")
    fun selectByProfileId(profileId: Int): HuntareaMembershipPendingRequestWithProfile?

    @Update
    fun update(item: HuntareaMembershipPendingRequestEntity)

    /**
     * Matches by profileId alone, across all hunt areas. The model is passed to update unchanged,
     * so the row that changes is whichever one has the model's primary key.
     */
    @Transaction
    fun upsert(models: List<HuntareaMembershipPendingRequestEntity>){
        for(model in models){
            val item = this.selectByProfileId(model.profileId)
            item?.let { this.update(model) }
                ?: this.insert(model)
        }
    }
}
