package com.draronor.core.mvvm.mapping.ui

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.draronor.core.R
import com.draronor.core.activity.base.HuntAreaActivity
import com.draronor.core.data.model.mapping.LineModel
import com.draronor.core.data.model.mapping.MarkerModel
import com.draronor.core.data.model.mapping.ShapeModel
import com.draronor.core.data.model.mapping.SightingModel
import com.draronor.core.mvvm.commandintegration.models.ui.CommandDeviceStatusUI
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MappingActivity : HuntAreaActivity(), GoogleMap.OnMapClickListener, GoogleMap.OnMapLongClickListener {
    enum class MapSelectionMode {
        ADD_MARKER,
        ADD_LINE,
        ADD_SHAPE,
        MEASURE_LINE,
        MEASURE_AREA,
        POINT_QUERY
    }

    private var huntMapFragment: HuntMapUIFragment? = null
    private var measurementFinished = false
    private var googleMap: GoogleMap? = null
    private var currentMapSelectionMode: MapSelectionMode? = null
    internal var showHuntZoneUi = false
    private fun bindLineAndShapeListeners() {
        huntMapFragment?.let {
            // Polygon and polyline click listeners fire only for clickable items.
            it.polygonList.forEach {
                it.isClickable = true
            }

            it.polylineList.forEach {
                it.isClickable = true
            }
        }

        googleMap?.apply {
            setOnMarkerClickListener { marker ->
                marker.tag.let { t ->
                    when (t) {
                        is MarkerModel -> {
                            huntMapFragment?.markerClicked(t)
                        }
                        is SightingModel -> {
                            huntMapFragment?.sightingMarkerClicked(t)
                        }
                        is CommandDeviceStatusUI -> {
                            setMapObjectForCommandDevice(t)
                        }
                    }
                    // Returning false keeps the map's default marker tap behavior, so the camera
                    // centers on the marker and its info window opens.
                    false
                }
            }
            setOnPolygonClickListener { polygon ->
                polygon.tag.let { t ->
                    if(t is ShapeModel) {
                        huntMapFragment?.shapeClicked(t)
                    }
                }
            }

            setOnPolylineClickListener { polyline ->
                polyline.tag.let { t ->
                    if(t is LineModel) {
                        huntMapFragment?.lineClicked(t)
                    }
                }
            }
        }
    }

    private fun unbindLineAndShapeListeners() {
        // The map calls a bind made within 300 ms of this call is undone when this coroutine runs.
        this@MappingActivity.lifecycleScope.launch {
            // Disable line and shape clicks after a short delay
            delay(300)
            getHuntMapFragment()?.apply {
                polygonList.forEach {
                    it.isClickable = false
                }

                polylineList.forEach {
                    it.isClickable = false
                }
            }
            // Empty listeners stay installed, so later polygon and polyline taps are consumed and
            // ignored.
            googleMap?.setOnPolygonClickListener {

            }
            googleMap?.setOnPolylineClickListener {

            }
        }
    }
    fun resetEverything() {
        // Without a map, only the measurement flag and the controls are reset.
        if (googleMap != null) {
            huntMapFragment?.resetCameraPadding()
            huntMapFragment?.mTouchableWrapperView?.setHandler(null)
            googleMap!!.setOnCameraMoveListener(null)
            googleMap!!.setOnMapClickListener(this)

            if (currentMapSelectionMode == MapSelectionMode.ADD_MARKER ||
                    currentMapSelectionMode == MapSelectionMode.MEASURE_LINE || showHuntZoneUi
                    ) {
                unbindLineAndShapeListeners()
                // In these modes, tapping a marker also counts as a map tap at the marker's
                // position.
                googleMap!!.setOnMarkerClickListener { marker: Marker ->
                    onMapClick(marker.position)
                    huntMapFragment?.onMarkerClicked(marker)
                    false
                }

                if(showHuntZoneUi) {
                    googleMap!!.setInfoWindowAdapter(null)
                    googleMap!!.setOnInfoWindowClickListener(null)
                    // This return skips the listener binding below, the measurementFinished reset
                    // and resetControls().
                    return
                }
                else {
                    if (currentMapSelectionMode == MapSelectionMode.MEASURE_LINE) {
                        googleMap!!.setInfoWindowAdapter(null)
                        googleMap!!.setOnInfoWindowClickListener(null)
                    }
                    if (currentMapSelectionMode == MapSelectionMode.ADD_MARKER) {
                        googleMap!!.setInfoWindowAdapter(object:  GoogleMap.InfoWindowAdapter {
                            override fun getInfoWindow(marker: Marker): View? {
                                // Null keeps the default window frame, filled by getInfoContents.
                                return null
                            }
                            override fun getInfoContents(marker: Marker): View? {
                                // Records the marker whose info window is being built.
                                pointQueryMarker = marker
                                // The marker layout is the default and is replaced only for the
                                // harvests or sightings context.
                                var layout = R.layout.activity_add_edit_map_put_marker_here
                                getHuntMapFragment()?.selectedNavBarContext?.let {
                                    when(it) {
                                        R.id.contextHarvests -> { layout = R.layout.activity_add_edit_map_put_harvest_here }
                                        R.id.contextSightings -> { layout = R.layout.activity_add_edit_map_put_sighting_here }
                                    }
                                }
                                return layoutInflater.inflate(layout, null)
                            }
                        })
                    }
                }
            } else {
                // The fragment supplies both the info windows and their click handling.
                googleMap!!.setInfoWindowAdapter(huntMapFragment)
                googleMap!!.setOnInfoWindowClickListener(huntMapFragment)
                googleMap!!.setOnMarkerClickListener { marker: Marker ->
                    huntMapFragment?.onMarkerClicked(marker)
                    false
                }
            }
            // Lines and shapes are tappable only when no selection mode is active.
            if (currentMapSelectionMode == null) {
                bindLineAndShapeListeners()
            } else {
                unbindLineAndShapeListeners()
            }
        }

        measurementFinished = false

        resetControls()
    }
}
