/*
 * Stores profiles keyed by remote id, merged from server lists or cleared entirely.
 */
package com.draronor.core.data.room.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import com.draronor.core.data.room.entity.ProfileEntity

@Dao
interface ProfileDao: BaseDao<ProfileEntity> {
    @Query("SELECT * FROM table_profile WHERE remote_id = :remoteId")
    fun selectByRemoteId(remoteId: Int): ProfileEntity?

    @Query("DELETE FROM table_profile")
    fun deleteAll()

    @Update
    fun update(item: ProfileEntity)

    /**
     * For example, if remote id 7 is stored with localId 3, an incoming profile 7 gets localId 3
     * and updates that row. A remote id not yet stored is inserted.
     */
    @Transaction
    fun upsert(models: List<ProfileEntity>){
        for(model in models){
            val item = this.selectByRemoteId(model.remoteId)
            item?.let { model.localId = item.localId; this.update(model) }
                ?: this.insert(model)
        }
    }

}
