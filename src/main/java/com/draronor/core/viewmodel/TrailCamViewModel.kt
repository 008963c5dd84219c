/*
 * Connects TrailCamRepository to the UI. A hunt-area id given as a string starts a repository
 * fetch of placements and photos, while the getters turn the repository streams into LiveData.
 */
package com.draronor.core.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData

import com.draronor.core.data.room.entity.TrailCamPhotoEntity
import com.draronor.core.data.room.entity.TrailCamPlacementEntityWithPhoto
import com.draronor.core.repository.TrailCamRepository

/**
 * Trail cam overlays view model
 */
class TrailCamViewModel internal constructor(private val trailCamRepository: TrailCamRepository) :
    ViewModel() {
    fun fetchTrailCamData(huntAreaString: String?) {
        // A null or empty string returns early, and non-numeric text makes toLong throw
        // NumberFormatException.
        if (huntAreaString.isNullOrEmpty()) return
        fetchTrailCamData(huntAreaString.toLong())
    }

    private fun fetchTrailCamData(huntArea: Long) {
        trailCamRepository.fetchPlacementsAndPhotos(huntArea)
    }

    fun getTrailCamPlacementsWithPhoto(huntArea: Long): LiveData<List<TrailCamPlacementEntityWithPhoto>> {
        // asLiveData collects the flow only while the LiveData has active observers, and each call
        // builds a new LiveData.
        return trailCamRepository.getTrailCamPlacementsWithPhoto(huntArea).asLiveData()
    }

    fun getTrailCamPhotos(trailCamPlacement: Long): LiveData<List<TrailCamPhotoEntity>> {
        return trailCamRepository.getTrailCamPhotos(trailCamPlacement).asLiveData()
    }
}
