/*
 * Snapshot of the map screen's display state, holding any pending ScreenAlert and the current
 * MapObject. The defaults describe an idle screen with no alert, and isViewOnly is the only
 * mutable field.
 */
package com.draronor.core.mvvm.mapping.model

import com.draronor.core.mvvm.mapping.ui.MapObject

data class ViewState(
    val isLoading: Boolean = false,
    val mapObject: MapObject? = null,
    val alert: ScreenAlert? = null,
    var isViewOnly: Boolean = false,
    val isFollowingDeviceLocation: Boolean = false,
    val isCompassMeasureToolEnabled: Boolean = false,
    val isCompassEnabled: Boolean = false
)
