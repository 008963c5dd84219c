package com.draronor.core.repository

import com.draronor.core.data.room.entity.TrailCamPhotoEntity
import com.draronor.core.data.room.entity.TrailCamPlacementEntityWithPhoto
import com.draronor.core.mvvm.commandintegration.data.TrailCamPhotoData

import kotlinx.coroutines.flow.Flow

/**
 * Reads return Flows from the local database. The fetch writes into that database and doesn't
 * return the data itself.
 */
interface TrailCamRepositoryInterface {

    /**
     * Gives the stored placements of the hunt area with their photo data. It reflects only what
     * has been fetched so far.
     */
    fun getTrailCamPlacementsWithPhoto(
        huntArea: Long
    ): Flow<List<TrailCamPlacementEntityWithPhoto>>

    /**
     * Fetch all trail cam placements and related photos for the given hunt area.
     *
     * @param huntArea - identifier of hunt area to fetch placements and photos
     */
    fun fetchPlacementsAndPhotos(huntArea: Long)

    /**
     * Get all photos for a trail cam placement.
     *
     * @param feature - identifier of placement feature to get photos
     *
     * @return - list of photo entities for the placement.
     */
    fun getTrailCamPhotos(feature: Long): Flow<List<TrailCamPhotoEntity>>

    /**
     * This returns the photo in basic form for the trail cam photos by taken order
     */
    fun getTrailCamPhotosByTakenDesc(id: Long): Flow<List<TrailCamPhotoData>>

    /**
     * @return - the number of photos associated to the given trail cam placement identifier
     */
    suspend fun getPhotosCountPerId(id: Long): Int
}
