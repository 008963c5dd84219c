/*
 * Adds a shared object to an existing hunt area; on failure nothing changes on screen.
 */
package com.draronor.core.mvvm.mapping.ui

import com.draronor.core.data.model.ext.HuntAreaExt

/**
 * Manages the result of adding the object to a hunt area
 */
internal class SharedObjectSaveToHuntArea(
    private val activity: MappingActivity,
    private val mapObject: MapObject.SharedObject,
    private val huntArea: HuntAreaExt,
) {
    suspend fun run() {
        val success = activity.mappingViewModel.saveObjectToHuntArea(mapObject, huntArea.id)
        if(success) {
            activity.resetSharedObjectState()
            activity.hideBottomSheet()
            // Focusing is put off until the next map update, and the listener removes itself after
            // that one use.
            activity.huntMapFragment?.onMapUpdateListener =
                SharedObjectMapUpdateListener(
                    activity = activity,
                    mapObject = mapObject,
                )
        }
    }
}
