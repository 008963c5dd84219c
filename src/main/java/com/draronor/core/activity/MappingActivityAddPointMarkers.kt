/*
 * Each call adds a vertex at the current camera centre to `listLocations`, with a visible marker
 * in `listLocationsMarkers`. Hidden start and finish markers sit on the first and newest vertex.
 * On the first vertex, a camera-move listener is installed that drags the list's last entry along
 * with the camera. It also redraws the polyline and pushes the path length to `distanceAdapter`,
 * which both the line-shape and measurement-tool panels display.
 */
package com.draronor.core.activity

import android.view.View
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.draronor.core.mvvm.mapping.ui.MappingActivity
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.google.maps.android.SphericalUtil
import com.draronor.core.R
import com.draronor.core.adapter.spinner.DistanceUnitsAdapter
import com.draronor.core.data.util.UnitType

fun MappingActivity.addPointMarkers() {
    // Both panels are prepared in step: the status text is cleared and the clear and back controls
    // are shown.
    findViewById<TextView>(R.id.bottomBoxAddLineShapeStatus).text = ""
    findViewById<TextView>(R.id.bottomBoxAddLineShapeClear).visibility = View.VISIBLE
    findViewById<TextView>(R.id.bottomBoxAddLineShapeBack).visibility = View.VISIBLE

    findViewById<TextView>(R.id.measurementToolBoxArea).text = ""
    findViewById<TextView>(R.id.measurementToolBoxClear).visibility = View.VISIBLE
    // Back stays hidden once the measurement is finished.
    if(!measurementFinished)
        findViewById<TextView>(R.id.measurementToolBoxBack).visibility = View.VISIBLE

    val target = googleMap!!.cameraPosition.target
    listLocations.add(target)

    listLocationsMarkers.add(googleMap!!.addMarker(
        MarkerOptions()
            .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_point_primary))
            .visible(true)
            .anchor(0.5f, 0.5f)
            .position(target)
    ))

    // The start marker is made only once, at the first vertex, and is never moved here.
    if(markerStart == null) {
        markerStart = googleMap!!.addMarker(
            MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_user_control_green))
                .visible(false)
                .anchor(0.5f, 0.5f)
                .position(target)
        )
    }

    // The finish marker is moved to, or created at, the newest vertex.
    if(markerFinish != null) {
        markerFinish!!.position = target
    } else {
        markerFinish = googleMap!!.addMarker(
            MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_user_control))
                .visible(false)
                .position(target)
        )
    }

    // Duplicating the first vertex gives a zero-length two-point path whose last entry becomes the
    // live end. Example: [A] becomes [A, A]; a move to C gives [A, C]; a later call at T gives [A,
    // C, T], fixing C and making T live.
    if(listLocations.size == 1) {
        listLocations.add(listLocations[0])

        // Built once, then only reset on later first vertices; its starting value is the zero
        // length of [A, A].
        if(distanceAdapter == null)
            distanceAdapter = DistanceUnitsAdapter(
                isImperial,
                SphericalUtil.computeLength(listLocations),
                UnitType.METER
            )

        distanceAdapter?.resetViews()

        findViewById<TextView>(R.id.addLineShapeDescription).visibility = View.GONE
        findViewById<Spinner>(R.id.bottomBoxAddLineShapeSpinner).visibility = View.VISIBLE
        // One adapter feeds both spinners, so they always show the same length.
        findViewById<Spinner>(R.id.bottomBoxAddLineShapeSpinner).adapter = distanceAdapter
        findViewById<Spinner>(R.id.measurementToolBoxUnitSpinner).visibility = View.VISIBLE
        findViewById<Spinner>(R.id.measurementToolBoxUnitSpinner).adapter = distanceAdapter

        if(googleMap != null)
            // Installed only on the first vertex; later calls rely on it to keep moving the live
            // end.
            googleMap!!.setOnCameraMoveListener {
                val position = googleMap!!.cameraPosition

                findViewById<TextView>(R.id.addLineShapeDescription).visibility = View.GONE

                findViewById<Spinner>(R.id.bottomBoxAddLineShapeSpinner).visibility = View.VISIBLE
                findViewById<Spinner>(R.id.bottomBoxAddLineShapeSpinner).isEnabled = true

                findViewById<Spinner>(R.id.measurementToolBoxUnitSpinner).visibility = View.VISIBLE
                findViewById<Spinner>(R.id.measurementToolBoxUnitSpinner).isEnabled = true

                val target = position.target
                listLocations[listLocations.size - 1] = target
                // The polyline is created on the first camera move, which is also when the add and
                // finish buttons are enabled; later moves only hand it the updated list.
                if(currentLine != null) {
                    currentLine!!.points = listLocations
                } else {
                    findViewById<Button>(R.id.bottomBoxAddLineShapeAddButton).isEnabled = true
                    findViewById<Button>(R.id.measurementFinishButton).isEnabled = true

                    val _polylineOptions =
                        PolylineOptions()
                            .width(resources.getDimension(R.dimen.hunt_map_shape_stroke))
                            .color(
                                ResourcesCompat.getColor(
                                    resources,
                                    R.color.tactical_green,
                                    theme
                                )
                            )

                    for (location in listLocations)
                        _polylineOptions.add(location)

                    currentLine = googleMap!!.addPolyline(_polylineOptions)
                }

                // Length in metres over every segment, including the live one.
                distanceAdapter?.setData(SphericalUtil.computeLength(listLocations))
            }
    }
}
