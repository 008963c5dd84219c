/*
 * Room DAO that reads, deletes and replaces command_devices rows for a hunt area. Every query
 * filters on isExternalOwner = 0, so rows where it is 1 or null are never read or deleted here.
 */
package com.draronor.core.mvvm.commandintegration.models.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.draronor.core.mvvm.commandintegration.data.CommandDeviceEntityWithThumbnail
import kotlinx.coroutines.flow.Flow

@Dao
interface CommandDevicesDao {

    /**
     * ORDER BY RANDOM() is evaluated again on each emission, so list order changes between
     * updates.
     */
    @Query(
        "SELECT * FROM command_devices " +
            "WHERE huntareaId = :huntAreaId AND isExternalOwner = 0 " +
            "ORDER BY RANDOM() "
    )
    fun getDevicesWithThumbnailByHuntArea(huntAreaId: Long): Flow<List<CommandDeviceEntityWithThumbnail>>

    @Query("SELECT deviceId FROM command_devices WHERE isExternalOwner = 0 AND huntareaId = :huntAreaId")
    suspend fun getDeviceIds(huntAreaId: Long): List<String>

    @Query("DELETE FROM command_devices WHERE deviceId in (:ids) AND isExternalOwner = 0")
    suspend fun deleteByIds(ids: List<Long>): Int

    /**
     * REPLACE overwrites any row with the same id primary key.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(devices: List<CommandDeviceEntity>)
    /**
     * The delete runs first, so a device that is both in idList and in devices ends up stored with
     * its new values.
     */
    suspend fun deleteByIdAndSaveDevices(idList: List<Long>, devices: List<CommandDeviceEntity>) {
        deleteByIds(idList)
        insert(devices)
    }

    /**
     * Removes a device only from the given hunt area.
     */
    @Query(
        "DELETE FROM command_devices " +
            "WHERE deviceId = :deviceId AND huntareaId = :huntAreaId AND isExternalOwner = 0"
    )
    suspend fun deleteDeviceFromHuntArea(huntAreaId: Long, deviceId: String)
}
