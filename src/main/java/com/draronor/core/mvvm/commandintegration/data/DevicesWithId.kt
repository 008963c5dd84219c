/*
 * Pairs a hunt area id with the device statuses fetched for it.
 */
package com.draronor.core.mvvm.commandintegration.data

import com.draronor.core.mvvm.commandintegration.models.api.DeviceStatusResponse

data class DevicesWithId(
    val huntAreaId: Long,
    val list: List<DeviceStatusResponse>
)
