package com.draronor.core.mvvm.mapping.ui

import com.google.android.gms.maps.GoogleMap

/**
 * A [HuntMapRenderFragment.OnMapUpdateListener] that focuses the map object on the map
 * on the next map update and then removes itself
 */
class SharedObjectMapUpdateListener(
    private val activity: MappingActivity,
    private val mapObject: MapObject.SharedObject,
) : HuntMapRenderFragment.OnMapUpdateListener {
    override fun onMapUpdate(map: GoogleMap) {
        activity.focusOnMapObject(mapObject, SharedObjectMapUpdateNoOp)
        // Clearing the listener makes the focus run once, on the first update.
        activity.huntMapFragment?.onMapUpdateListener = null
    }
}
