/*
 * Forwards hunt-area loading and map-item reads to their repositories, keeping no state of its
 * own.
 */
package com.draronor.core.mvvm.firsthuntarea

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.draronor.core.data.room.entity.MapItemEntity
import com.draronor.core.repository.HuntAreaRepository
import com.draronor.core.repository.MapItemsRepository

class FirstHuntAreaViewModel(
    private val huntAreaRepository: HuntAreaRepository,
    private val mapItemsRepository: MapItemsRepository
) : ViewModel() {
    fun loadHuntAreas() {
        huntAreaRepository.loadHuntAreas()
    }

    /**
     * Starts no load itself; this only hands back the repository's LiveData for observers.
     */
    fun fetchMapItemsList(): LiveData<List<MapItemEntity>> =
        mapItemsRepository.mapItemsList
}
