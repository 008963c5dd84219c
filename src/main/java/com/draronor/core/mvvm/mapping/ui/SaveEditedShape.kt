/*
 * Saves an edited shape, waits for the save, updates the shape on the map, reloads data, then
 * resets the activity.
 */
package com.draronor.core.mvvm.mapping.ui

import com.draronor.core.data.model.ext.HuntAreaExt

internal suspend fun saveEditedShape(
    activity: MappingActivity,
    mapObject: MapObject.Shape,
    defaultLocation: HuntAreaExt,
) {
    activity.mappingViewModel.saveShape(
        mapObject.model,
        defaultLocation,
    ).join()
    activity.huntMapFragment?.updateShape(mapObject.model)
    activity.huntMapFragment?.onLoadData()
    activity.resetEverything()
}
