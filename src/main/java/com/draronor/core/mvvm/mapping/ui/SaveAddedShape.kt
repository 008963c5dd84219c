/*
 * Saves a newly added shape, waits for the save, then marks the fragment's next load as a new
 * shape.
 */
package com.draronor.core.mvvm.mapping.ui

import com.draronor.core.data.model.ext.HuntAreaExt

internal suspend fun saveAddedShape(
    activity: MappingActivity,
    mapObject: MapObject.Shape,
    defaultLocation: HuntAreaExt,
) {
    activity.mappingViewModel.saveShape(
        mapObject.model,
        defaultLocation,
    ).join()
    // Set before onLoadData so that load sees the flag.
    activity.huntMapFragment?.newShape = true
    activity.huntMapFragment?.onLoadData()
}
