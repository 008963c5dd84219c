package com.draronor.core.mvvm.mapping.ui

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.os.Handler
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.GroundOverlay
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.Polyline
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.draronor.core.activity.base.HuntAreaActivity
import com.draronor.core.data.room.entity.MapItemEntity
import com.draronor.core.data.room.entity.WeatherForecastHourlyEntity
import com.draronor.core.fragment.action.TaskActionFragment
import com.draronor.core.task.HZOuterWeatherTask
import com.draronor.core.ui.view.WindGraph12HourView
import com.draronor.core.ui.view.WindGraph72HourView
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Map screen that handles both short and long taps on the GoogleMap itself, in addition to the
 * button and gesture listeners declared below.
 */
class MappingActivity : HuntAreaActivity(), GoogleMap.OnMapClickListener, GoogleMap.OnMapLongClickListener {

    var mOtherWeatherTask: HZOuterWeatherTask? = null
    lateinit var weatherButton: AppCompatImageView
    lateinit var solunarButton: AppCompatImageView
    lateinit var traceButton: AppCompatImageView
    var currentLine: Polyline? = null
        /**
         * Only this class replaces the line being drawn; other classes can read it but not assign
         * it.
         */
        private set
    var currentShape: Polygon? = null
        /**
         * Same rule as currentLine: readable outside, assigned only here.
         */
        private set
    /**
     * Reading this before a mode has been assigned throws UninitializedPropertyAccessException.
     */
    private lateinit var currentMapSelectionMode: MapSelectionMode
    private var selectedMarkerType = 0

    private var isImperial = false

    private var removeTwoListLocationsOnReturn = false

    /**
     * Exposed as a plain field so Java callers reach the list directly, with no getter.
     */
    @JvmField
    val listLocations = ArrayList<LatLng>()

    private val vertices = ArrayList<Marker>()
    private var lastVertex: LatLng? = null
    private var markerFinish: Marker? = null
    private var measurementFinished = false
    private lateinit var beginTime: Date
    private var timeStart = 0
    /**
     * Lazy because getSharedPreferences needs an attached Context, which property initializers run
     * too early to have.
     */
    private val goHuntZone: SharedPreferences by lazy { getSharedPreferences(PREF_HZ_RADIUS, MODE_PRIVATE) }

    @JvmField
    var showHuntZoneUi = false
    private var isHuntZoneOn = false
    private var isTopGraphOn = false

    private var hasCreatedDemoHuntArea = false
    private var huntZoneDiameter = 0f
    private var huntZoneBorder = 0f
    private var huntZoneLocation: LatLng? = null

    private var huntZoneGroundOverlay: GroundOverlay? = null
    private var huntZoneGroundOverlayBorder: GroundOverlay? = null
    private var huntZoneGroundOverlayArrow: GroundOverlay? = null
    private var huntZoneGroundOverlayText: GroundOverlay? = null
    private var landZoneGroundOverlay: GroundOverlay? = null

    enum class MapSelectionMode {
        ADD_MARKER,
        ADD_LINE,
        ADD_SHAPE,
        MEASURE_LINE,
        MEASURE_AREA,
        POINT_QUERY
    }

    private var windDirection: IntArray? = null
    private var windSpeed: IntArray? = null
    private var windTime: Array<String>? = null
    private var presentHour = 0

    lateinit var pointQueryDescription: TextView
    private var pointQueryMarker: Marker? = null

    lateinit var sharedObjectUuid: String

    lateinit var bottomNavigationView: BottomNavigationView
    lateinit var markerStart: Marker
    private var deviceBearingConeOverlay: Marker? = null

    //Map Mode Toggle button fields
    private var isMeasureToggled = false
    private var isMarkerToggled = false
    private var isCompassOn = false

    lateinit var coroutineScope: CoroutineScope
    private var sensorValuesJob: Job? = null

    private var huntMapFragment: HuntMapUIFragment? = null

    // View/Layout declarations
    lateinit var mappingComposeView: ComposeView
    lateinit var statusMessage: TextView
    lateinit var frameDataGraphs: View
    lateinit var addObjectLayout: LinearLayout
    lateinit var textGraphTitle: TextView
    lateinit var textGraphUnitType: TextView
    lateinit var textDataRange: TextView
    lateinit var actionBack: View
    lateinit var actionClose: AppCompatButton
    lateinit var actionShowGraph: View
    lateinit var graphSeekbarWindgraph: SeekBar
    lateinit var addCommandCamerasButton: LinearLayout
    lateinit var windGraphContainer: View
    lateinit var windGraph12HourView: WindGraph12HourView
    lateinit var windGraph72HourView: WindGraph72HourView
    lateinit var myLocationButton: AppCompatImageView
    lateinit var compassMeasureToolToggleButton: AppCompatImageView
    private var isMapMoveListenerDisabled = false
    lateinit var removePrevShapePointButton: FloatingActionButton
    lateinit var addLineShapeAddPoint: FloatingActionButton
    lateinit var addMeasurePointButton: FloatingActionButton
    lateinit var removePrevMeasurePointButton: FloatingActionButton
    lateinit var measurementFinishButton: Button
    lateinit var actionHide: View
    lateinit var crosshair: View
    lateinit var hz_toggle: View
    lateinit var hz_lz_toggle: View
    lateinit var windGraphLoadingSpinner: View
    lateinit var measurementSelectionLayout: LinearLayout
    lateinit var measurementToolBoxArea: TextView
    lateinit var measurementToolBox: ConstraintLayout
    lateinit var huntZoneLayout: RelativeLayout
    lateinit var toggleAddObject: ImageView
    lateinit var togglePointQuery: AppCompatImageView
    lateinit var windGraphIndexContainer: View
    lateinit var huntZoneButton: AppCompatImageView
    lateinit var compassModeExitButton: AppCompatButton
    lateinit var toggleMeasureArea: ImageView
    lateinit var footerDropShadow: View
    lateinit var mapSearchButton: AppCompatImageView
    lateinit var mapProCTAButton: Button

    lateinit var measurementToolBoxCancel: TextView

    lateinit var taskActionFragment: TaskActionFragment

    // HuntMapLayers button
    lateinit var actionHuntMapLayers: AppCompatImageView

    lateinit var listFilterBottomsheetToggle: TextView

    lateinit var googleMap: GoogleMap

    lateinit var forecast: List<WeatherForecastHourlyEntity>
    val settings: Any by lazy { TODO("hiltViewModel().settings") }
    private val mappingViewModel: MappingViewModel by viewModels()

    var cameraCanAnimate = false

    // Hide button in Query point
    lateinit var bottomBoxQueryDescriptionHide: TextView

    // Bottom UI to add Marker
    lateinit var bottomBoxAddMarker: ConstraintLayout

    // Bottom UI to add Line
    lateinit var bottomBoxAddLineShape: ConstraintLayout
    lateinit var huntAreaLayout: ConstraintLayout

    // Measurement line button
    lateinit var measurementToolboxLineDropdown: ImageView

    // Measurement text view
    lateinit var measurementUnitText: TextView

    // Measurement type text view
    lateinit var bottomBoxMeasurementType: TextView

    // Bottom toolbox for trace
    lateinit var bottomToolBoxTrace: ConstraintLayout

    // Measurement text view in trace toolbox
    lateinit var bottomToolBoxTraceMeasurement: TextView

    // Bottom toolbox for query point
    lateinit var bottomToolBoxQueryDescription: RelativeLayout

    // Search button in Query Point
    lateinit var bottomBoxQuerySearchLocation: TextView

    // Dropdown Icon in Add Line shape
    lateinit var bottomBoxAddLineDropdown: ImageView

    // Cancel button in Add Line shape
    lateinit var bottomBoxAddLineShapeCancel: TextView

    // Status text in Add Line shape
    lateinit var bottomBoxAddLineShapeStatus: TextView

    // Done button in Add Line shape
    lateinit var bottomBoxAddLineShapeDoneButton: Button
    lateinit var bottomBoxSyncRequired: RelativeLayout
    lateinit var bottomBoxSyncRequiredSync: TextView
    lateinit var bottomBoxSyncRequiredCancel: TextView

    // Guide view prefs
    private lateinit var guideViewPrefs: SharedPreferences

    var isShowingGuideView = false
    lateinit var trailCamsProgressbar: ProgressBar
    private val promotionalMaterialDelegate: HuntMapPromotionalMaterialDelegate by lazy {
        HuntMapPromotionalMaterialDelegate(this)
    }
    val weatherRepository: WeatherRepository by lazy {
        // Each activity instance builds its own component on first access, so a recreated activity
        // gets a fresh repository.
        DaggerWeatherRepositoryComponent.create().getWeatherRepository()
    }

    // Coach marks
    val inAppUpdate by lazy {
        // Lazy so the content view is looked up on first use, after the window exists, not during
        // construction.
        TinyTips(this, findViewById(android.R.id.content)).apply {
            setCornerRadius(Int.MAX_VALUE)
            setHighlightPadding(30)
        }
    }

    val locationProvider: LocationProvider by lazy {
        // Built with this activity as lifecycle owner, so location updates follow this screen's
        // lifecycle.
        DaggerLocationProviderComponent.builder().lifecycleOwner(this).build().locationProvider()
    }

    val sensorProvider: SensorProvider by lazy {
        DaggerSensorProviderComponent.builder()
            .lifecycle(this.lifecycle)
            .build()
            .getSensorProvider()
    }

    // Shared preferences
    private val sharedPreferences: SharedPreferences by lazy {
        getSharedPreferences(
            INITIAL_PREFERENCES, Activity.MODE_PRIVATE
        )
    }

    /**
     * Computed once on first access; views swapped in later are not picked up.
     */
    private val navigationViews: List<View> by lazy {
        getNavigationViews()
    }

    /**
     * Opens the map search dialog.
     */
    private val onClickMapSearch = View.OnClickListener {
        // Launch Search Fragment
        val searchDialogFragment =
            ActivityUtils.observeHuntMapSearchResultSingleEventAfterConfigChange(this@MappingActivity)
        // showNow commits the transaction at once, so the dialog is attached when this returns;
        // the tag is the class's qualified name.
        searchDialogFragment.showNow(
            supportFragmentManager, HuntMapSearchDialogFragment::class.qualifiedName
        )
    }
    /**
     * The no-argument Handler binds to the Looper of the thread that first reads this property, so
     * that first read must be on the main thread.
     */
    private val delayedAnimationHandler by lazy { Handler() }

    // Map button icon tint colors
    private val mapButtonIconTintActive: ColorStateList? by lazy {
        // getColorStateList can return null, hence the nullable type.
        ContextCompat.getColorStateList(
            this, R.color.buttonMapIconTint
        )
    }

    private val mapButtonIconTintInactive: ColorStateList? by lazy {
        ContextCompat.getColorStateList(
            this, R.color.buttonMapIconTintNoState
        )
    }

    private val myLocationClickListener = View.OnClickListener {
        val huntMapLocationData = HuntMapLocationData(LatLng(latitude, longitude))
        // The camera moves to the stored coordinates before the permission check, so the button
        // still recenters on the last known position without location access.
        markCameraAsAnimatingAndLockRotateReset(googleMap, huntMapLocationData)

        //Begin location listeners
        if (!isLocationPermissionGranted || !isGooglePlayServicesInstalled) {
            return@OnClickListener
        }
        locationProvider.requestLocationUpdates()
        locationProvider.addOnActionRequestListener { actionRequest ->
            ActivityUtils.requestActionFromLocationProvider(this, actionRequest)
        }
        locationProvider.addOnLocationUpdateListener { sensorLocationData ->
            latitude = sensorLocationData.latLng!!.latitude
            longitude = sensorLocationData.latLng!!.longitude

            //set user's "last known location"
            mappingViewModel.updateLatestLocation(sensorLocationData)
        }
    }

    /**
     * Toggles compass mode.
     */
    private val compassModeClickListener = View.OnClickListener {
        // The tap is ignored unless location permission, Play services and GPS are all available.
        if (!isLocationPermissionGranted || !isGooglePlayServicesInstalled || !MapUtils.isGpsEnabled) {
            return@OnClickListener
        }
        // A LiveData value that was never set counts as off, so the first accepted tap turns
        // compass mode on.
        val isCompassModeEnabled = compassModeModel.isCompassModeOn.value ?: false
        compassModeModel.isCompassModeOn.value = !isCompassModeEnabled
    }

    /**
     * Marks the map as moved by the user on a pan gesture while compass mode is off.
     */
    private val locationModeOnCameraMovedListener: GoogleMap.OnCameraMoveStartedListener =
        GoogleMap.OnCameraMoveStartedListener { reason: Int ->
            if (isMapMoveListenerDisabled) {
                return@OnCameraMoveStartedListener
            }
            // Only user gestures count; camera moves started by code or its animations leave the
            // flag untouched.
            if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
                val isCompassModeEnabled = compassModeModel.isCompassModeOn.value ?: false
                if (!isCompassModeEnabled) compassModeModel.markAsManuallyMovedByUser(true)
            }
        }

    /**
     * registerForActivityResult must be called before the activity is STARTED, which a property
     * initializer guarantees. The result is only logged, and only in debug builds.
     */
    private val addCamerasWebViewLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (BuildConfig.DEBUG) {
                Log.i(TAG, "Finished, result = ${it.resultCode} data = ${it.data}")
            }
        }

    /**
     * Created disabled, so back presses pass through until something enables it; while enabled,
     * back leaves compass mode instead of leaving the screen.
     */
    private val compassModeBackPressedHandler = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            compassModeModel.isCompassModeOn.value = false
        }
    }

    private val addMarkerMapTouchHandler = object : View.OnTouchListener {
        // Returning false leaves the touch unconsumed, so the map still receives it.
        override fun onTouch(view: View, event: MotionEvent): Boolean = false
    }

    private var mapItems: List<MapItemEntity>? = null

    /**
     * Uses the same file name as KEY_MAP_SEARCH_PREFS; the two must stay identical or they read
     * different files.
     */
    private val sharedPrefs by lazy { getSharedPreferences("MapSearchSharedPrefs", MODE_PRIVATE) }

    companion object {
        const val EXTRA_DOWNLOAD_BUTTON = "extradownloadbutton"

        // If you are entering the trace line option directly.
        const val EXTRA_OPEN_TRACE_LINE = "open_trace_line"

        const val EXTRA_OPEN_HUNT_ZONE = "EXTRA_OPEN_HUNT_ZONE"
        const val EXTRA_PREFILL_OWNER_SEARCH_FIELDS = "prefillOwnerSearchFields"
        const val RECENTLY_USED_MAP_OBJECT_MARKERS_TAG = "recently_used_map_object_markers"
        const val RECENTLY_USED_SIGHTING_MARKERS_TAG = "recently_used_sighting_markers"
        const val RECENTLY_USED_HARVEST_MARKERS_TAG = "recently_used_harvest_markers"

        /**
         * Lives in the companion, so the flag is shared by every instance and survives activity
         * recreation for as long as the process does.
         */
        var vectorQueryDescriptionDidShow = false
        const val DEFAULT_LATITUDE = 38.9717
        const val DEFAULT_LONGITUDE = -95.2353
        private const val CONNECT_CAMERAS_SHOWN = "connectCamerasShown"
        private const val ADD_OBJECT_SHOW_DURATION = 4000L
        private const val GUIDE_VIEW_PREFS = "GuideViewPrefs"
        private const val GUIDE_VIEW_WEATHER_SEEN = "GUIDE_VIEW_WEATHER_SEEN"
        private const val PREF_HZ_RADIUS = "HuntZone_DIAMETER"
        private const val HUNTZONE_FORECAST_LIMIT = 72
        private const val INITIAL_PREFERENCES = "InitialPreferences"

        // Number of pixels extra to scroll when moving seek bar scroll
        private const val MOVE_BUFFER_PX = 75f

        // Request code for Map Search Activity
        const val MAP_SEARCH_RESULT_CODE = 1001

        const val KEY_MAP_SEARCH_PREFS = "MapSearchSharedPrefs"
        const val PREF_PLANET_YEAR = "PREF_PLANET_YEAR"
        const val PREF_PLANET_MONTH = "PREF_PLANET_MONTH"
    }
}
