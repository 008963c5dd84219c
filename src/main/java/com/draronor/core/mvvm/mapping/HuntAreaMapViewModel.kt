/*
 * Exposes the locally stored map items from MapItemsRepository as LiveData for a map screen. It
 * adds no state or transformation of its own.
 */
package com.draronor.core.mvvm.mapping

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.draronor.core.data.room.entity.MapItemEntity
import com.draronor.core.repository.MapItemsRepository

class HuntAreaMapViewModel(
    private val mapItemsRepository: MapItemsRepository
) : ViewModel() {

    /**
     * Fetch stored MapItems information.
     */
    fun fetchMapItemsList(): LiveData<List<MapItemEntity>> = mapItemsRepository.mapItemsList
}
