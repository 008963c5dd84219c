/*
 * Deletes an edited line, waits for the deletion to finish, then reloads the map data and resets
 * the activity.
 */
package com.draronor.core.mvvm.mapping.ui

import com.draronor.core.data.model.ext.HuntAreaExt

internal suspend fun deleteEditedLine(
    activity: MappingActivity,
    mapObject: MapObject.Line,
    defaultLocation: HuntAreaExt,
) {
    // Pending camera update is cleared before deleting; the shape deletion path does not clear it.
    activity.huntMapFragment?.mCameraUpdate = null
    activity.mappingViewModel.deleteLine(
        mapObject.model,
        defaultLocation,
    ).join()
    activity.huntMapFragment?.onLoadData()
    activity.resetEverything()
}
