package com.draronor.core.mvvm.commandintegration.models.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface CommandDevicesImagesDao {
    /**
     * Every call applies OFFSET to the same fixed order, so consecutive pages are taken from one
     * fixed order.
     */
    @Query("SELECT * FROM command_device_images WHERE device_id = :deviceId ORDER BY rowid LIMIT :pageSize OFFSET :offset")
    suspend fun getImagesById(deviceId: String, offset: Int, pageSize: Int): List<CommandDeviceImagesEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(images: List<CommandDeviceImagesEntity>)

    @Query("DELETE FROM command_device_images WHERE device_id in (:ids)")
    suspend fun deleteByIds(ids: List<String>): Int
    /**
     * Clears every image of the given devices, then inserts the new list.
     */
    suspend fun deleteByIdAndSaveImages(ids: List<String>, images: List<CommandDeviceImagesEntity>) {
        deleteByIds(ids)
        insert(images)
    }
}
