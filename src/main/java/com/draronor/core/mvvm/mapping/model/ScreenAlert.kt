/*
 * Describes the dialogs the mapping screen can show, each variant carrying the callbacks run when
 * the user responds.
 */
package com.draronor.core.mvvm.mapping.model

import com.draronor.core.mvvm.mapping.ui.MapObject

sealed class ScreenAlert {
    /**
     * As these are data classes, equality compares the lambdas by reference, so two alerts built
     * with new lambdas are never equal.
     */
    data class HuntAreaRequiresSync(val onConfirm: () -> Unit, val onCancel: () -> Unit) : ScreenAlert()
    data class CancelDrawingWarning(val type: String, val onButtonPressed: (Boolean) -> Unit) : ScreenAlert()
    data class ShareObjectAlreadyExistsAtLocation(val mapObject: MapObject, val huntAreaName: String, val onButtonPressed: () -> Unit) : ScreenAlert()
    data class AddMarkerLatLng(val onConfirm: () -> Unit, val onCancel: () -> Unit) : ScreenAlert()
}
