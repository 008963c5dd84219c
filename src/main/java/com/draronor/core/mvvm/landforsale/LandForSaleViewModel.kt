/*
 * Exposes the map items held by the repository to its screen, returning the repository's list as
 * observable LiveData.
 */
package com.draronor.core.mvvm.landforsale

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.draronor.core.data.room.entity.MapItemEntity
import com.draronor.core.repository.MapItemsRepository

class LandForSaleViewModel(
    private val mapItemsRepository: MapItemsRepository
) : ViewModel() {

    fun fetchMapItemsList(): LiveData<List<MapItemEntity>> {
        return mapItemsRepository.mapItemsList
    }
}
