/*
 * Saves an edited line, waits for the save, updates the line on the map, resets the activity, then
 * reloads data.
 */
package com.draronor.core.mvvm.mapping.ui

import com.draronor.core.data.model.ext.HuntAreaExt

internal suspend fun saveEditedLine(
    activity: MappingActivity,
    mapObject: MapObject.Line,
    defaultLocation: HuntAreaExt,
) {
    // Pending camera update is cleared before saving, as in line deletion.
    activity.huntMapFragment?.mCameraUpdate = null
    activity.mappingViewModel.saveLine(
        mapObject.model,
        defaultLocation,
    ).join()
    activity.huntMapFragment?.updateLine(mapObject.model)
    // Reset runs before the reload here, the reverse of the order in saveEditedShape.
    activity.resetEverything()
    activity.huntMapFragment?.onLoadData()
}
