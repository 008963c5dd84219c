/*
 * Stores and reads the photo rows of trail cam placements, keyed by the placement id in feature.
 * Writers insert or replace rows, and deleteAndInsert swaps a placement's whole photo set in one
 * transaction. The Flow readers re-emit from Room each time the table changes, and the count is a
 * one-shot suspend read.
 */
package com.draronor.core.data.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.draronor.core.data.room.entity.TrailCamPhotoEntity
import com.draronor.core.mvvm.commandintegration.data.TrailCamPhotoData
import kotlinx.coroutines.flow.Flow

/**
 * Photos taken by a placed trail cam; feature is the placement's id.
 */
@Dao
interface TrailCamPhotoDao {

    /**
     * With REPLACE, a row that clashes with an existing one on its primary or a unique key takes
     * that row's place instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg photos: TrailCamPhotoEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAllPhotos(photos: List<TrailCamPhotoEntity>)

    /**
     * Replaces the placement's photos in one transaction.
     */
    @Transaction
    fun deleteAndInsert(listOfPhotos: List<TrailCamPhotoEntity>, feature: Long) {
        // The delete must run first, because the reverse order would let it remove the rows just
        // inserted. An empty list leaves the placement with no photos.
        deletePhotos(feature)
        insertAllPhotos(listOfPhotos)
    }

    @Query("DELETE from TrailCamPhotoEntity WHERE feature = :feature")
    fun deletePhotos(feature: Long)

    @Query("SELECT * FROM TrailCamPhotoEntity WHERE feature = :feature")
    fun getTrailCamPhotos(feature: Long): Flow<List<TrailCamPhotoEntity>>

    /**
     * Only these two columns are read, and Room fills TrailCamPhotoData from the columns whose
     * names match.
     */
    @Query("SELECT thumbnailUrl, photoUrl FROM TrailCamPhotoEntity WHERE feature = :feature ORDER BY taken DESC")
    fun getTrailCamPhotosByTakenDesc(feature: Long): Flow<List<TrailCamPhotoData>>

    /**
     * Returns zero when the placement has no photo rows.
     */
    @Query("SELECT COUNT(feature) FROM TrailCamPhotoEntity WHERE feature = :feature")
    suspend fun getPhotosCountPerId(feature: Long): Int
}
