package com.draronor.core.mvvm.mapping.ui

import android.content.SharedPreferences
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.snackbar.Snackbar
import com.draronor.core.R
import com.draronor.core.activity.base.HuntAreaActivity
import com.draronor.core.data.model.mapping.TaskModel
import com.draronor.core.data.util.UnitType
import com.draronor.core.ui.view.showcaseviewlib.GuideView
import com.draronor.core.ui.view.showcaseviewlib.config.DismissType
import com.draronor.core.ui.view.showcaseviewlib.config.Gravity

class MappingActivity : HuntAreaActivity(), GoogleMap.OnMapClickListener, GoogleMap.OnMapLongClickListener {

    private lateinit var guideViewPrefs: SharedPreferences

    internal lateinit var addObjectLayout: LinearLayout

    private var huntMapFragment: HuntMapUIFragment? = null

    /**
     * Runs a chained tour. Each step's dismiss listener shows the next step, and a tap anywhere
     * dismisses, so the listener order is the tour order. Reordering the steps means rewiring
     * these listeners.
     */
    private fun showGuideView(step: GuideViewStep) {
        // Show view to user
        val builder: GuideView.Builder = GuideView.Builder(this)
            .setContentText(
                getString(step.promptStringResource)
            )
            .setDismissType(DismissType.anywhere)

        when (step) {
            GuideViewStep.INITIAL -> {
                builder.setGravity(Gravity.center)
                    .setGuideListener {
                        showGuideView(GuideViewStep.BOTTOM_BAR)
                        // The sync-required box is hidden once the first step is dismissed.
                        bottomBoxSyncRequired.visibility = View.GONE
                    }
            }

            GuideViewStep.BOTTOM_BAR -> {
                builder.setGravity(Gravity.center)
                    .setTargetView(bottomNavigationView)
                    .setGuideListener {
                        val frag = huntMapFragment
                        // With the stand-reservations tab selected, the tour skips every
                        // map-object, trace, measure, filter, layer and hunt-area step and goes
                        // straight to STAND_RESERVATIONS.
                        if (frag != null  && frag.getSelectedNavBarContext() == R.id.contextStandReservations) {
                            showGuideView(GuideViewStep.STAND_RESERVATIONS)
                        } else {
                            showGuideView(GuideViewStep.MAP_OBJECTS)
                        }
                    }
            }

            GuideViewStep.MAP_OBJECTS -> {
                val itemView: View = bottomNavigationView.findViewById(R.id.contextMapObjects)

                builder.setGravity(Gravity.auto)
                    .setTargetView(itemView)
                    .setShowViews(toggleAddObject)
                    .setGuideListener {
                        // The drawer is opened and left open so the next step can point at one of
                        // its children.
                        openAddObjectDrawer(closeAfterDelay = false)
                        showGuideView(GuideViewStep.ADD_MAP_OBJECTS)
                    }
            }

            GuideViewStep.ADD_MAP_OBJECTS -> {
                // Child index 2 of addObjectLayout is the view highlighted here. Reordering that
                // layout's children changes what this step points at.
                builder.setGravity(Gravity.auto)
                    .setTargetView(addObjectLayout.getChildAt(2))
                    .setGuideListener {
                        // The drawer is closed before ADD_MARKER, which has no target view and is
                        // centered.
                        closeObjectSelectionLayout()
                        showGuideView(GuideViewStep.ADD_MARKER)
                    }
            }

            GuideViewStep.ADD_MARKER -> {
                builder.setGravity(Gravity.center)
                    .setGuideListener {
                        showGuideView(GuideViewStep.TRAILCAMS)
                    }
            }

            GuideViewStep.TRAILCAMS -> {
                val itemView: View = bottomNavigationView.findViewById(R.id.contextTrailcams)

                builder.setGravity(Gravity.auto)
                    .setTargetView(itemView)
                    .setGuideListener {
                        openAddObjectDrawer(closeAfterDelay = false)
                        showGuideView(GuideViewStep.ADD_LINE_SHAPE)
                    }
            }

            GuideViewStep.ADD_LINE_SHAPE -> {
                // Child 0 is the highlighted view and child 1 is also shown. This depends on the
                // child order of addObjectLayout, as in ADD_MAP_OBJECTS.
                builder.setGravity(Gravity.auto)
                    .setTargetView(addObjectLayout.getChildAt(0))
                    .setShowViews(addObjectLayout.getChildAt(1))
                    .setGuideListener {
                        closeObjectSelectionLayout()
                        showGuideView(GuideViewStep.TRACE)
                    }
            }

            GuideViewStep.TRACE -> {
                builder.setGravity(Gravity.auto)
                    .setTargetView(traceButton)
                    .setGuideListener {
                        showGuideView(GuideViewStep.MEASURE)
                    }
            }

            GuideViewStep.MEASURE -> {
                builder.setGravity(Gravity.auto)
                    .setTargetView(toggleMeasureArea)
                    .setGuideListener {
                        showGuideView(GuideViewStep.FILTER_LIST)
                    }
            }

            GuideViewStep.FILTER_LIST -> {
                builder.setGravity(Gravity.auto)
                    .setTargetView(listFilterBottomsheetToggle)
                    .setGuideListener {
                        showGuideView(GuideViewStep.MAP_LAYER_SELECTOR)
                    }
            }

            GuideViewStep.MAP_LAYER_SELECTOR -> {
                builder.setGravity(Gravity.auto)
                    .setTargetView(actionHuntMapLayers)
                    .setGuideListener {
                        showGuideView(GuideViewStep.MANAGE_HUNT_AREAS)
                    }
            }

            GuideViewStep.MANAGE_HUNT_AREAS -> {
                builder.setGravity(Gravity.auto)
                    .setTargetView(huntAreaLayout)
                    .setGuideListener {
                        showGuideView(GuideViewStep.STAND_RESERVATIONS)
                    }
            }

            GuideViewStep.STAND_RESERVATIONS -> {
                builder.setGravity(Gravity.auto)
                    .setGuideListener {
                        showGuideView(GuideViewStep.WEATHER_OVERLAY)
                    }
            }

            GuideViewStep.WEATHER_OVERLAY -> {
                // This is the only place that marks the tour as seen. If the user leaves before
                // dismissing this last step, neither flag is written.
                builder.setGravity(Gravity.auto)
                    .setTargetView(weatherButton)
                    .setGuideListener {
                        // Mark the show as having been seen
                        guideViewPrefs.edit().putBoolean(
                            MappingActivity::class.simpleName,
                            true
                        ).apply()
                        // This flag is kept separately from the class-name flag, so the weather
                        // step can be tracked on its own.
                        guideViewPrefs.edit().putBoolean(
                            GUIDE_VIEW_WEATHER_SEEN,
                            true
                        ).apply()
                    }
            }
        }

        val guideView: GuideView = builder.build()
        guideView.show()
    }

    override fun onSetupUI() {
        super.onSetupUI()

        // Every listener is set through a nullable reference. If huntMapFragment is null here,
        // none of these listeners is registered.
        huntMapFragment?.setTaskInfoWindowClickListener(object : HuntMapRenderFragment.TaskInfoWindowClickListener {
            override fun onTaskInfoWindowClick(model: TaskModel) {
                showAddEditTask(model)
            }
        })

        huntMapFragment?.setOnNavigationItemSelectedListener {
            // --- User pressed a new navbar item

            // Reset the map mode if we are changing navigation items
            val selectedItem = mappingViewModel.selectedMapType.value
            // Switching tabs resets the mode. Map types that carry a queryUrl go back to point
            // queries, and all others go back to no mode.
            currentMapSelectionMode =  if (selectedItem?.queryUrl != null) {
                MapSelectionMode.POINT_QUERY
            } else {
                null
            }

            // Cancel any active measurement
            cancelAddMapObject()

            true
        }

        huntMapFragment?.setOnHuntZoneClickListener(object : HuntMapUIFragment.OnHuntZoneClickListener {
            override fun onHuntZoneClick() {
                showHuntZone()
            }
        })

        huntMapFragment?.setOnBottomNavItemClickListener(object : HuntMapUIFragment.OnBottomNavItemClickListener {
            override fun onBottomNavItemClick() {
                hideHuntAreaLayout()
            }
        })

        setupHuntZoneUI()

        bottomBoxSyncRequiredCancel.setOnClickListener { bottomBoxSyncRequired.visibility = View.GONE }
        bottomBoxSyncRequiredSync.setOnClickListener {
            bottomBoxSyncRequired.visibility = View.GONE

            // The box is hidden either way, but a sync runs only when pDefaultLocation is set.
            pDefaultLocation?.let { huntAreaExt ->
                syncHuntArea(huntAreaExt, true)
            }
        }

        bottomBoxQuerySearchLocation.setOnClickListener(onClickMapSearch)

        inAppUpdate.setSnackbarLength(Snackbar.LENGTH_LONG)

        // The unit popup is suppressed while adding a shape or measuring an area.
        val showPopup: (View) -> Unit = { view ->
            if (currentMapSelectionMode != MapSelectionMode.ADD_SHAPE
                    && currentMapSelectionMode != MapSelectionMode.MEASURE_AREA) {

                val popupMenu = PopupMenu(this@MappingActivity, view)
                val inflater = popupMenu.getMenuInflater()

                // The menu offered matches the user's current unit system.
                inflater.inflate(if (userSettings.units == UnitType.KEY_METRIC) R.menu.menu_distance_metric else R.menu.menu_distance_imperial, popupMenu.getMenu())
                popupMenu.show()

                popupMenu.setOnMenuItemClickListener { item ->
                    val units = userSettings.units
                    if(units == UnitType.KEY_IMPERIAL) {
                        // Unrecognized imperial items fall back to yards.
                        userSettings.setTraceLineImperialUnits(
                            when (item.itemId) {
                                R.id.miles -> UnitType.MILES
                                R.id.feet -> UnitType.FEET
                                else -> UnitType.YARD
                            }
                        )
                    } else if (units == UnitType.KEY_METRIC) {
                        // Unrecognized metric items fall back to meters. If units is neither key,
                        // nothing is stored, but the distance display is still refreshed below.
                        userSettings.setTraceLineMetricUnits(
                            when (item.itemId) {
                                R.id.meters -> UnitType.METER
                                R.id.kilometers -> UnitType.KILOMETER
                                else -> UnitType.METER
                            }
                        )
                    }

                    // The distance display is refreshed only once the map is available.
                    if (googleMap != null) {
                        // With no trace points yet, the camera target is used as a one-point list
                        // so the display still shows the chosen unit.
                        if (listLocations.isEmpty()) {
                            val list = listOf(googleMap!!.cameraPosition.target)
                            huntMapFragment?.setTraceDistanceUI(list)

                            setDistanceCalculationText(list)
                        } else {
                            huntMapFragment?.setTraceDistanceUI(listLocations)

                            setDistanceCalculationText(listLocations)
                        }
                    }

                    true
                }
            }
        }
        measurementToolBoxArea.setOnClickListener(showPopup)
        bottomBoxAddLineShapeStatus.setOnClickListener(showPopup)
        bottomToolBoxTraceMeasurement.setOnClickListener(showPopup)
    }

    enum class MapSelectionMode {
        ADD_MARKER, ADD_LINE, ADD_SHAPE,
        MEASURE_LINE, MEASURE_AREA, POINT_QUERY
    }

    /**
     * These are the points of the current trace or measurement. When this list is empty, the unit
     * popup uses the camera target instead.
     */
    val listLocations = ArrayList<LatLng>()

    internal var googleMap: GoogleMap? = null

    lateinit var huntAreaLayout: ConstraintLayout

    // Action bar
    lateinit var actionHuntMapLayers: AppCompatImageView

    lateinit var toggleAddObject: ImageView

    // Toolbox
    lateinit var measurementToolBoxArea: TextView
    lateinit var bottomToolBoxTraceMeasurement: TextView

    // Bottom bar
    lateinit var bottomBoxSyncRequired: RelativeLayout
    lateinit var bottomBoxSyncRequiredCancel: TextView
    lateinit var bottomBoxSyncRequiredSync: TextView
    lateinit var bottomBoxQuerySearchLocation: TextView
    lateinit var bottomBoxAddLineShapeStatus: TextView

    lateinit var listFilterBottomsheetToggle: TextView

    lateinit var bottomNavigationView: BottomNavigationView

    lateinit var traceButton: AppCompatImageView

    lateinit var toggleMeasureArea: ImageView
    lateinit var weatherButton: AppCompatImageView

    /**
     * A null value means no selection mode is active.
     */
    private var currentMapSelectionMode: MapSelectionMode? = null

    private val onClickMapSearch: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(view: View?) {
            bottomBoxQuerySearchLocation.visibility = View.GONE
            // Selecting the map-objects tab here goes through the same navigation selection as a
            // user tap.
            bottomNavigationView.selectedItemId = R.id.contextMapObjects
        }
    }

    companion object {
        /**
         * This is the preference key for the weather step of the tour. The overall tour flag is
         * keyed by the class's simple name instead.
         */
        private const val GUIDE_VIEW_WEATHER_SEEN = "GUIDE_VIEW_WEATHER_SEEN"
    }
}
