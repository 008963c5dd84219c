/*
 * Rebinds Google Maps listeners to match the activity's selection mode and hunt zone flag, then
 * clears measurementFinished and resets the controls. In the default path, info windows go to the
 * hunt map fragment. In add marker, line measuring or hunt zone modes, it installs the marker
 * click listener plus mode-specific info window handling. Line and shape listeners are bound only
 * when no mode is selected.
 */
package com.draronor.core.activity

import android.widget.RelativeLayout
import com.draronor.core.R
import com.draronor.core.mvvm.mapping.ui.MappingActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import timber.log.Timber

class ResetEverythingAction(
    private val activity: MappingActivity,
    private val scope: CoroutineScope
) {

    suspend fun execute() {
        Timber.d("Resetting.")
        // With no map, all listener work is skipped, but the flag reset and resetControls still
        // run.
        if (activity.googleMap != null) {
            activity.googleMap?.setOnCameraMoveListener(null)
            // The activity is the map click listener in every mode.
            activity.googleMap?.setOnMapClickListener(activity)

            // Default path, taken for a null mode or MEASURE_AREA, and only while hunt zone UI is
            // off.
            if (activity.currentMapSelectionMode != MappingActivity.MapSelectionMode.ADD_MARKER
                && activity.currentMapSelectionMode != MappingActivity.MapSelectionMode.MEASURE_LINE
                && !activity.showHuntZoneUi
            ) {
                // Clear specific listeners that might have been set by other flows.
                activity.googleMap?.setOnMarkerClickListener(null)
                // Rebind with hunt map fragment listeners.
                activity.googleMap?.setInfoWindowAdapter(activity.huntMapFragment)
                activity.googleMap?.setOnInfoWindowClickListener(activity.huntMapFragment)
            } else {
                // Remove the listeners if they are bound.
                activity.unbindLineAndShapeListeners()
                // In these modes, marker taps are replayed as map clicks.
                activity.googleMap?.setOnMarkerClickListener(MapMarkerClickListener(activity))

                if (activity.showHuntZoneUi) {
                    activity.googleMap?.setInfoWindowAdapter(null)
                    activity.googleMap?.setOnInfoWindowClickListener(null)
                    // Cancels every job in the supplied scope; afterwards that scope cannot launch
                    // new coroutines.
                    scope.cancel()
                }

                if (activity.currentMapSelectionMode == MappingActivity.MapSelectionMode.MEASURE_LINE) {
                    activity.googleMap?.setInfoWindowAdapter(null)
                    activity.googleMap?.setOnInfoWindowClickListener(null)
                }

                // The checks are not exclusive. With hunt zone UI on and ADD_MARKER, the nulls set
                // above are overwritten here.
                if (activity.currentMapSelectionMode == MappingActivity.MapSelectionMode.ADD_MARKER) {
                    activity.googleMap?.setInfoWindowAdapter(AddMarkerInfoWindowAdapter(activity))
                    activity.googleMap?.setOnInfoWindowClickListener(AddMarkerInfoWindowClickListener(activity))
                } else {
                    // Hide the quick add marker toolbox here.
                    val bottomToolBoxAddMarker =
                        activity.findViewById<RelativeLayout>(R.id.bottomToolBoxAddMarker)
                    // Checked because the current layout may not contain this toolbox.
                    if (bottomToolBoxAddMarker != null) {
                        // Slides the toolbox down by its own height while fading it to 0 over 200
                        // ms; a 120 px toolbox ends 120 px lower and is then set to GONE.
                        bottomToolBoxAddMarker.animate()
                            .translationY(bottomToolBoxAddMarker.height.toFloat())
                            .alpha(0.0f)
                            .setDuration(200)
                            .setListener(HideLayoutOnAnimationEnd(bottomToolBoxAddMarker))
                    }
                }
            }

            // Only a null mode binds them; MEASURE_AREA or any other mode unbinds.
            if (activity.currentMapSelectionMode == null) {
                activity.bindLineAndShapeListeners()
            } else {
                activity.unbindLineAndShapeListeners()
            }
        }
        // Runs whether or not a map exists.
        activity.measurementFinished = false
        activity.resetControls()
    }
}
