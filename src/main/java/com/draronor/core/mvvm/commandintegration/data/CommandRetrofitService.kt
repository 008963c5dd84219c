/*
 * Retrofit endpoints scoped to a hunt area that list device status, page through one device's
 * images and delete a device; each suspends and returns the raw Response so callers can check the
 * status code.
 */
package com.draronor.core.mvvm.commandintegration.data

import com.draronor.core.mvvm.commandintegration.models.api.DeviceStatusResponse
import com.draronor.core.mvvm.commandintegration.models.api.Image
import retrofit2.Response
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface CommandRetrofitService {

    @GET("api/v3/stealth_cam/{huntarea_id}/")
    suspend fun fetchDeviceStatus(
        @Path("huntarea_id") huntAreaId: Long
    ): Response<List<DeviceStatusResponse>>

    /**
     * For example, offset 20 and limit 10 request images/?offset=20&limit=10 for that device.
     */
    @GET("api/v3/stealth_cam/{huntarea_id}/{device_id}/images/")
    suspend fun fetchImages(
        @Path("huntarea_id") huntAreaId: Long,
        @Path("device_id") deviceId: String,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int
    ): Response<List<Image>>

    /**
     * The body is typed Unit, so callers judge success by the response status alone.
     */
    @DELETE("api/v3/stealth_cam/{huntarea_id}/{device_id}/")
    suspend fun deleteDevice(
        @Path("huntarea_id") huntAreaId: Long,
        @Path("device_id") deviceId: String
    ): Response<Unit>

}
