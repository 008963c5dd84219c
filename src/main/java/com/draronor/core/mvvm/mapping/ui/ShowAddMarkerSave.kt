/*
 * Saves a new marker for the current user, profile and default hunt area, then closes search and
 * add mode on success or shows a toast on failure.
 */
package com.draronor.core.mvvm.mapping.ui

import com.draronor.core.util.extensions.showLongToast

internal class ShowAddMarkerSave(
    private val mapObject: MapObject.Marker,
    private val activity: MappingActivity,
) {
    suspend fun run() {
        val model = mapObject.model
        // Missing ids fall back to 0, so no default location gives area 0.
        model.userId = activity.pUserID?.toLong() ?: 0L
        model.profileId = activity.pProfileID?.toLong() ?: 0L
        model.localHuntAreaId = activity.pDefaultLocation?.id ?: 0L
        if (activity.mappingViewModel.addMarker(mapObject.model)) {
            activity.huntMapFragment?.hideMapSearchBottomBox()
            activity.huntMapFragment?.onLoadData()
            activity.cancelAddMapObject()
        } else {
            activity.showLongToast("Failed to add the marker")
        }
    }
}
