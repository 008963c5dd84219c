/*
 * Saves a drawn line under the default hunt area and current user, then clears the trace, reloads
 * the map and leaves add mode.
 */
package com.draronor.core.mvvm.mapping.ui

import com.draronor.core.data.model.ext.HuntAreaExt

internal class ShowAddLineSaveAction(
    private val mapObject: MapObject.Line,
    private val defaultLocation: HuntAreaExt,
    private val activity: MappingActivity,
) : (MapObject.Line) -> Unit {

    /**
     * The line argument is ignored; the model given to the constructor is the one saved.
     */
    override fun invoke(line: MapObject.Line) {
        mapObject.model.locationKey = defaultLocation.id
        mapObject.model.userID = activity.pUserID
        mapObject.model.profileId = activity.pProfileID
        activity.mappingViewModel.saveLine(mapObject.model, defaultLocation)
        activity.huntMapFragment?.onTraceLineClear()
        activity.huntMapFragment?.onLoadData()
        activity.currentMapSelectionMode = null
        activity.cancelAddMapObject()
    }
}
