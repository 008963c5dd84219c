package com.draronor.core.mvvm.mapping.ui

import android.app.AlertDialog
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.lifecycleScope
import androidx.transition.Fade
import androidx.transition.Transition
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.draronor.core.R
import com.draronor.core.activity.base.HuntAreaActivity
import com.draronor.core.data.model.mapping.LineModel
import com.draronor.core.data.model.mapping.MarkerModel
import com.draronor.core.data.model.mapping.ShapeModel
import com.draronor.core.data.model.mapping.SightingModel
import com.draronor.core.mvvm.mapping.model.ScreenAlert
import com.draronor.maps.MarkerIconLookup
import kotlinx.coroutines.launch

class MappingActivity : HuntAreaActivity(), GoogleMap.OnMapClickListener, GoogleMap.OnMapLongClickListener {

    enum class MapSelectionMode {
        ADD_MARKER, ADD_LINE, ADD_SHAPE, MEASURE_LINE, MEASURE_AREA, POINT_QUERY
    }

    /**
     * A new set is built on each read, so every caller gets its own 100 ms fade-out instance.
     */
    private val mapButtonCloseTransition: Transition
        get() {
            val transitionSet = TransitionSet()
            val fadeTransition: Transition = Fade(Fade.OUT)
            fadeTransition.duration = 100

            transitionSet.addTransition(fadeTransition)
            return transitionSet
        }

    lateinit var addLineShapeAddPoint: FloatingActionButton
    lateinit var addMeasurePointButton: FloatingActionButton
    lateinit var bottomBoxAddLineShapeCancel: TextView
    lateinit var bottomBoxAddLineShapeDoneButton: Button
    lateinit var bottomBoxQueryDescriptionHide: TextView
    lateinit var bottomToolBoxQueryDescription: RelativeLayout
    var crosshair: View? = null
    var googleMap: GoogleMap? = null
    lateinit var measurementSelectionLayout: LinearLayout
    lateinit var myLocationButton: AppCompatImageView
    lateinit var removePrevMeasurePointButton: FloatingActionButton
    lateinit var removePrevShapePointButton: FloatingActionButton
    lateinit var mapSearchButton: AppCompatImageView
    @JvmField
    var markerStart: Marker? = null
    lateinit var measurementFinishButton: Button
    lateinit var measurementToolBoxCancel: TextView
    lateinit var measurementToolboxLineDropdown: ImageView
    var toggleAddObject: ImageView? = null
    var toggleMeasureArea: ImageView? = null
    lateinit var togglePointQuery: AppCompatImageView
    var huntMapFragment: HuntMapUIFragment? = null
    private var currentMapSelectionMode: MapSelectionMode? = null
    private var isMapMoveListenerDisabled = false
    private var isMarkerToggled = false
    private var isMeasureToggled = false
    private var lastVertex: LatLng? = null
    private var markerFinish: Marker? = null
    private var measurementFinished = false
    private var removeTwoListLocationsOnReturn = false

    @JvmField
    val listLocations = ArrayList<LatLng>()
    private val vertices = ArrayList<Marker>()
    private lateinit var myLocationClickListener: View.OnClickListener
    private lateinit var onClickMapSearch: View.OnClickListener

    /**
     * Wires every control and map callback. All the lateinit views, onClickMapSearch and
     * myLocationClickListener must be assigned first, or the first access throws
     * UninitializedPropertyAccessException.
     */
    fun initialize() {

        // Measuring and adding objects are mutually exclusive, so any running measurement is
        // cancelled before the add drawer toggles.
        toggleAddObject?.setOnClickListener {
            cancelMeasurement()
            hideBottomSheet()

            if (!isMarkerToggled) {
                openAddObjectDrawer()
            } else {
                cancelAddMapObject()
            }
        }

        toggleMeasureArea?.setOnClickListener {
            cancelAddMapObject()
            if (!isMeasureToggled) {

                TransitionManager.beginDelayedTransition(measurementSelectionLayout, mapButtonOpenTransition)

                layoutInflater.inflate(R.layout.map_button, measurementSelectionLayout, false).apply {
                    this as ImageView
                    setImageResource(R.drawable.ic_measure_line)
                    setOnClickListener {
                        toggleMeasureArea?.setImageResource(R.drawable.ic_measure_line)
                        closeMeasureSelectionLayout()
                        measurementToolboxLineDropdown.visibility = View.VISIBLE
                        currentMapSelectionMode = MapSelectionMode.MEASURE_LINE
                        resetEverything()
                        initializeMeasurementAndCoordinates()
                    }
                    // Both buttons go in at index 0, so the shape button, added second, ends up
                    // ahead of the line button.
                    measurementSelectionLayout.addView(this, 0)
                }
                layoutInflater.inflate(R.layout.map_button, measurementSelectionLayout, false).apply {
                    this as ImageView
                    setImageResource(R.drawable.ic_measure_shape)
                    setOnClickListener {
                        toggleMeasureArea?.setImageResource(R.drawable.ic_measure_shape)
                        closeMeasureSelectionLayout()
                        measurementToolboxLineDropdown.visibility = View.GONE
                        currentMapSelectionMode = MapSelectionMode.MEASURE_AREA
                        resetEverything()
                    }
                    measurementSelectionLayout.addView(this, 0)
                }
                isMeasureToggled = true
                // Drops any earlier pending auto-close so that only this 4000 ms timer closes the
                // freshly opened selection.
                delayedAnimationHandler.removeCallbacksAndMessages(null)
                delayedAnimationHandler.postDelayed({
                    closeMeasureSelectionLayout()
                }, 4000)
            } else {
                cancelMeasurement()
            }
        }

        mapSearchButton.setOnClickListener(onClickMapSearch)

        huntMapFragment?.setOnMarkerSelectedListener(object : HuntMapUIFragment.OnMarkerSelectedListener {
            override fun markerSelected(model: MarkerModel) {
                val isTrailcam = MarkerIconLookup.isTrailcam(model.mType)
                val isMapObjects = huntMapFragment?.selectedNavBarContext == R.id.contextMapObjects

                // In the map objects context a trail camera marker only shows an info dialog.
                // Elsewhere it goes to the view model rather than the generic map object panel.
                if (isTrailcam && isMapObjects) {
                    AlertDialog.Builder(this@MappingActivity)
                            .setTitle(R.string.activity_trailcam_details)
                            .setMessage(R.string.trailcam_details_dialog_message)
                            .setPositiveButton(android.R.string.ok, null)
                            .show()
                } else if (isTrailcam) {
                    mappingViewModel.setTrailCamMapObject(model)
                } else {
                    setMapObject(MapObject.Marker(model, false))
                }
            }
        })

        huntMapFragment?.setOnSightingMarkerSelectedListener(object : HuntMapUIFragment.OnSightingMarkerSelectedListener {
            override fun sightingSelected(model: SightingModel) {
                setMapObject(MapObject.Sighting(model, false))
            }
        })

        huntMapFragment?.setOnLineSelectedListener(object : HuntMapUIFragment.OnLineSelectedListener {
            override fun lineSelected(model: LineModel) {
                setMapObject(MapObject.Line(model, false))
            }
        })

        huntMapFragment?.setOnShapeSelectedListener(object : HuntMapUIFragment.OnShapeSelectedListener {
            override fun shapeSelected(model: ShapeModel) {
                setMapObject(MapObject.Shape(model))
            }
        })

        huntMapFragment?.setOnMapReadyListener(object : HuntMapRenderFragment.OnMapReadyListener {
            // The map can arrive null. Every use goes through safe calls, and click listeners are
            // attached before resetEverything() runs.
            override fun onMapReady(map: GoogleMap?) {
                googleMap = map
                googleMap?.setOnMapClickListener (this@MappingActivity)
                googleMap?.setOnMapLongClickListener (this@MappingActivity)
                resetEverything()

                if (showHuntZoneUi) {
                    showHuntZone()
                }
                doWithLocationPermission(false, MapReadyPermissionListener(this@MappingActivity))
            }
        })

        bottomBoxAddLineShapeCancel.setOnClickListener {
            // Two or fewer vertices are discarded without asking. Anything longer needs
            // confirmation through the cancel-drawing alert.
            if (vertices.size <= 2){
                cancelAddMapObject()
            } else {
                val polyType = if (currentMapSelectionMode == MapSelectionMode.ADD_LINE) "line" else "shape"
                mappingViewModel.showCancelDrawingScreenAlert(ScreenAlert.CancelDrawingWarning(polyType,CancelDrawingCallback(this)))
            }
        }

        measurementToolBoxCancel.setOnClickListener {
            cancelMeasurement()
        }

        measurementFinishButton.setOnClickListener {
            // The camera listener is detached first, so the final point cannot be moved while the
            // measurement is closed.
            googleMap?.setOnCameraMoveListener(null)
            if (markerFinish != null) {
                val target = googleMap?.cameraPosition?.target
                // If the crosshair has moved off the floating finish marker, that spot is
                // committed as a real point before the marker is removed.
                if (target != markerFinish?.position) {
                    addMeasurePointButton.performClick()
                }
                markerFinish?.remove()
                markerFinish = null
            }

            // The start marker is swapped for an ordinary vertex marker at the same position, so
            // the finished measurement has no special start marker.
            markerStart?.let {
                addVertexMarker(it.position)
                markerStart?.remove()
                markerStart = null
            }

            // The button stays disabled, so a second tap cannot append points to a finished
            // measurement.
            measurementFinishButton.isEnabled = false
            measurementFinished = true
        }

        addLineShapeAddPoint.setOnClickListener { addPoint() }
        addMeasurePointButton.setOnClickListener { addPoint() }

        removePrevShapePointButton.setOnClickListener { onBackMarkerPress() }
        removePrevMeasurePointButton.setOnClickListener { onBackMarkerPress() }

        bottomBoxAddLineShapeDoneButton.setOnClickListener {
            crosshair?.visibility = View.GONE

            if (listLocations.isNotEmpty())
                lastVertex = listLocations.last()

            // Set before the final point is added, so camera movement no longer updates the
            // in-progress drawing.
            isMapMoveListenerDisabled = true
            when (currentMapSelectionMode) {
                MapSelectionMode.ADD_LINE -> {
                    lastVertex?.let {
                        val last = vertices.lastOrNull()

                        // With no vertices, last is null and never equals the location, so the
                        // point is always added then. This ensures the line ends at the last
                        // listed location.
                        if (last?.position != it) {
                            addPoint()
                        }
                    }

                    addLineBottomSheet(listLocations)
                }

                MapSelectionMode.ADD_SHAPE -> {
                    if (lastVertex != null) {
                        val last = vertices.lastOrNull()

                        // If the last location already has a vertex marker, none is added. The
                        // flag instead tells the return path to drop two entries from
                        // listLocations.
                        if (last?.position != lastVertex) {
                            addVertexMarker(lastVertex!!)
                        } else {
                            removeTwoListLocationsOnReturn = true
                        }
                    } else {
                        removeTwoListLocationsOnReturn = true
                    }

                    // Runs in lifecycleScope, so the finishing work is cancelled if the activity
                    // is destroyed first.
                    lifecycleScope.launch {
                        finishLastVertexDrawing(this@MappingActivity)

                        return@launch
                    }
                }

                else -> {}
            }
        }

        togglePointQuery.setOnClickListener {
            // Tapping again while point query is active clears the mode to null, so the button
            // acts as an on/off toggle.
            currentMapSelectionMode = if (currentMapSelectionMode != MapSelectionMode.POINT_QUERY) MapSelectionMode.POINT_QUERY else null
            resetEverything()
        }

        bottomBoxQueryDescriptionHide.setOnClickListener {
            bottomToolBoxQueryDescription.visibility = View.GONE
        }

        myLocationButton.setOnClickListener(myLocationClickListener)

        observeTrailCamProgressBar()
    }

}
