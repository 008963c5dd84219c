package com.draronor.core.mvvm.mapping.ui

import android.widget.Button
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.maps.android.SphericalUtil
import com.draronor.core.R
import com.draronor.core.activity.base.HuntAreaActivity
import com.draronor.core.data.util.UnitType
import kotlinx.coroutines.launch

class MappingActivity : HuntAreaActivity(),
    GoogleMap.OnMapClickListener, GoogleMap.OnMapLongClickListener {

    companion object {}

    enum class MapSelectionMode {
        ADD_MARKER,
        ADD_LINE,
        ADD_SHAPE,
        MEASURE_LINE,
        MEASURE_AREA,
        POINT_QUERY
    }

    private var currentShape: Polygon? = null
    private var currentLine: Polyline? = null
    private var currentMapSelectionMode: MapSelectionMode? = null
    private val listLocations = arrayListOf<LatLng>()
    private var isMapMoveListenerDisabled = false

    private val vertices = arrayListOf<Marker>()
    internal var markerStart: Marker? = null
    private var markerFinish: Marker? = null

    private var huntMapFragment: HuntMapUIFragment? = null
    internal lateinit var measurementToolBoxArea: TextView
    internal lateinit var measurementFinishButton: Button
    internal lateinit var bottomBoxAddLineShapeStatus: TextView
    internal lateinit var bottomBoxAddLineShapeDoneButton: Button
    private var measurementFinished = false

    internal var googleMap: GoogleMap? = null

    private fun addPoint() {

        if (currentMapSelectionMode == MapSelectionMode.ADD_LINE ||
            currentMapSelectionMode == MapSelectionMode.MEASURE_LINE
        ) {

            // A finished measurement is cleared before a tap, so the tap starts a new one instead
            // of extending the old one.
            if (measurementFinished) {
                resetEverything()
            }

            lifecycleScope.launch {
                // This throws if the map is not yet available. Only the marker and polyline calls
                // below tolerate a null map.
                val centerTarget = googleMap!!.cameraPosition.target

                listLocations.add(centerTarget)
                addVertexMarker(centerTarget)

                if (markerStart == null) {
                    // The start and finish markers are created hidden. The start marker is placed
                    // once, at the first point. The finish marker moves to the most recent tap.
                    markerStart = googleMap?.addMarker(
                        MarkerOptions()
                            .icon(
                                BitmapDescriptorFactory.fromResource(
                                    R.drawable.ic_user_control_green
                                )
                            )
                            .visible(false)
                            .anchor(.5f, .5f)
                            .position(centerTarget)
                    )
                }

                if (markerFinish != null) {
                    markerFinish!!.position = centerTarget
                } else {
                    markerFinish = googleMap?.addMarker(
                        MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_user_control))
                            .visible(false)
                            .position(centerTarget)
                    )
                }

                if (listLocations.size > 1) {
                    setDistanceCalculationText(listLocations = listLocations)
                }

                // The first point is stored twice so the list always ends in a floating entry that
                // the camera listener keeps at the map center. Example: tap at A gives [A, A];
                // panning to B gives [A, B]; tapping at B gives [A, B, B], and the last B keeps
                // following the center.
                if (listLocations.size == 1) {
                    listLocations.add(listLocations[0])
                    val thisActivity = this@MappingActivity
                    googleMap?.run {
                        val thickness =
                            thisActivity.resources.getDimension(R.dimen.hunt_map_shape_stroke)
                        val color = ResourcesCompat.getColor(
                            thisActivity.resources, R.color.tactical_green, thisActivity.theme
                        )

                        setOnCameraMoveListener {
                            // While this flag is set, panning the map leaves the points, the line
                            // and the distance text unchanged.
                            if (thisActivity.isMapMoveListenerDisabled) {
                                return@setOnCameraMoveListener
                            }

                            val cameraPosition: CameraPosition = this.cameraPosition

                            // move the last point of the line to the center of the map
                            if (thisActivity.listLocations.size > 0)
                                // Only the last entry is overwritten, so the tapped points stay
                                // fixed while the open end follows the camera.
                                thisActivity.listLocations[thisActivity.listLocations.size - 1] =
                                    cameraPosition.target

                            // Set the lat/lng coordinates of the line
                            if (thisActivity.currentLine != null)
                                thisActivity.currentLine!!.points = thisActivity.listLocations
                            else {
                                // The finish button is enabled here when the preview line first
                                // appears. The size check below handles later taps.
                                thisActivity.measurementFinishButton.isEnabled = true

                                val mapShapeOptions = PolylineOptions().also {
                                    it.width(thickness)
                                    it.color(color)
                                    it.addAll(thisActivity.listLocations)
                                }
                                thisActivity.currentLine = this.addPolyline(mapShapeOptions)
                            }

                            if (thisActivity.listLocations.size > 0) {
                                thisActivity.setDistanceCalculationText(listLocations = thisActivity.listLocations)
                            }

                            thisActivity.getHuntMapFragment()
                                ?.setTraceDistanceUI(thisActivity.listLocations)
                        }
                    }
                }
            }

            // Done needs more than two entries: at least two tapped points plus the floating last
            // entry.
            val enabled = listLocations.size > 2
            bottomBoxAddLineShapeDoneButton.isEnabled = enabled
            bottomBoxAddLineShapeDoneButton.alpha = if (enabled) 1f else 0.5f
            measurementFinishButton.isEnabled = enabled
            measurementFinishButton.alpha = if (enabled) 1f else .5f
        }

        if (currentMapSelectionMode == MapSelectionMode.ADD_SHAPE ||
            currentMapSelectionMode == MapSelectionMode.MEASURE_AREA
        ) {

            if (measurementFinished) {
                resetEverything()
            }

            measurementToolBoxArea.text = ""
            bottomBoxAddLineShapeStatus.text = ""

            val centerTarget = googleMap!!.cameraPosition.target

            listLocations.add(centerTarget)
            addVertexMarker(centerTarget)

            if (markerStart == null) {
                markerStart = googleMap?.addMarker(
                    MarkerOptions()
                        .icon(
                            BitmapDescriptorFactory.fromResource(
                                R.drawable.ic_user_control_green
                            )
                        )
                        .visible(false)
                        .anchor(.5f, .5f)
                        .position(centerTarget)
                )

                // The duplicate gives the list a trailing floating entry, as in line mode. It
                // makes the size two, so the line branch below draws the first preview segment.
                listLocations.add(centerTarget)

                googleMap?.also {
                    val thickness = resources.getDimension(R.dimen.hunt_map_shape_stroke)
                    val color = ResourcesCompat.getColor(resources, R.color.tactical_green, theme)

                    it.setOnCameraMoveListener {
                        if (isMapMoveListenerDisabled) {
                            return@setOnCameraMoveListener
                        }

                        // move last point of the line to the center of the map
                        if (listLocations.size > 0)
                            listLocations[listLocations.size - 1] = it.cameraPosition.target

                        // draw line and update distance
                        if (currentLine != null)
                            currentLine!!.points = listLocations
                        else {
                            if (listLocations.size > 1) {
                                currentLine = it.addPolyline(
                                    PolylineOptions()
                                        .width(thickness)
                                        .color(color)
                                        .add(listLocations[0])
                                        .add(listLocations[1])
                                )
                            }
                        }

                        // computeLength returns meters along the path, including the floating
                        // entry at the center.
                        setDistanceUnit(
                            UnitType(
                                SphericalUtil.computeLength(listLocations),
                                UnitType.METER
                            )
                        )
                    }
                }
            }

            if (markerFinish == null) {
                markerFinish = googleMap?.addMarker(
                    MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_user_control))
                        .visible(false)
                        .position(centerTarget)
                )
            } else {
                markerFinish!!.position = centerTarget
            }

            // This is true only on the second tap, because this branch raises the size to four and
            // later taps only add more. Example: [A, B] plus a tap at B gives [A, B, B]; this adds
            // one more B, giving [A, B, B, B]. The preview line is then replaced by a polygon.
            if (listLocations.size == 3) {
                listLocations.add(centerTarget)

                // GoogleMap keeps a single camera-move listener, so this replaces the line-drawing
                // listener set on the first tap with one that reshapes the polygon and shows its
                // area.
                googleMap?.setOnCameraMoveListener {
                    if (isMapMoveListenerDisabled) return@setOnCameraMoveListener

                    val movedLocation: LatLng = googleMap!!.cameraPosition.target

                    if (listLocations.size > 0)
                        listLocations[listLocations.size - 1] = movedLocation

                    if (currentShape != null) {
                        currentShape!!.points = listLocations
                    }

                    // computeArea returns square meters for the ring closed from the first to the
                    // last entry, including the floating one.
                    setDistanceUnit(
                        UnitType(
                            SphericalUtil.computeArea(listLocations),
                            UnitType.METER_SQUARE
                        )
                    )
                }

                // Once a polygon is drawn the preview line is no longer needed, so it is removed
                // and the reference cleared.
                if (currentLine != null) {
                    currentLine!!.remove()
                }

                currentLine = null
            }


            if (listLocations.size > 2) {

                setDistanceUnit(
                    UnitType(SphericalUtil.computeArea(listLocations), UnitType.METER_SQUARE)
                )

                if (currentLine != null) {
                    currentLine!!.remove()
                }
                currentLine = null

                if (currentShape != null) {
                    currentShape!!.points = listLocations
                } else {
                    val shapeOptions1 = PolygonOptions().apply {
                        strokeWidth(resources.getDimension(R.dimen.hunt_map_shape_stroke))
                        strokeColor(
                            ResourcesCompat.getColor(resources, R.color.tactical_green, theme)
                        )
                        fillColor(
                            ResourcesCompat.getColor(resources, R.color.shape_fill_boundary, theme)
                        )
                        addAll(listLocations)
                    }

                    currentShape = googleMap?.addPolygon(shapeOptions1)
                }
            } else if (listLocations.size == 2) {

                val lineOptions = PolylineOptions().apply {
                    width(resources.getDimension(R.dimen.hunt_map_shape_stroke))
                    color(ResourcesCompat.getColor(resources, R.color.tactical_green, theme))
                    add(listLocations[0])
                    add(listLocations[1])
                }

                // The old segment is removed before a new one is added, so only one preview line
                // is left on the map.
                if (currentLine != null) {
                    currentLine!!.remove()
                }

                currentLine = googleMap?.addPolyline(lineOptions)
            }

            // Done needs more than three entries. The second tap already yields four entries, so a
            // polygon can be finished from two taps.
            val enabled = listLocations.size > 3
            bottomBoxAddLineShapeDoneButton.isEnabled = enabled
            bottomBoxAddLineShapeDoneButton.alpha = if (enabled) 1f else 0.5f

            measurementFinishButton.isEnabled = enabled
            measurementFinishButton.alpha = if (enabled) 1f else .5f
        }
    }

    /**
     * Each tapped point gets a visible marker kept in vertices. If the map is null, no marker is
     * added and nothing is stored.
     */
    private fun addVertexMarker(location: LatLng) {
        val markerOptions = MarkerOptions()
            .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_point_primary))
            .visible(true)
            .anchor(.5f, .5f)
            .position(location)

        googleMap?.addMarker(
            markerOptions
        )?.run {
            vertices.add(this)
        }
    }

}
