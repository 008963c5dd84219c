package com.draronor.core.mvvm.mapping.ui

import com.draronor.core.data.gson.prizelogic.PlEntry

/**
 * Manages the result of create a new hunt area for the shared map object
 */
internal class SharedObjectSaveAsHuntArea(
    private val activity: MappingActivity,
    private val mapObject: MapObject.SharedObject,
    private val huntAreaName: String,
) {
    suspend fun run() {
        // The save's return is not read; the following steps run once it returns.
        activity.mappingViewModel.saveObjectAsHuntArea(mapObject, huntAreaName)
        activity.huntMapFragment?.onLoadData()
        activity.eventTrackerDelegate.queueEvent(PlEntry.CREATE_HUNTAREA)
        activity.resetSharedObjectState()
        activity.hideBottomSheet()
    }
}
