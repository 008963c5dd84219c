/*
 * Hands the UI the repository's map item list as LiveData, returning the repository's own instance
 * unchanged.
 */
package com.draronor.core.mvvm.friendlocator

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.draronor.core.data.room.entity.MapItemEntity
import com.draronor.core.repository.MapItemsRepository

class FriendLocatorViewModel(private val mapItemsRepository: MapItemsRepository) : ViewModel() {




    fun fetchMapItemsList(): LiveData<List<MapItemEntity>> {
        return mapItemsRepository.mapItemsList
    }

}
