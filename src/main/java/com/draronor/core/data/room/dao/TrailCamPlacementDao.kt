/*
 * Stores trail cam placements by hunt area: it inserts or replaces rows, clears an area and
 * observes an area's placements as Flows. The joined query joins TrailCamPhotoEntity twice. The
 * first join picks the photo with the highest id of each placement for the thumbnail. The second
 * fans out one row per photo so COUNT can count them, and GROUP BY folds the rows back to one per
 * placement. A placement with no photos still appears, with a null thumbnail and a count of 0.
 */
package com.draronor.core.data.room.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.draronor.core.data.room.entity.TrailCamPlacementEntity
import com.draronor.core.data.room.entity.TrailCamPlacementEntityWithPhoto
import kotlinx.coroutines.flow.Flow

/**
 * Trail cams placed in a hunt area.
 */
@Dao
interface TrailCamPlacementDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg camPlacement: TrailCamPlacementEntity)

    @Query("DELETE FROM TrailCamPlacementEntity WHERE huntArea = :huntArea")
    fun deleteForHuntArea(huntArea: Long)

    /**
     * Emits a new list whenever the placement table changes.
     */
    @Query("SELECT * FROM TrailCamPlacementEntity WHERE huntArea = :huntArea")
    fun getTrailCamPlacements(huntArea: Long): Flow<List<TrailCamPlacementEntity>>

    /**
     * Each placement with its newest photo's thumbnail and its photo count.
     */
    @Query("SELECT TrailCamPlacementEntity.*, MAX(photo.thumbnailUrl) AS thumbnailUrl, COUNT(TrailCamPhotoEntity.id) AS photoCount FROM TrailCamPlacementEntity LEFT JOIN TrailCamPhotoEntity photo ON photo.id = (select max(pj.id) FROM TrailCamPhotoEntity pj WHERE pj.feature = TrailCamPlacementEntity.id) LEFT JOIN TrailCamPhotoEntity ON TrailCamPhotoEntity.feature = TrailCamPlacementEntity.id WHERE TrailCamPlacementEntity.huntArea = :huntArea GROUP BY TrailCamPlacementEntity.id")
    fun getTrailCamPlacementsWithPhoto(huntArea: Long): Flow<List<TrailCamPlacementEntityWithPhoto>>
}
