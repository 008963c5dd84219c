/*
 * Caches featured content as one list that is replaced all at once and observed through LiveData.
 */
package com.draronor.core.data.room.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.draronor.core.data.room.entity.FeaturedContentEntity

@Dao
interface FeaturedContentDao {
    @Query("SELECT * FROM table_featured_content")
    fun getFeaturedContent(): LiveData<List<FeaturedContentEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(featuredContentList: List<FeaturedContentEntity>)

    @Query("DELETE FROM table_featured_content")
    fun deleteAllFeaturedContent()

    /**
     * Both steps run in one transaction, so a failing insert rolls back the delete and the
     * previous rows remain.
     */
    @Transaction
    fun deleteAllAndInsert(entries: List<FeaturedContentEntity>){
        deleteAllFeaturedContent()
        insert(entries)
    }
}
