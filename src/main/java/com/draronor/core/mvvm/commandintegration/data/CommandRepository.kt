/*
 * Contract for reading devices and pages of images from local storage, and for fetching device
 * status and images from the server and saving them locally.
 */
package com.draronor.core.mvvm.commandintegration.data

import com.draronor.core.mvvm.HSNetworkResult
import com.draronor.core.mvvm.commandintegration.models.ui.ImageUI
import kotlinx.coroutines.flow.Flow

interface CommandRepository {

    /**
     * Unlike the other reads, this is not suspend and returns a Flow for callers to collect.
     */
    fun fetchDevicesFromDB(huntAreaId: Long): Flow<List<CommandDeviceEntityWithThumbnail>>
    suspend fun fetchDeviceIds(huntAreaId: Long): List<String>
    /**
     * Pages by offset and pageSize; for example, offset 40 with pageSize 20 asks for the third
     * page.
     */
    suspend fun fetchPhotosPerDeviceFromDB(
        deviceId: String,
        offset: Int,
        pageSize: Int
    ): List<ImageUI>
    suspend fun deleteTrailCamFromHuntArea(huntAreaId: Long, deviceId: String): HSNetworkResult<Unit>
    suspend fun fetchDeviceStatusAndSaveLocally(huntAreaIds: List<Long>)
    suspend fun fetchImagesAndSaveLocally(
        huntAreaId: Long,
        deviceIdList: List<String>,
        offset: Int,
        pageSize: Int,
        deleteCache: Boolean = false
    )
}
