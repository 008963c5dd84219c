/*
 * Adds a vertex at the current map center to a measurement in progress and redraws it, keeping all
 * state on the MappingActivity receiver. Points collect in listLocations, each with a point
 * marker. The first call also places hidden start and finish markers, repeats the point as a
 * movable end entry, and hooks a camera listener. With two entries a polyline joins them. From
 * three entries on, a polygon replaces the line, and its area and closed perimeter feed both
 * bottom boxes and the shared distance adapter.
 */
package com.draronor.core.activity

import android.view.View
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.draronor.core.mvvm.mapping.ui.MappingActivity
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.google.maps.android.SphericalUtil
import com.draronor.core.R
import com.draronor.core.adapter.spinner.DistanceUnitsAdapter
import com.draronor.core.data.util.UnitType

import java.util.ArrayList
import java.util.Locale

/**
 * Requires googleMap to be set, because every marker and shape call goes through googleMap!!,
 * which throws while the map is null.
 */
fun MappingActivity.addPoint(){
    val statusView = findViewById<TextView>(R.id.bottomBoxAddLineShapeStatus)
    statusView.text = ""
    val clearView = findViewById<TextView>(R.id.bottomBoxAddLineShapeClear)
    clearView.visibility = View.VISIBLE
    val backView = findViewById<TextView>(R.id.bottomBoxAddLineShapeBack)
    backView.visibility = View.VISIBLE
    val areaView = findViewById<TextView>(R.id.measurementToolBoxArea)
    areaView.text = ""
    val clearView2 = findViewById<TextView>(R.id.measurementToolBoxClear)
    clearView2.visibility = View.VISIBLE
    // The measurement back control stays hidden once measurementFinished is true, while the
    // line-shape back control is always shown.
    if (!measurementFinished){
        val backView2 = findViewById<TextView>(R.id.measurementToolBoxBack)
        backView2.visibility = View.VISIBLE
    }

    // The new vertex is the camera target, the point under the screen center, not a tapped
    // location.
    val centerLatLng = googleMap!!.cameraPosition.target
    listLocations.add(centerLatLng)

    val markPointOptions = MarkerOptions()
        markPointOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_point_primary))
        markPointOptions.visible(true)
        markPointOptions.anchor(0.5f, 0.5f)
        markPointOptions.position(centerLatLng)
    listLocationsMarkers.add(googleMap!!.addMarker(markPointOptions))

    // A null markerStart marks the first point of a new measurement; after this block
    // listLocations holds that point twice, e.g. [A, A].
    if (markerStart == null){
        // Add the start marker
        val markerStartOptions = MarkerOptions()
            markerStartOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_user_control_green))
            markerStartOptions.visible(false)
            markerStartOptions.anchor(0.5f, 0.5f)
            markerStartOptions.position(centerLatLng)

        markerStart = googleMap!!.addMarker(markerStartOptions)

        // Add the end point
        listLocations.add(centerLatLng)

        // Both entries are the same point here, so the adapter starts with a length of 0 meters.
        if (distanceAdapter == null){
            distanceAdapter = DistanceUnitsAdapter(isImperial = isImperial,
                distance = SphericalUtil.computeLength(listLocations),
                UnitType.METER
            )
        }else{
            distanceAdapter?.data = SphericalUtil.computeLength(listLocations)
        }
        findViewById<TextView>(R.id.addLineShapeDescription).visibility = View.GONE

        findViewById<Spinner>(R.id.bottomBoxAddLineShapeSpinner)?.isEnabled = true
        findViewById<Spinner>(R.id.bottomBoxAddLineShapeSpinner).visibility = View.VISIBLE
        // Both spinners get the same adapter instance, so a single data assignment later feeds
        // both boxes.
        findViewById<Spinner>(R.id.bottomBoxAddLineShapeSpinner).adapter = distanceAdapter

        findViewById<Spinner>(R.id.measurementToolBoxUnitSpinner)?.isEnabled = true
        findViewById<Spinner>(R.id.measurementToolBoxUnitSpinner).visibility = View.VISIBLE
        findViewById<Spinner>(R.id.measurementToolBoxUnitSpinner).adapter = distanceAdapter

        // This listener is replaced when the list reaches three entries, because the map keeps
        // only one camera move listener.
        googleMap?.setOnCameraMoveListener(addPointCameraListener(activity = this))
    }
    if (markerFinish == null) {
        // Add the finish marker
        val markerFinishOptions = MarkerOptions()
            markerFinishOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_user_control))
            markerFinishOptions.visible(false)
            markerFinishOptions.position(centerLatLng)

        markerFinish = googleMap!!.addMarker(markerFinishOptions)

    }else{
        // On later calls the hidden finish marker only moves to the newest vertex.
        markerFinish!!.position = centerLatLng
    }
    if (listLocations.size == 3) {
        // finish marker, a point and the starting location
        listLocations.add(centerLatLng)

        // From here on, each camera move overwrites the last entry with the current center, so the
        // polygon's final vertex follows the map until the next addPoint call.
        googleMap?.setOnCameraMoveListener {
            val currentLatLng: LatLng = googleMap!!.cameraPosition.target
            listLocations[listLocations.size - 1] = currentLatLng
            if (currentShape != null)
                currentShape!!.points = listLocations

            // Adding the first point to the copy closes the ring: for A, B, C the length is AB +
            // BC + CA, the perimeter rather than the open path.
            val distanceLocations: ArrayList<LatLng?> = ArrayList()
            distanceLocations.addAll(listLocations)
            distanceLocations.add(distanceLocations[0])
            // computeArea treats listLocations as a closed polygon in square meters; with
            // Locale.US and %.2f, a value of 1.234 shows as "1.23" with a dot separator on any
            // device locale.
            val sa = UnitType(
                SphericalUtil.computeArea(listLocations),
                UnitType.METER_SQUARE
            )
            if (isImperial) {
                findViewById<TextView>(R.id.bottomBoxAddLineShapeStatus).text = String.format(
                    Locale.US,
                    "%.2f acres",
                    sa.tryConversionTo(UnitType.ACRE)
                )

                findViewById<TextView>(R.id.measurementToolBoxArea).text = String.format(Locale.US,"%.2f acres", sa.tryConversionTo(UnitType.ACRE))

            } else {
                findViewById<TextView>(R.id.bottomBoxAddLineShapeStatus).text = String.format(
                    Locale.US,
                    "%.2f hectares",
                    sa.tryConversionTo(UnitType.HECTARE)
                )
                findViewById<TextView>(R.id.measurementToolBoxArea).text = String.format(Locale.US,"%.2f hectares", sa.tryConversionTo(UnitType.HECTARE))

            }
            if (distanceAdapter != null)
                distanceAdapter?.data = SphericalUtil.computeLength(distanceLocations)
        }

        // Once a polygon takes over, the two-point preview line is removed and cleared, so later
        // calls skip removing it again.
        if (currentLine != null)
            currentLine!!.remove()

        currentLine = null
    }
    // This block runs the same area and perimeter update as the camera listener once right away,
    // so the display is current before the camera moves.
    if (listLocations.size > 2) {
        findViewById<Button>(R.id.bottomBoxAddLineShapeAddButton).isEnabled = true
        findViewById<Button>(R.id.measurementFinishButton).isEnabled = true
        val distanceLocations: ArrayList<LatLng?> = ArrayList()
        distanceLocations.addAll(listLocations)
        distanceLocations.add(distanceLocations[0])
        val sa = UnitType(
            SphericalUtil.computeArea(listLocations),
            UnitType.METER_SQUARE
        )
        if (isImperial) {
            findViewById<TextView>(R.id.bottomBoxAddLineShapeStatus).text = String.format(
                Locale.US,
                "%.2f acres",
                sa.tryConversionTo(UnitType.ACRE)
            )

            findViewById<TextView>(R.id.measurementToolBoxArea).text = String.format(Locale.US,"%.2f acres", sa.tryConversionTo(UnitType.ACRE))

        } else {
            findViewById<TextView>(R.id.bottomBoxAddLineShapeStatus).text = String.format(
                Locale.US,
                "%.2f hectares",
                sa.tryConversionTo(UnitType.HECTARE)
            )
            findViewById<TextView>(R.id.measurementToolBoxArea).text = String.format(Locale.US,"%.2f hectares", sa.tryConversionTo(UnitType.HECTARE))

        }

        if (distanceAdapter == null) {
            distanceAdapter = DistanceUnitsAdapter(
                isImperial,
                SphericalUtil.computeLength(distanceLocations),
                UnitType.METER
            )
        }else {
            if (distanceAdapter != null) distanceAdapter?.data =
                SphericalUtil.computeLength(distanceLocations)
        }

        findViewById<TextView>(R.id.addLineShapeDescription).visibility = View.GONE
        findViewById<Spinner>(R.id.bottomBoxAddLineShapeSpinner).visibility = View.VISIBLE
        findViewById<Spinner>(R.id.bottomBoxAddLineShapeSpinner).adapter = distanceAdapter

        findViewById<Spinner>(R.id.measurementToolBoxUnitSpinner).visibility = View.VISIBLE
        findViewById<Spinner>(R.id.measurementToolBoxUnitSpinner).adapter = distanceAdapter

        if (currentLine != null)
            currentLine!!.remove()

        currentLine = null
        // An existing polygon only gets its vertex list replaced; otherwise a polygon is built
        // with the themed stroke and fill and stored in currentShape.
        if (currentShape != null) {
            if (currentShape != null)
                currentShape!!.points = listLocations
        }else{
            val polygonOptions = PolygonOptions()
                polygonOptions.strokeWidth(
                    resources.getDimension(R.dimen.hunt_map_shape_stroke)
                )

                polygonOptions.strokeColor(ResourcesCompat.getColor(resources, R.color.tactical_green, theme))

                polygonOptions.fillColor(ResourcesCompat.getColor(resources, R.color.shape_fill_boundary, theme))
            for (point in listLocations)
                polygonOptions.add(point)
            currentShape = googleMap!!.addPolygon(polygonOptions)
        }
    }else if (listLocations.size == 2){
        // With two entries (after the first point both are the same location), a fresh polyline
        // joins them and replaces any earlier one.
        val polylineOptions = PolylineOptions()
            polylineOptions.width(resources.getDimension(R.dimen.hunt_map_shape_stroke))
            polylineOptions.color(ResourcesCompat.getColor(resources, R.color.tactical_green, theme))
            polylineOptions.add(listLocations[0])
            polylineOptions.add(listLocations[1])
        if (currentLine != null)
            currentLine!!.remove()
        currentLine = googleMap!!.addPolyline(polylineOptions)
    }
}
