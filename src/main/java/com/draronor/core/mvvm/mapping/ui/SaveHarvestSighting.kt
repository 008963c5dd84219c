/*
 * Saves a harvest or sighting marker, then runs the demo hunt area first-marker check, saves and
 * reselects the hunt area, logs analytics events, and leaves add mode with a map reload. New
 * markers take their position from the activity's start marker; existing ones keep their stored
 * coordinates.
 */
package com.draronor.core.mvvm.mapping.ui

import androidx.collection.LongSparseArray
import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.mvvm.mapping.HarvestSightingViewModel
import com.draronor.core.util.AirshipUtils
import com.draronor.core.util.analytics.HSAnalytics

internal suspend fun saveHarvestSighting(
    isNew: Boolean,
    sightingViewModel: HarvestSightingViewModel,
    activity: MappingActivity,
    defaultLocation: HuntAreaExt,
    mapObject: MapObject.Sighting,
    isHarvest: Boolean,
) {
    if (isNew) {
        // Each coordinate falls back to 0.0 when there is no start marker or position.
        sightingViewModel.setLocation(
            activity.markerStart?.position?.latitude ?: 0.0,
            activity.markerStart?.position?.longitude ?: 0.0
        )
    } else
        sightingViewModel.setLocation(
            sightingViewModel.mapObject.model.lat,
            sightingViewModel.mapObject.model.lng
        )

    // The model is built after setLocation so it carries the chosen coordinates; join waits for
    // the save to finish.
    val model = sightingViewModel.updateModel()
    sightingViewModel.saveModel(model).join()

    // Passes an empty LongSparseArray when there is no map fragment.
    activity.mappingViewModel.checkIfFirstMarkerAddedOnDemoHuntArea(
        activity.huntMapFragment?.markers ?: LongSparseArray(),
        model.lat,
        model.lng
    )

    activity.mappingViewModel.saveHuntArea(
        defaultLocation
    )

    val type = mapObject.model.type
    // The harvest analytics event is logged only for a new harvest whose type is non-null.
    if (type != null && isHarvest && isNew)
        HSAnalytics.logMapObjectAdded(HSAnalytics.EventType.ADD_HARVEST, type)

    // The marker placed event is logged on every save, new or edited.
    val markerType = if (isHarvest) "harvest" else "sighting"
    AirshipUtils.logEvent(
        AirshipUtils.EventName.MAP_MARKER_PLACED,
        hashMapOf(
            AirshipUtils.EventPropertyName.MARKER_TYPE to markerType
        )
    )

    activity.onActiveHuntAreaSelected(
        defaultLocation
    )

    activity.cancelAddMapObject()
    activity.huntMapFragment?.onLoadData()
}
