package com.draronor.core.mvvm.mapping.ui

import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isVisible
import androidx.preference.PreferenceManager
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.GroundOverlay
import com.draronor.core.R
import com.draronor.core.activity.base.HuntAreaActivity
import com.draronor.core.data.util.Installation
import com.draronor.core.data.util.UnitType
import com.draronor.core.ui.canvas.GOHuntZone
import com.draronor.core.ui.view.WindGraph12HourView
import com.draronor.core.ui.view.WindGraph72HourView
import com.draronor.core.util.AirshipUtils
import timber.log.Timber

class MappingActivity :
    HuntAreaActivity(),
    GoogleMap.OnMapClickListener,
    GoogleMap.OnMapLongClickListener {
    companion object;

    lateinit var actionBack: View
    lateinit var actionClose: AppCompatButton
    lateinit var actionHide: View
    lateinit var actionShowGraph: View
    var addCommandCamerasButton: LinearLayout? = null
    lateinit var frameDataGraphs: View
    var googleMap: GoogleMap? = null
    lateinit var graphSeekbarWindgraph: SeekBar
    private var huntZoneBorder: Float = 0f
    private var huntZoneDiameter: Float = 0f
    private var huntZoneGroundOverlay: GroundOverlay? = null
    private var huntZoneGroundOverlayArrow: GroundOverlay? = null
    private var huntZoneGroundOverlayBorder: GroundOverlay? = null
    private var huntZoneGroundOverlayText: GroundOverlay? = null
    lateinit var huntZoneLayout: RelativeLayout
    lateinit var hz_lz_toggle: View
    lateinit var hz_toggle: View
    private var landZoneGroundOverlay: GroundOverlay? = null
    var mapProCTAButton: Button? = null
    lateinit var myLocationButton: AppCompatImageView
    lateinit var pointQueryDescription: TextView
    lateinit var textGraphUnitType: TextView
    lateinit var togglePointQuery: AppCompatImageView
    lateinit var windGraph12HourView: WindGraph12HourView
    lateinit var windGraph72HourView: WindGraph72HourView
    private var isImperial: Boolean = false

    private var isHuntZoneOn : Boolean = false
    private lateinit var windSpeed : IntArray
    private lateinit var windDirection : IntArray
    private lateinit var windTime: Array<String>
    private var presentHour : Int = 0
    private var timeStart :Int = 0
    private fun setupHuntZoneUI() {
        if (!isImperial) {
            textGraphUnitType.setText(com.draronor.core.R.string.unit_type_kilometer_per_hour)
        }
        // Returning true consumes every touch on the graph frame so it never reaches the map
        // underneath.
        frameDataGraphs.setOnTouchListener { view: View?, motionEvent: MotionEvent? -> true }
        // Returning false leaves touches to the 72-hour graph's own handling, which is where flips
        // come from.
        windGraph72HourView.setOnTouchListener { view: View?, motionEvent: MotionEvent? -> false }
        actionHide.setOnClickListener { view: View? ->
            frameDataGraphs.visibility = View.GONE
            actionShowGraph.visibility = View.VISIBLE
        }
        actionShowGraph.setOnClickListener { view: View? ->
            frameDataGraphs.visibility = View.VISIBLE
            actionShowGraph.visibility = View.GONE
        }
        actionClose.setOnClickListener { view: View? -> closeHuntZone() }
        actionBack.setOnClickListener {
            flip2Global()
        }
        windGraph72HourView.setOnActionListener(object : WindGraph72HourView.OnActionListener {
            override fun onFlip(start: Int) {
                flip2graph(start)
            }
        })
        graphSeekbarWindgraph.setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                presentHour = progress
                goHuntZone.render(
                    windDirection,
                    timeStart,
                    timeStart + presentHour % 12
                )
                placeHuntZoneOverlay()
                // The 12-hour graph gets its speed values and labels only once, on the first seek
                // change, and only updates its position after that.
                if (!windGraph12HourView.isValueSet) {
                    windGraph12HourView.setValues(windSpeed)
                    windGraph12HourView.setXLabel(windTime)
                }
                windGraph12HourView.update(presentHour % 12, timeStart)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }

        })

        val preferences = PreferenceManager.getDefaultSharedPreferences(
            application
        )
        val unitType = preferences.getString(
            Installation.USER_PREF_UNITS,
            UnitType.KEY_IMPERIAL
        )
        // Any saved unit other than the imperial key, including a missing preference defaulting to
        // imperial, is handled here; only an exact match counts as imperial.
        isImperial = unitType == UnitType.KEY_IMPERIAL

        val diameterYard = preferences.getInt("HuntZone_DIAMETER", 100)

        // Any stored value other than 100 selects the two-hundred-yard radius.
        if (diameterYard == 100) {
            goHuntZone.hzRadius = GOHuntZone.Companion.oneHundredYards
        } else {
            goHuntZone.hzRadius = GOHuntZone.Companion.twoHundredYards
        }

        // The stored yard value is doubled before conversion, so 100 gives 200 yards, about 182.88
        // m, and a border of about 30.48 m. The !! throws if the conversion returns null.
        huntZoneDiameter =
            UnitType(diameterYard * 2.0, UnitType.YARD).tryConversionTo(UnitType.METER)!!.toFloat()
        huntZoneBorder = huntZoneDiameter / 6f

        hz_lz_toggle.setOnClickListener {
            // This toggle always selects LandZone; hz_toggle always selects HuntZone.
            isHuntZoneOn = false
            hz_toggle.setBackgroundResource(if (isHuntZoneOn) com.draronor.core.R.drawable.hunt_map_button_toggled else com.draronor.core.R.drawable.hunt_map_button)
            hz_lz_toggle.setBackgroundResource(if (isHuntZoneOn) com.draronor.core.R.drawable.hunt_map_button else com.draronor.core.R.drawable.hunt_map_button_toggled)

            if (isHuntZoneOn) {
                setTitle("HuntZone")
                setHuntZone()
            } else {
                setTitle("LandZone")
                setLandZone()
            }
        }
        hz_toggle.setOnClickListener {
            isHuntZoneOn = true
            hz_toggle.setBackgroundResource(if (isHuntZoneOn) com.draronor.core.R.drawable.hunt_map_button_toggled else com.draronor.core.R.drawable.hunt_map_button)
            hz_lz_toggle.setBackgroundResource(if (isHuntZoneOn) com.draronor.core.R.drawable.hunt_map_button else com.draronor.core.R.drawable.hunt_map_button_toggled)

            if (isHuntZoneOn) {
                setTitle("HuntZone")
                setHuntZone()
            } else {
                title = "LandZone"
                setLandZone()
            }
        }
    }

    private var huntMapFragment: HuntMapUIFragment? = null

    fun tryToggleMapProCTAButton(visible: Boolean) {
        // Toggle only if they don't have pro access
        val hasProAccess = mappingViewModel.hasProAccess()

        // Users with pro access never see the call to action, whatever visible asks for.
        if (!hasProAccess) {
            mapProCTAButton?.visibility = if (visible) View.VISIBLE else View.GONE
        } else {
            mapProCTAButton?.visibility = View.GONE
        }
    }

    fun tryToggleConnectCamerasButton(visible: Boolean) {
        // The connect-cameras button may show only in the trail camera context; with no fragment
        // it is hidden.
        if (
            huntMapFragment?.selectedNavBarContext == R.id.contextTrailcams
        ) {
            addCommandCamerasButton?.visibility = if (visible) View.VISIBLE else View.GONE
        } else {
            addCommandCamerasButton?.visibility = View.GONE
        }
    }

    fun toggleNavigationViews(visible: Boolean) {
        // These views follow their own visibility rules below and in other handlers, so the bulk
        // toggle skips them.
        val viewsToExclude = listOf(myLocationButton, togglePointQuery, pointQueryDescription)
        // Toggle all bottom nav views except these as we have specific rules in place for them
        navigationViews.filter { view -> view !in viewsToExclude }.filterNotNull().forEach { view ->
            view.isVisible = visible
        }
        // A null or blank query URL on the selected map type keeps point query hidden even when
        // visible is true.
        val hasQueryableMap = !mappingViewModel.selectedMapType.value?.queryUrl.isNullOrBlank()
        togglePointQuery.isVisible = hasQueryableMap && visible
        pointQueryDescription.isVisible = hasQueryableMap && visible
    }

    var showHuntZoneUi = false
    private fun showHuntZone() {
        AirshipUtils.logEvent(
            AirshipUtils.EventName.TOOL_VIEWED,
            hashMapOf(
                AirshipUtils.EventPropertyName.TOOL to AirshipUtils.ToolType.HUNTZONE
            )
        )
        showHuntZoneUi = true

        // Bottom navigation stays hidden while the HuntZone panel is open and returns in
        // closeHuntZone.
        toggleNavigationViews(false)
        huntZoneLayout.isVisible = true
        renderHuntZone()
        huntMapFragment?.onTraceLineUpdateUI()
        // Marker taps are routed to the map click handler while the HuntZone tool is open.
        googleMap?.let { googleMap ->
            googleMap.setOnMarkerClickListener { marker ->
                onMapClick(marker.position)
                false // Let the default marker behaviour run afterwards
            }
            // Clear info window handlers
            googleMap.setOnInfoWindowClickListener(null)
            googleMap.setInfoWindowAdapter(null)
        }

        // Remove handlers for other tools
        unbindLineAndShapeListeners()
    }

    private fun closeHuntZone() {
        showHuntZoneUi = false

        toggleNavigationViews(true)

        // Reselect the current bottom navigation item
        val selectedContext = huntMapFragment?.bottomNavigationView?.selectedItemId
            ?: R.id.contextMapObjects
        // Assigning the current item back re-runs the bottom navigation selection, restoring that
        // context after the HuntZone tool replaced its map handlers. With no fragment, nothing is
        // reselected.
        huntMapFragment?.bottomNavigationView?.selectedItemId = selectedContext

        huntMapFragment?.onTraceLineUpdateUI()
        huntZoneLayout.isVisible = false

        placeHuntZoneOverlay()
        tryToggleMapProCTAButton(true)
        // A failed overlay removal is only logged, so resetEverything always runs.
        try {
            huntZoneGroundOverlay?.remove()
            landZoneGroundOverlay?.remove()
            huntZoneGroundOverlayArrow?.remove()
            huntZoneGroundOverlayBorder?.remove()
            huntZoneGroundOverlayText?.remove()
        } catch (e: Exception) {
            Timber.e(e, "Failed to close HuntZone")
        }
        resetEverything()
    }
}
