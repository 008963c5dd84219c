/*
 * Keeps the line being drawn on the mapping screen tied to the camera. On every camera move, the
 * last point of the activity's listLocations becomes the camera target, the polyline is created or
 * updated from that list, and the distance is recomputed. It shares listLocations, currentLine,
 * googleMap and distanceAdapter with the activity, and googleMap must be set before the camera
 * moves.
 */
package com.draronor.core.activity

import android.widget.Button
import androidx.core.content.res.ResourcesCompat
import com.draronor.core.mvvm.mapping.ui.MappingActivity
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.PolylineOptions
import com.google.maps.android.SphericalUtil
import com.draronor.core.R

/**
 * Requires listLocations to hold at least two points, because the first line is built from indices
 * 0 and 1.
 */
class MappingActivityAddPointCameraMoveListener(private val activity: MappingActivity) :
    GoogleMap.OnCameraMoveListener {
    override fun onCameraMove() {
        activity.findViewById<Button>(R.id.bottomBoxAddLineShapeAddButton).isEnabled = true
        // The last point follows the camera target
        activity.listLocations[activity.listLocations.size-1] = activity.googleMap!!.cameraPosition.target
        if (activity.currentLine != null) {
            // The polyline gets the whole list, so points added to listLocations since the last
            // move appear too.
            activity.currentLine!!.points = activity.listLocations
        } else {
            // First move only: the new line starts from the first two points and is stored, so
            // later moves update it instead.
            activity.currentLine = activity.googleMap!!.addPolyline(
                PolylineOptions()
                    .width(activity.resources.getDimension(R.dimen.hunt_map_shape_stroke))
                    .color(
                        ResourcesCompat.getColor(
                            activity.resources,
                            R.color.tactical_green,
                            activity.theme
                        )
                    )
                    .add(activity.listLocations[0])
                    .add(activity.listLocations[1])
            )
        }
        // The sum of geodesic segment lengths in meters is passed to the unit adapter for display.
        activity.distanceAdapter?.setData(SphericalUtil.computeLength(activity.listLocations))
    }
}
