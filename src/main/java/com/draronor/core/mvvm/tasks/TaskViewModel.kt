/*
 * Hands the UI the map item LiveData held by the injected repository, with no filtering or state
 * of its own.
 */
package com.draronor.core.mvvm.tasks

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.draronor.core.data.room.entity.MapItemEntity
import com.draronor.core.repository.MapItemsRepository

class TaskViewModel(private val mapItemsRepository: MapItemsRepository) :
    ViewModel() {

    fun fetchMapItemsList(): LiveData<List<MapItemEntity>> {
        return mapItemsRepository.mapItemsList
    }

}
