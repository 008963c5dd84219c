/*
 * Wraps the map item DAO: reads and clears switch to the IO dispatcher, saving runs on the
 * caller's thread, and a LiveData list exposes live table contents.
 */
package com.draronor.core.repository

import androidx.lifecycle.LiveData
import com.draronor.core.data.room.dao.MapItemsDao
import com.draronor.core.data.room.entity.MapItemEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MapItemsRepository(
    private val mapItemsDao: MapItemsDao
) {

    /**
     * Taken from the DAO once, at construction.
     */
    var mapItemsList: LiveData<List<MapItemEntity>> = mapItemsDao.getMapItemsLiveData()

    suspend fun getMapItems(): List<MapItemEntity> {
        return withContext(Dispatchers.IO) {
            mapItemsDao.getMapItems()
        }
    }

    suspend fun clearCachedMapItems() {
        withContext(Dispatchers.IO) {
            mapItemsDao.deleteAll()
        }
    }
    /**
     * Insert map item list into database.
     */
    fun saveMapItems(mapItems: List<MapItemEntity>) {
        // No dispatcher switch here, so the caller must choose a suitable thread.
        mapItemsDao.insert(mapItems)
    }
}
