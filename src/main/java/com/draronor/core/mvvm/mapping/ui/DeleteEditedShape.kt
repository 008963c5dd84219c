/*
 * Deletes an edited shape and waits on join, so the map reload and the reset run only after the
 * delete finishes.
 */
package com.draronor.core.mvvm.mapping.ui

import com.draronor.core.data.model.ext.HuntAreaExt

internal suspend fun deleteEditedShape(
    activity: MappingActivity,
    mapObject: MapObject.Shape,
    defaultLocation: HuntAreaExt,
) {
    activity.mappingViewModel.deleteShape(
        mapObject.model,
        defaultLocation,
    ).join()
    activity.huntMapFragment?.onLoadData()
    activity.resetEverything()
}
