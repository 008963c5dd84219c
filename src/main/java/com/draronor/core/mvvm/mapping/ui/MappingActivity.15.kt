package com.draronor.core.mvvm.mapping.ui

import android.app.AlertDialog
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.transition.TransitionManager
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.draronor.core.R
import com.draronor.core.activity.base.HuntAreaActivity
import com.draronor.core.data.model.mapping.MarkerModel
import com.draronor.core.data.model.mapping.SightingModel

class MappingActivity :
    HuntAreaActivity(),
    GoogleMap.OnMapClickListener,
    GoogleMap.OnMapLongClickListener {
    
    internal var toggleMeasureArea: ImageView? = null
    internal var toggleAddObject: ImageView? = null
    private lateinit var bottomToolBoxTrace: ConstraintLayout
    internal lateinit var addObjectLayout: LinearLayout
    private lateinit var bottomBoxAddMarker: ConstraintLayout
    private lateinit var bottomBoxAddLineDropdown: ImageView
    private lateinit var bottomBoxMeasurementType: TextView
    internal var markerStart: Marker? = null
    private var isMarkerToggled = false
    private var isMeasureToggled = false
    private var currentMapSelectionMode: MapSelectionMode? = null
    private var huntMapFragment: HuntMapUIFragment? = null

    private val addMarkerMapTouchHandler: AddMarkerMapTouchHandler = AddMarkerMapTouchHandler(this)

    /**
     * Outside the map-objects context this skips the drawer and goes straight to marker placement.
     * View-only users get the permission dialog instead.
     */
    private fun openAddObjectDrawer(isFromButtonPress: Boolean) {
        if (huntMapFragment?.selectedNavBarContext != R.id.contextMapObjects) {
            if (mappingViewModel.isViewOnly) {
                showViewOnlyPermissionDialog()
                closeObjectSelectionLayout()

                return
            } else {
                toggleAddObject?.setImageResource(R.drawable.marker_add)
            }

            // The mode is set before resetEverything, and isMarkerToggled is set after it.
            currentMapSelectionMode = MapSelectionMode.ADD_MARKER
            resetEverything()
            isMarkerToggled = true

            onSetMarkerClicked()

            return
        }

        // Animates the three buttons appearing in the drawer.
        TransitionManager.beginDelayedTransition(
            addObjectLayout,
            mapButtonOpenTransition
        )

        val markerDrawable = ContextCompat.getDrawable(
            this,
            R.drawable.marker_add
        )
        // View-only users see a dimmed icon (alpha 150 of 255) and the disabled background, but
        // the buttons are still added and clickable.
        markerDrawable?.alpha = if (mappingViewModel.isViewOnly) {
            150
        } else {
            255
        }

        var button = layoutInflater.inflate(
            R.layout.map_button,
            addObjectLayout,
            false
        ) as ImageView
        button.setImageDrawable(markerDrawable)
        button.alpha = if (mappingViewModel.isViewOnly) {
            0.9f
        } else {
            1f
        }
        button.setBackgroundResource(
            if (mappingViewModel.isViewOnly) {
                R.drawable.mapping_button_disabled_background
            } else {
                R.drawable.mapping_button_selector
            }
        )
        // The marker button needs no view-only check here because onSetMarkerClicked does that
        // check itself.
        button.setOnClickListener {
            toggleAddObject?.setImageDrawable(markerDrawable)
            onSetMarkerClicked()
        }
        // Each button is inserted at index 0, so the last one added ends up first. The final order
        // is shape, line, marker.
        addObjectLayout.addView(button, 0)

        val drawableLine = ContextCompat.getDrawable(
            this,
            R.drawable.ic_menu_draw_line
        )
        drawableLine?.alpha = if (mappingViewModel.isViewOnly) {
            150
        } else {
            255
        }

        button = layoutInflater.inflate(
            R.layout.map_button,
            addObjectLayout,
            false
        ) as ImageView
        button.setImageDrawable(drawableLine)
        button.setBackgroundResource(
            if (mappingViewModel.isViewOnly) {
                R.drawable.mapping_button_disabled_background
            } else {
                R.drawable.mapping_button_selector
            }
        )
        // Line and shape clicks repeat the view-only check, since view-only users can still open
        // the drawer.
        button.setOnClickListener {
            if (mappingViewModel.isViewOnly) {
                showViewOnlyPermissionDialog()
                closeObjectSelectionLayout()

                return@setOnClickListener
            }

            toggleAddObject?.setImageDrawable(drawableLine)
            bottomToolBoxTrace.visibility = View.GONE
            huntMapFragment?.onTraceLineUpdateUI()

            closeObjectSelectionLayout()

            // Only line mode shows the dropdown, and the label reads distance. Shape mode hides
            // the dropdown and labels it as area.
            bottomBoxAddLineDropdown.visibility = View.VISIBLE
            bottomBoxMeasurementType.text = getString(
                R.string.tool_distance
            )

            currentMapSelectionMode = MapSelectionMode.ADD_LINE
            resetEverything()
            // Runs after resetEverything, so it starts from the reset state instead of being
            // undone by it.
            initializeMeasurementAndCoordinates()
        }
        addObjectLayout.addView(button, 0)

        val drawableShape = ContextCompat.getDrawable(
            this,
            R.drawable.ic_menu_draw_shape
        )
        drawableShape?.alpha = if (!mappingViewModel.isViewOnly) {
            255
        } else {
            150
        }

        button = layoutInflater.inflate(
            R.layout.map_button,
            addObjectLayout,
            false
        ) as ImageView
        button.setImageDrawable(drawableShape)
        button.setBackgroundResource(
            if (!mappingViewModel.isViewOnly) {
                R.drawable.mapping_button_selector
            } else {
                R.drawable.mapping_button_disabled_background
            }
        )
        button.setOnClickListener {
            if (mappingViewModel.isViewOnly) {
                showViewOnlyPermissionDialog()
                closeObjectSelectionLayout()

                return@setOnClickListener
            }

            toggleAddObject?.setImageDrawable(drawableShape)
            bottomToolBoxTrace.visibility = View.GONE
            huntMapFragment?.onTraceLineUpdateUI()

            closeObjectSelectionLayout()
            bottomBoxAddLineDropdown.visibility = View.GONE
            bottomBoxMeasurementType.text = getString(R.string.tool_area)

            currentMapSelectionMode = MapSelectionMode.ADD_SHAPE
            resetEverything()
        }
        addObjectLayout.addView(button, 0)

        // Marks the drawer as toggled even when it auto-closes later.
        isMarkerToggled = true

        // Only a button press schedules the auto-close. Clearing all pending callbacks first keeps
        // just one 4000 ms close timer live when the button is pressed repeatedly.
        if (isFromButtonPress) {
            delayedAnimationHandler.removeCallbacksAndMessages(null)
            delayedAnimationHandler.postDelayed(
                { closeObjectSelectionLayout() },
                4000
            )
        }
    }

    /**
     * Enters marker placement. The bottom box is wired up and map touches are routed to
     * addMarkerMapTouchHandler.
     */
    private fun onSetMarkerClicked() {
        if (mappingViewModel.isViewOnly) {
            showViewOnlyPermissionDialog()
            closeObjectSelectionLayout()

            return
        }

        bottomToolBoxTrace.visibility = View.GONE
        huntMapFragment?.onTraceLineUpdateUI()
        closeObjectSelectionLayout()

        currentMapSelectionMode = MapSelectionMode.ADD_MARKER

        // The hint dialog appears until the user has seen it once. It can't be cancelled, so the
        // seen flag is recorded only through the OK button.
        if (!mappingViewModel.userHasSeenMarkerPlacementAlert()) {
            val builder = AlertDialog.Builder(this)
            builder.setCancelable(false)
            builder.setMessage(R.string.add_marker_subtitle)
            builder.setPositiveButton("OK") { dialog, _ ->
                mappingViewModel.markerPlacementAlertShown()
                dialog.dismiss()
            }

            builder.create()
            builder.show()
        }

        // Resets state first so that showing the add-marker box is not undone.
        resetEverything()
        bottomBoxAddMarker.visibility = View.VISIBLE

        val latLngButton = bottomBoxAddMarker.findViewById<View>(R.id.addMarkerLatLngButton) as Button
        val myLocationButton = bottomBoxAddMarker.findViewById<View>(R.id.addMarkerMyLocationButton) as Button
        val cancelButton = bottomBoxAddMarker.findViewById<View>(R.id.addMarkerCancelButton) as Button
        val subtitle = bottomBoxAddMarker.findViewById<View>(R.id.bottomBoxAddMarkerSubtitle) as TextView

        // The subtitle follows the nav context, with the generic text as the fallback.
        subtitle.setText(when (huntMapFragment?.selectedNavBarContext) {
            R.id.contextHarvests -> R.string.add_marker_subtitle_harvest
            R.id.contextSightings -> R.string.add_marker_subtitle_sighting
            R.id.contextTrailcams -> R.string.add_marker_subtitle_trailcam
            else -> R.string.add_marker_subtitle
        })

        latLngButton.setOnClickListener {
            mappingViewModel.showAddMarkerLatLngAlert()
        }

        myLocationButton.setOnClickListener {
            doWithLocationPermission(
                true,
                LocationPermissionListener(
                    this
                )
            )
        }

        cancelButton.setOnClickListener {
            cancelAddMapObject()
        }

        // Done last, once the mode and UI are in place, so map touches start placing markers.
        huntMapFragment?.mTouchableWrapperView?.setHandler(addMarkerMapTouchHandler)
    }

    /**
     * Leaves measuring. If the selected map type has a query URL the mode falls back to
     * POINT_QUERY, otherwise to no mode. The trace distance UI is cleared with an empty list.
     */
    fun cancelMeasurement() {
        isMeasureToggled = false

        toggleMeasureArea?.setImageResource(R.drawable.measure)

        currentMapSelectionMode = if (mappingViewModel.selectedMapType.value?.queryUrl != null) {
            MapSelectionMode.POINT_QUERY
        } else {
            null
        }

        resetEverything()
        closeMeasureSelectionLayout()

        huntMapFragment?.setTraceDistanceUI(
            listOf(),
            false
        )
    }

    /**
     * Same fallback as cancelMeasurement, but it also hides the bottom sheet and closes the object
     * drawer.
     */
    fun cancelAddMapObject() {
        isMarkerToggled = false

        toggleAddObject?.setImageResource(R.drawable.ic_menu_add_map_object)

        currentMapSelectionMode = if (mappingViewModel.selectedMapType.value?.queryUrl != null) {
            MapSelectionMode.POINT_QUERY
        } else {
            null
        }

        hideBottomSheet()
        resetEverything()
        closeObjectSelectionLayout()

        huntMapFragment?.setTraceDistanceUI(listOf(), false)
    }

    /**
     * Does nothing when markerStart is null. The nav context decides what is created, and an
     * unmatched context creates nothing.
     */
    internal fun addMarker() {
        markerStart?.let {
            when (huntMapFragment?.selectedNavBarContext) {
                R.id.contextMapObjects -> {
                    setMapObject(
                        MapObject.Marker(mapMarker = MarkerModel().apply {
                            location = LatLng(
                                it.position.latitude,
                                it.position.longitude
                            )
                        }, true)
                    )
                }

                // Harvests and sightings share SightingModel. The harvest field tells them apart:
                // 1 for a harvest, 0 for a sighting.
                R.id.contextHarvests -> {
                    setMapObject(MapObject.Sighting(sighting = SightingModel().apply {
                        lat = it.position.latitude
                        lng = it.position.longitude
                        harvest = 1
                    }, true))
                }

                R.id.contextSightings -> {
                    setMapObject(MapObject.Sighting(sighting = SightingModel().apply {
                        lat = it.position.latitude
                        lng = it.position.longitude
                        harvest = 0
                    }, true))
                }

                R.id.contextTrailcams -> {
                    setMapObject(MapObject.Marker(mapMarker = MarkerModel().apply {
                        location = LatLng(
                            it.position.latitude,
                            it.position.longitude
                        )
                        mType = 2
                    }, true))
                }
            }
        }
    }

    /**
     * MEASURE_LINE and MEASURE_AREA are the measuring modes. The ADD_ modes create map objects.
     */
    internal enum class MapSelectionMode {
        ADD_MARKER,
        ADD_LINE,
        ADD_SHAPE,
        MEASURE_LINE,
        MEASURE_AREA,
        POINT_QUERY
    }

    private inner class LocationPermissionListener constructor(
        val activity: MappingActivity
    ) : HuntAreaActivity.OnPermissionResultListener {
        /**
         * On grant, markerStart is cleared and a touch is replayed at the stored device location.
         * When no location is stored, the grant has no visible effect.
         */
        override fun onPermissionResult(accessGranted: Boolean) {
            if (accessGranted) {
                markerStart = null

                BasisInjection.getApplicationComponent()
                    .repositoryFactory
                    .locationRepository
                    .localLocation?.let {
                        activity.huntMapFragment?.onTouch(LatLng(it.latitude, it.longitude), null)
                }
            }
        }
    }
}
