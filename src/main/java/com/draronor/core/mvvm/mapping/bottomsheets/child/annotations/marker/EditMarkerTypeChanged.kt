/*
 * Turns a chosen MapMarkerType into its typeId, cast to Int, and passes that to the type callback.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.marker

internal class EditMarkerTypeChanged(
    private val onMarkerTypeChanged: (Int) -> Unit
) : (MapMarkerType) -> Unit {
    override fun invoke(markerType: MapMarkerType) {
        onMarkerTypeChanged(markerType.typeId as Int)
    }
}
