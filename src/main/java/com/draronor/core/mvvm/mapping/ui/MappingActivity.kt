/*
 * Runs the hunt map screen: a Compose scaffold holding the map and bottom sheets, plus view-based
 * tools for placing markers, drawing lines and shapes, measuring, point queries, a compass mode
 * and a wind-driven hunt zone overlay. currentMapSelectionMode names the active tool.
 * resetEverything rewires the GoogleMap listeners for that tool, clears the shared drawing state
 * (listLocations, vertices, currentLine, currentShape, markerStart, markerFinish), then lets
 * resetControls show the matching toolbox. Drawing follows the camera centre: addPoint fixes the
 * centre as a vertex, and a camera-move listener keeps the last list entry on the centre. Selected
 * objects go to MappingViewModel, whose view state picks the sheet in SheetContent.
 */
package com.draronor.core.mvvm.mapping.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.collection.LongSparseArray
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.BottomSheetScaffoldState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import androidx.transition.Fade
import androidx.transition.Slide
import androidx.transition.Transition
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import com.draronor.core.R
import com.draronor.core.activity.MappingActivityAddPointCameraMoveListener
import com.draronor.core.activity.base.HuntAreaActivity
import com.draronor.core.adapter.spinner.DistanceUnitsAdapter
import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.data.model.mapping.LineModel
import com.draronor.core.data.model.mapping.MarkerModel
import com.draronor.core.data.model.mapping.ShapeModel
import com.draronor.core.data.model.mapping.SightingModel
import com.draronor.core.data.model.mapping.TaskModel
import com.draronor.core.data.room.entity.MapItemEntity
import com.draronor.core.data.room.entity.WeatherForecastHourlyEntity
import com.draronor.core.data.util.Installation
import com.draronor.core.data.util.UnitType
import com.draronor.core.fragment.action.BaseSightingActionFragment
import com.draronor.core.fragment.action.TaskActionFragment
import com.draronor.core.mvvm.HSResultNew
import com.draronor.core.mvvm.commandintegration.models.ui.CommandDeviceStatusUI
import com.draronor.core.mvvm.commandintegration.ui.AddCamerasWebViewActivity
import com.draronor.core.mvvm.commandintegration.ui.composables.CommandBottomSheetNavHost
import com.draronor.core.mvvm.delegate.EventTrackerDelegate
import com.draronor.core.mvvm.delegate.PromotionalMaterialDelegate
import com.draronor.core.mvvm.mapping.AddHarvestParams
import com.draronor.core.mvvm.mapping.AddHarvestViewModel
import com.draronor.core.mvvm.mapping.EditHarvestViewModel
import com.draronor.core.mvvm.mapping.HarvestSightingViewModel
import com.draronor.core.mvvm.mapping.MappingViewModel
import com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.harvest.HarvestSightingNavHost
import com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.line.AddLineNavHost
import com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.line.EditLineNavHost
import com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.marker.AddMarkerNavHost
import com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.marker.EditMarkerNavHost
import com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.shape.AddShapeNavHost
import com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.shape.EditShapeNavHost
import com.draronor.core.mvvm.mapping.bottomsheets.child.share.SharedObjectNavHost
import com.draronor.core.mvvm.mapping.model.CompassData
import com.draronor.core.mvvm.mapping.model.GetDirections
import com.draronor.core.mvvm.mapping.model.MapObjectMarkers
import com.draronor.core.mvvm.mapping.model.MarkerFeatureType
import com.draronor.core.mvvm.mapping.model.ScreenAlert
import com.draronor.core.mvvm.mapping.model.ViewState
import com.draronor.core.mvvm.mapping.ui.GoogleMapViewFragment.MapType
import com.draronor.core.mvvm.mapping.ui.composables.CompassComposable
import com.draronor.core.mvvm.mapping.ui.composables.CompassMeasureToolStaticComposable
import com.draronor.core.mvvm.mapping.ui.composables.measureToolPaddingBottom
import com.draronor.core.mvvm.search.models.PropertySearchInfo
import com.draronor.core.mvvm.search.ui.MapSearchActivity
import com.draronor.core.mvvm.tutorial.TutorialActivity
import com.draronor.core.providers.LocationProvider
import com.draronor.core.providers.SensorProvider
import com.draronor.core.providers.sensors.models.Azimuth
import com.draronor.core.repository.WeatherRepository
import com.draronor.core.service.InAppUpdate
import com.draronor.core.task.HZOuterWeatherTask
import com.draronor.core.ui.canvas.GOHuntZone
import com.draronor.core.ui.composables.NegativeAlertDialogTextButton
import com.draronor.core.ui.composables.PositiveAlertDialogTextButton
import com.draronor.core.ui.navigation.MapObjectRoute
import com.draronor.core.ui.theme.DraroNorTheme3
import com.draronor.core.ui.view.TouchableWrapper
import com.draronor.core.ui.view.WindGraph12HourView
import com.draronor.core.ui.view.WindGraph72HourView
import com.draronor.core.ui.view.showcaseviewlib.GuideView
import com.draronor.core.ui.view.showcaseviewlib.config.DismissType
import com.draronor.core.ui.view.showcaseviewlib.config.Gravity
import com.draronor.core.util.AirshipUtils
import com.draronor.core.util.analytics.HSAnalytics
import com.draronor.core.util.extensions.getPx
import com.draronor.core.util.extensions.isHidden
import com.draronor.core.util.extensions.isNotNull
import com.draronor.core.util.extensions.showLongToast
import com.draronor.core.util.extensions.startActivitySafely
import com.draronor.maps.MarkerIconLookup
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.GroundOverlay
import com.google.android.gms.maps.model.GroundOverlayOptions
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.google.maps.android.SphericalUtil
import java.text.DateFormatSymbols
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.LazyThreadSafetyMode
import kotlin.math.roundToInt
import kotlin.math.sqrt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

@ExperimentalMaterial3Api
class MappingActivity : HuntAreaActivity(), GoogleMap.OnMapClickListener, GoogleMap.OnMapLongClickListener {

    /**
     * Weather task for a hunt zone moved far from the hunt area. fetchAWDataForOutsideArea cancels
     * a still-running task before it starts the next one.
     */
    private var mOtherWeatherTask: HZOuterWeatherTask? = null

    /**
     * Header buttons, bound before onSetupUI and initialize run. Several of them are also
     * collected into navigationViews so they can be hidden together.
     */
    internal lateinit var weatherButton: AppCompatImageView

    internal lateinit var solunarButton: AppCompatImageView

    internal lateinit var traceButton: AppCompatImageView

  /**
   * Temporary polyline of a line or measurement being drawn, also used for the first segment of a
   * shape. resetEverything removes it and clears the reference.
   */
  internal var currentLine: Polyline? = null

  /**
   * Temporary polygon, added once a shape or area has more than two list entries. Its points are
   * reassigned from listLocations whenever vertices change.
   */
  internal var currentShape: Polygon? = null

    /**
     * Active map tool; null means plain browsing, where resetEverything makes lines and shapes
     * clickable. Set it before calling resetEverything, because resetEverything and resetControls
     * branch on the value they find.
     */
    var currentMapSelectionMode: MapSelectionMode? = null

    /**
     * Passed as selectedMarkerType to AddHarvestParams when a new harvest or sighting sheet opens.
     * Nothing in this class changes it from 0.
     */
    private var selectedMarkerType = 0

    /**
     * True when the stored unit preference is imperial. It picks mph or km/h for wind speeds and
     * acres or hectares for areas, and is read in onCreate and again in setupHuntZoneUI.
     */
    internal var isImperial = false

    /**
     * Set by the Done button in shape mode when the last vertex was already placed or no end point
     * was captured. The next back press then drops two list entries instead of one, and clears
     * this flag.
     */
    private var removeTwoListLocationsOnReturn = false

    /**
     * Points of the line, shape or measurement being drawn. Once drawing starts, the last entry is
     * a live point that the camera-move listeners keep on the map centre. In line mode the list
     * therefore holds one entry more than there are vertex markers.
     */
    internal val listLocations = ArrayList<LatLng>()

    /**
     * Vertex markers in tap order, one per placed point. Back presses remove them from the end,
     * and resetEverything removes all of them from the map.
     */
    private val vertices = ArrayList<Marker>()

    /**
     * Last list entry, captured when Done is pressed. moveCameraToLastVertex brings the camera
     * back there if the user returns to drawing.
     */
    private var lastVertex: LatLng? = null

    /**
     * Hidden marker tracking where the drawing currently ends. Back presses move it to an earlier
     * point, and the measurement finish button compares it with the camera target to decide
     * whether a last point still has to be added.
     */
    internal var markerFinish: Marker? = null

    /**
     * Set when a measurement is finished. The next addPoint then calls resetEverything, so a new
     * tap starts a fresh drawing instead of extending the old one.
     */
    internal var measurementFinished = false

    /**
     * Timestamp of the first forecast hour. setTimeText does nothing while it is null.
     */
    private var beginTime: Date? = null

    /**
     * Hour offset into the 72-hour forecast where the 12-hour graph and the zone rendering start.
     * flip2graph sets it from the hour picked on the 72-hour graph.
     */
    private var timeStart :Int = 0

    /**
     * Renders the hunt zone and land zone bitmaps from the wind arrays. LazyThreadSafetyMode.NONE
     * means the first access takes no lock.
     */
    private val goHuntZone: GOHuntZone by lazy(LazyThreadSafetyMode.NONE) { GOHuntZone(resources, theme) }

    /**
     * True while the hunt zone tool is open. It diverts map clicks in onMapClick to moving the
     * zone, makes resetEverything return early, and is the only case in which placeHuntZoneOverlay
     * draws.
     */
    var showHuntZoneUi = false

    /**
     * True for the hunt zone drawing, false for the land zone. It decides which bitmap
     * placeHuntZoneOverlay adds.
     */
    private var isHuntZoneOn = false

    /**
     * True while the 72-hour graph is the visible one. setHuntZone and setLandZone restore the two
     * graph containers from it.
     */
    private var isTopGraphOn = false

    /**
     * Prevents watchHuntAreasToCreateDemo from saving a second demo area when the observed list is
     * still empty after the first save.
     */
    private var hasCreatedDemoHuntArea = false

    /**
     * Zone overlay width in metres, computed in setupHuntZoneUI from the stored yard value.
     */
    private var huntZoneDiameter: Float = 0f

    /**
     * One sixth of the diameter. It widens the border overlay and pushes the north arrow beyond
     * the zone's edge.
     */
    private var huntZoneBorder: Float = 0f

    /**
     * Centre of all zone overlays. It starts at the active hunt area's location and moves to map
     * clicks while the tool is open.
     */
    private var huntZoneLocation: LatLng? = null

    /**
     * Ground overlays of the zone drawing. placeHuntZoneOverlay removes every one of them before
     * adding new ones, and closeHuntZone removes them when the tool closes.
     */
    private var huntZoneGroundOverlay: GroundOverlay? = null

    private var huntZoneGroundOverlayBorder: GroundOverlay? = null

    private var huntZoneGroundOverlayArrow: GroundOverlay? = null

    private var huntZoneGroundOverlayText: GroundOverlay? = null

    /**
     * Drawn instead of huntZoneGroundOverlay when the land zone is selected, rotated to the
     * renderer's bearing.
     */
    private var landZoneGroundOverlay: GroundOverlay? = null

    enum class MapSelectionMode {
        // Add a Marker
        ADD_MARKER,

        // Add/draw a line (Polyline)
        ADD_LINE,

        // Add/draw a shape (Polygon)
        ADD_SHAPE,

        // "Measurement" mode
        MEASURE_LINE,
        MEASURE_AREA,

        // Inspect mapped objects (point query)
        POINT_QUERY
    }

    /**
     * One wind direction per forecast hour, 72 slots for three days. renderHuntZone shifts each
     * value by 90 degrees before storing it, and goHuntZone.render reads the array.
     */
    private var windDirection = IntArray(24 * 3)

    /**
     * Hourly wind speeds, converted to mph or km/h and rounded, which feed both wind graphs.
     */
    private var windSpeed = IntArray(24 * 3)

    /**
     * X-axis hour labels for the 12-hour graph. Slots past the end of the forecast stay null.
     */
    private var windTime = arrayOfNulls<String>(24 * 3)

    /**
     * Current seek bar position. Renders and the 12-hour graph use presentHour % 12 on top of
     * timeStart.
     */
    private var presentHour : Int = 0

    internal lateinit var pointQueryDescription: TextView

    /**
     * Marker showing the last point query. The add-marker info window adapter also stores the
     * marker it draws here, and resetEverything removes it.
     */
    var pointQueryMarker: Marker? = null

    /**
     * Id taken from the intent's "share" extra. While it is set, switching hunt areas keeps the
     * current bottom sheet and drawing state instead of resetting them.
     */
    internal var sharedObjectUuid: String? = null

    internal lateinit var bottomNavigationView: BottomNavigationView

    /**
     * Marker where a new object is placed or where a drawing started. resetEverything keeps it
     * while in ADD_MARKER mode, because addMarker and the harvest sheet read its position after
     * the reset.
     */
    @JvmField
    var markerStart: Marker? = null

    /**
     * Heading cone marker. setDeviceFacingConeLayer creates it once and afterwards only moves and
     * rotates it.
     */
    private var deviceBearingConeOverlay: Marker? = null

    /**
     * True while the two measurement choice buttons are shown. The measure button reads it to
     * decide between opening the choices and cancelling.
     */
    internal var isMeasureToggled = false

    /**
     * True while the add-object drawer is open or marker placement is active. onMapClick leaves
     * the bottom sheet alone while it is set.
     */
    private var isMarkerToggled = false

    /**
     * Set by choosing the land zone. Together with isHuntZoneOn it decides whether a map click
     * moves the zone.
     */
    private var isCompassOn = false

    /**
     * lateinit: setMapObject, hideBottomSheet, the compass collector and the shared-object save
     * actions launch on this scope, so it must be assigned before any of them run.
     */
    internal lateinit var coroutineScope: CoroutineScope

    /**
     * The running compass-data collector. toggleSensorListener cancels it before starting another,
     * so only one collector is active at a time.
     */
    private var sensorValuesJob: Job? = null

    /**
     * Fragment that renders and manages the map objects. Calls go through ?. and do nothing while
     * it is null.
     */
    var huntMapFragment: HuntMapUIFragment? = null

    // View/Layout declarations
    lateinit var mappingComposeView: ComposeView

    internal lateinit var statusMessage: TextView

    lateinit var frameDataGraphs: View

    internal lateinit var addObjectLayout: LinearLayout

    internal lateinit var textGraphTitle: TextView

    lateinit var textGraphUnitType: TextView

    internal lateinit var textDataRange: TextView

    lateinit var actionBack: View

    lateinit var actionClose: AppCompatButton

    lateinit var actionShowGraph: View

    lateinit var graphSeekbarWindgraph: SeekBar

    /**
     * Visible only while the trail cams tab is selected; see tryToggleConnectCamerasButton.
     */
    var addCommandCamerasButton: LinearLayout? = null

    internal lateinit var windGraphContainer: View

    lateinit var windGraph12HourView: WindGraph12HourView

    lateinit var windGraph72HourView: WindGraph72HourView

    internal lateinit var myLocationButton: AppCompatImageView

    internal lateinit var compassMeasureToolToggleButton: AppCompatImageView

    /**
     * Set when a finished line or shape opens its sheet, so camera moves stop dragging the live
     * point. backToShapeDrawing and resetEverything clear it.
     */
    private var isMapMoveListenerDisabled = false

    /**
     * Undo and add-point buttons. The line/shape pair and the measurement pair call the same
     * addPoint and onBackMarkerPress, which branch on currentMapSelectionMode.
     */
    lateinit var removePrevShapePointButton: FloatingActionButton

    lateinit var addLineShapeAddPoint: FloatingActionButton

    lateinit var addMeasurePointButton: FloatingActionButton

    lateinit var removePrevMeasurePointButton: FloatingActionButton

    lateinit var measurementFinishButton: Button

    lateinit var actionHide: View

    var crosshair: View? = null

    lateinit var hz_toggle: View

    lateinit var hz_lz_toggle: View

    internal lateinit var windGraphLoadingSpinner: View

    /**
     * Holds the measure toggle as its last child. The two measurement choice buttons are inserted
     * in front of it and removed again by closeMeasureSelectionLayout.
     */
    internal lateinit var measurementSelectionLayout: LinearLayout

    // Toolbox
    lateinit var measurementToolBoxArea: TextView

  internal lateinit var measurementToolBox: ConstraintLayout

    lateinit var huntZoneLayout: RelativeLayout

    var toggleAddObject: ImageView? = null

    internal lateinit var togglePointQuery: AppCompatImageView

    internal lateinit var windGraphIndexContainer: View

    internal lateinit var huntZoneButton: AppCompatImageView

    internal lateinit var compassModeExitButton: AppCompatButton

    var toggleMeasureArea: ImageView? = null

    internal lateinit var footerDropShadow: View

    internal lateinit var mapSearchButton: AppCompatImageView

    var mapProCTAButton: Button? = null

    lateinit var measurementToolBoxCancel: TextView

    lateinit var taskActionFragment: TaskActionFragment

    // Action bar
    lateinit var actionHuntMapLayers: AppCompatImageView

    internal lateinit var listFilterBottomsheetToggle: TextView

    /**
     * Assigned in onMapReady. Until then, map work is skipped, or, in handleDeeplinkIntent, waited
     * for.
     */
    internal var googleMap: GoogleMap? = null

    /**
     * Hourly forecast behind the zone drawing and graphs. The outer weather task replaces it, and
     * renderHuntZone and onMapClick read it.
     */
    internal var forecast: List<WeatherForecastHourlyEntity>? = null

    /**
     * Default preferences, read for the unit setting in onCreate.
     */
    private val settings: SharedPreferences by lazy(LazyThreadSafetyMode.NONE) {
        PreferenceManager.getDefaultSharedPreferences(application)
    }

    internal val mappingViewModel: MappingViewModel by viewModel()

    /**
     * Blocks updateCamera while a non-cancellable animation runs; the animation callbacks clear
     * it.
     */
    private var cameraCanAnimate: Boolean = false

    lateinit var bottomBoxQueryDescriptionHide: TextView

    internal lateinit var bottomBoxAddMarker: ConstraintLayout

  internal lateinit var bottomBoxAddLineShape: ConstraintLayout

    lateinit var huntAreaLayout: ConstraintLayout

    lateinit var measurementToolboxLineDropdown: ImageView

    lateinit var measurementUnitText: TextView

    internal lateinit var bottomBoxMeasurementType: TextView

  internal lateinit var bottomToolBoxTrace: ConstraintLayout

    lateinit var bottomToolBoxTraceMeasurement: TextView

    internal lateinit var bottomToolBoxQueryDescription: RelativeLayout

    lateinit var bottomBoxQuerySearchLocation: TextView

    internal lateinit var bottomBoxAddLineDropdown: ImageView

    lateinit var bottomBoxAddLineShapeCancel: TextView

    lateinit var bottomBoxAddLineShapeStatus: TextView

    lateinit var bottomBoxAddLineShapeDoneButton: Button

    // Bottom bar
    lateinit var bottomBoxSyncRequired: RelativeLayout

    lateinit var bottomBoxSyncRequiredSync: TextView

    lateinit var bottomBoxSyncRequiredCancel: TextView

    /**
     * Assigned in onResume only when the guide view may be shown. The final guide step writes its
     * seen flags here.
     */
    private lateinit var guideViewPrefs: SharedPreferences

    private var isShowingGuideView: Boolean = false

    internal lateinit var trailCamsProgressbar: ProgressBar

    private val promotionalMaterialDelegate: PromotionalMaterialDelegate by inject()

    private val weatherRepository: WeatherRepository by inject()

    private val inAppUpdate: InAppUpdate by inject()

    internal val locationProvider: LocationProvider by inject()

    private val sensorProvider: SensorProvider by inject()

    /**
     * The "InitialPreferences" file, which holds the flag recording that the connect cameras
     * prompt was shown.
     */
    private val sharedPreferences: SharedPreferences by lazy(LazyThreadSafetyMode.NONE) {
        getSharedPreferences("InitialPreferences", Context.MODE_PRIVATE)
    }

    /**
     * Views hidden and shown together by toggleNavigationViews. The list is lazy so it is built
     * only after the lateinit views have been bound.
     */
    private val navigationViews: List<View> by lazy(LazyThreadSafetyMode.NONE) {
        mutableListOf<View>().apply {
            add(bottomNavigationView)
            add(myLocationButton)
            add(mapSearchButton)
            add(measurementSelectionLayout)
            add(addObjectLayout)
            add(traceButton)
            add(togglePointQuery)
            add(pointQueryDescription)
            add(listFilterBottomsheetToggle)
            add(solunarButton)
            add(weatherButton)
            add(huntZoneButton)
            add(footerDropShadow)
        }
    }

    /**
     * Clears query objects and any open sheet and hides the query description before the search
     * screen opens, so nothing from the old query stays over the map.
     */
    private val onClickMapSearch = View.OnClickListener {
        huntMapFragment?.run {
            clearVectorQueryObjects()
            closeBottomSheet()
            this@MappingActivity.huntMapFragment?.bottomToolBoxQueryDescription?.visibility = View.GONE
        }
        startMapSearchActivity()
    }

    /**
     * Main-looper handler for the delayed auto-close of the add-object and measurement drawers.
     * Pending callbacks are cleared before each new post and in onDestroy.
     */
    internal val delayedAnimationHandler: Handler by lazy(LazyThreadSafetyMode.NONE) { Handler(Looper.getMainLooper()) }

    private val mapButtonIconTintActive: ColorStateList by lazy(LazyThreadSafetyMode.NONE) { ColorStateList.valueOf(ContextCompat.getColor(this, R.color.map_button_on_background_selected)) }

    private val mapButtonIconTintInactive: ColorStateList by lazy(LazyThreadSafetyMode.NONE) { ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)) }

    /**
     * The crosshair button's normal listener. It asks for location permission, and
     * MappingActivityLocationPermissionListener continues on the result.
     */
    private val myLocationClickListener = View.OnClickListener {
        doWithLocationPermission(
            showToastIfNotGranted = true,
            listener = MappingActivityLocationPermissionListener(
                activity = this
            )
        )
    }

    private val compassModeClickListener = View.OnClickListener {
        compassModeButtonClicked()
    }

    /**
     * Ends follow mode only for a user gesture; programmatic camera moves report other reasons and
     * are ignored. On a gesture it removes itself, turns compass, measure tool and following off,
     * and restores the crosshair button.
     */
    private val locationModeOnCameraMovedListener = GoogleMap.OnCameraMoveStartedListener {
        if (it == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
            googleMap?.setOnCameraMoveStartedListener(null)
            mappingViewModel.toggleCompass(false)
            mappingViewModel.toggleCompassMeasureTool(false)
            mappingViewModel.toggleFollowDeviceLocation(false)
            myLocationButton.setOnClickListener(myLocationClickListener)
            myLocationButton.setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.crosshair
                )
            )
            myLocationButton.setColorFilter(ContextCompat.getColor(this, R.color.white))
        }
    }

    /**
     * Registered as a field initializer, because the Activity Result API requires registration
     * before the activity is started. The device data is refetched whatever result comes back.
     */
    private val addCamerasWebViewLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            mappingViewModel.fetchCommandDeviceData()
        }

    // Only enabled while the compass is shown
    internal val compassModeBackPressedHandler = object : OnBackPressedCallback(false) {
        // Back presses click the exit button, so leaving compass mode by back runs the same steps
        // as a tap.
        override fun handleOnBackPressed() {
            compassModeExitButton.performClick()
        }
    }

    /**
     * Touch handler that marker placement installs on the fragment's touch wrapper;
     * resetEverything removes it.
     */
    private val addMarkerMapTouchHandler: AddMarkerMapTouchHandler = AddMarkerMapTouchHandler(this)

    /**
     * Latest map layer list from the view model. initMonthlyPlanetMapDate reads the planet layer's
     * params from it.
     */
    var mapItems: List<MapItemEntity>? = null

    /**
     * The "sync_file" preferences holding user_id and profile_id, which are read for ownership
     * checks and new-object fields.
     */
    private val sharedPrefs by lazy(LazyThreadSafetyMode.NONE) { this.getSharedPreferences("sync_file", Context.MODE_PRIVATE) }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The unit preference is read before super.onCreate, so isImperial is already set while
        // the base class runs its setup.
        isImperial = UnitType.KEY_IMPERIAL.equals(
            settings.getString(
                Installation.USER_PREF_UNITS,
                UnitType.KEY_IMPERIAL
            )
        )

        super.onCreate(savedInstanceState)

        // Added disabled; the Compass composable enables it only while compass mode is shown.
        onBackPressedDispatcher.addCallback(compassModeBackPressedHandler)

        renderAllViewsAndSetProgressBarIfNeeded()
    }

    /**
     * Delays rendering the views by 1.5 seconds if the activity was opened in share mode.
     */
    private fun renderAllViewsAndSetProgressBarIfNeeded() {
        val getShareParameterFromIntent = intent.getStringExtra("share")
        val isShareMode = getShareParameterFromIntent != null

        // In share mode an empty composition is set first and the full UI is rendered after 1.5 s.
        // The launch is tied to lifecycleScope, so it is cancelled if the activity is destroyed
        // before the delay ends.
        if (isShareMode) {
            setContent {
            }
            lifecycleScope.launch {
                delay(1500)
                renderAllViews()
            }
        } else {
            renderAllViews()
        }

    }

    private fun renderAllViews() {
        setContent {
            DraroNorTheme3 {
                MappingContent()
            }
        }
    }

    /**
     * Opens the command cameras screen once the view model allows opening command settings.
     */
    internal fun tryNavigateToCommandCamerasScreen() {
        // Runs only when canOpenCommandSettings calls it back. It opens the camera web screen for
        // the current hunt area through the launcher.
        val handleCommandCameraAvailability: (() -> Unit) = {
            val intent = Intent(this, AddCamerasWebViewActivity::class.java).apply {
                putExtra("HUNT_AREA_ID", mappingViewModel.currentHuntAreaId())
                putExtra("INTENT_HIDE_TOOLBAR_ADDITIONAL_INFO", true)
            }

            addCamerasWebViewLauncher.launch(intent)
        }

        mappingViewModel.canOpenCommandSettings(handleCommandCameraAvailability)
    }

    /**
     * Hands the selection to the view model on coroutineScope and returns the Job. The view state
     * then picks the sheet shown in SheetContent.
     */
    fun setMapObject(mapObject: MapObject): Job = coroutineScope.launch {
        mappingViewModel.setSelectedMapObject(mapObject)
    }

    @Composable
    internal fun SheetContent(state: ViewState, sheetState: BottomSheetScaffoldState) {
        // isNew picks the add sheet over the edit sheet for shapes and lines. Markers decide in
        // MarkerBottomSheet, and a null object falls into the else branch and shows nothing.
        when (val mapObject = state.mapObject) {
            is MapObject.Sighting -> ShowHarvestSightingBottomSheet(mapObject, sheetState)
            is MapObject.Shape -> {
                if (mapObject.isNew) {
                    ShowAddShapeBottomSheet(mapObject, sheetState)
                } else {
                    ShowEditShapeBottomSheet(mapObject, sheetState)
                }
            }
            is MapObject.Line -> {
                if (mapObject.isNew) {
                    ShowAddLineBottomSheet(mapObject, sheetState)
                } else {
                    ShowEditLineBottomSheet(mapObject, sheetState)
                }
            }
            is MapObject.Marker -> {
                val marker = mapObject
                MarkerBottomSheet(marker, sheetState)
            }
            is MapObject.SharedObject -> {
                SharedObjectBottomSheet(mapObject, sheetState)
            }
            else -> Unit
        }
    }

    @Composable
    internal fun CompassMeasureTool() {
        // meters is the map distance covered by the ruler. It stays 0.0 until the first camera
        // move after the ruler has been laid out.
        var meters by remember { mutableDoubleStateOf(0.0) }
        var boundingBox by remember { mutableStateOf(RectF()) }

        DisposableEffect(Unit) {
            googleMap?.apply {
                // Measures the map distance covered by the left edge of the ruler
                setOnCameraMoveListener {
                    // The ruler's left edge, top and bottom, is projected from screen pixels to
                    // map coordinates. The geodesic distance between those two points is what the
                    // ruler spans at the current zoom.
                    val topLeftPoint = Point(boundingBox.left.toInt(), boundingBox.top.toInt())
                    val bottomLeftPoint = Point(boundingBox.left.toInt(), boundingBox.bottom.toInt())
                    val topLeftLatLng = projection.fromScreenLocation(topLeftPoint)
                    val bottomLeftLatLng = projection.fromScreenLocation(bottomLeftPoint)
                    meters = SphericalUtil.computeDistanceBetween(topLeftLatLng, bottomLeftLatLng)
                }
            }
            // GoogleMap holds a single camera-move listener, so disposal clears whatever listener
            // is set at that time, not only this one.
            onDispose { googleMap?.setOnCameraMoveListener(null) }
        }

        // Recomputed on each recomposition, which a new meters value triggers.
        val data = mappingViewModel.getCompassMeasurements(meters)

        // onRulerLayout stores the ruler's bounds. The camera listener reads boundingBox on every
        // move, so new bounds take effect with the next camera move.
        CompassMeasureToolStaticComposable(
            data,
            onRulerLayout = remember(boundingBox) { { boundingBox = it } }
        )
    }

    @Composable
    internal fun Compass() {
        // Heading shown by the compass; it starts at 0 and the azimuth collector below replaces
        // it.
        val azimuthDegreesDelegate = remember {
            mutableStateOf(
                Azimuth(
                    0.0f
                )
            )
        }

        // Runs once when the compass enters composition. It hides navigation, locks the toolbar,
        // enables back handling and locks map gestures, and onDispose undoes each of these steps.
        DisposableEffect(Unit) {
            toggleNavigationViews(visible = false)
            toggleHuntAreaToolbarIsLocked(isLocked = true)
            compassModeBackPressedHandler.isEnabled = true
            googleMap?.uiSettings?.apply {
                // Rotation and scrolling are disabled, so only zoom remains and the camera stays
                // on the device position and heading.
                isRotateGesturesEnabled = false
                isScrollGesturesEnabled = false
                isScrollGesturesEnabledDuringRotateOrZoom = false
            }
            compassMeasureToolToggleButton.apply {
                visibility = View.VISIBLE
                // Styles the toggle from the current state so it matches when the compass opens
                // with the measure tool already on or off.
                setBackgroundResource(
                    if (mappingViewModel.viewState.value.isCompassMeasureToolEnabled)
                        R.drawable.mapping_button_selected_selector
                    else
                        R.drawable.mapping_button_selector
                )
                setColorFilter(
                    ContextCompat.getColor(
                        this@MappingActivity,
                        if (mappingViewModel.viewState.value.isCompassMeasureToolEnabled)
                            R.color.map_button_on_background_selected
                        else
                            R.color.white
                    )
                )
                setOnClickListener {
                    // Negates the stored flag, sends it to the view model, then restyles. The
                    // colour uses the local value, because viewState may not have updated yet.
                    val isCompassMeasureToolEnabled: Boolean =
                        !mappingViewModel.viewState.value.isCompassMeasureToolEnabled
                    mappingViewModel.toggleCompassMeasureTool(isCompassMeasureToolEnabled)

                    setBackgroundResource(
                        if (mappingViewModel.viewState.value.isCompassMeasureToolEnabled)
                            R.drawable.mapping_button_selected_selector
                        else
                            R.drawable.mapping_button_selector
                    )

                    setColorFilter(
                        ContextCompat.getColor(
                            this@MappingActivity,
                            if (isCompassMeasureToolEnabled)
                                R.color.map_button_on_background_selected
                            else
                                R.color.white
                        )
                    )
                }
            }

            compassModeExitButton.apply {
                visibility = View.VISIBLE

                setOnClickListener {
                    // Turns off following, compass and measure tool first; disposing the compass
                    // then runs the clean-up in onDispose.
                    mappingViewModel.toggleFollowDeviceLocation(false)
                    mappingViewModel.toggleCompass(false)
                    mappingViewModel.toggleCompassMeasureTool(false)

                    // The click listener is not a coroutine, so the suspending currentLocation()
                    // result is awaited in a lifecycle coroutine before the camera moves.
                    this@MappingActivity.lifecycleScope.launch {
                        val currentLocation = currentLocation()
                        // Rect() clears any compass padding, so the camera centres on the device
                        // position with bearing 0 in a 250 ms animation that later updateCamera
                        // calls cannot interrupt.
                        updateCamera(currentLocation, 0.0f, padding = Rect(), durationMs = 250, isCancellable = false)
                    }

                    // Restores the connect cameras button unless the hunt area is view only.
                    tryToggleConnectCamerasButton(!mappingViewModel.isViewOnly)
                }
            }

            // Collects azimuth on coroutineScope. onDispose cancels the job, so the collection
            // stops when compass mode closes.
            val compassJob = coroutineScope.launch {
                mappingViewModel.azimuthFlow.collect {
                    azimuthDegreesDelegate.value = it
                }
            }

            onDispose {
                compassJob.cancel()
                toggleNavigationViews(visible = true)
                toggleHuntAreaToolbarIsLocked(isLocked = false)
                compassModeBackPressedHandler.isEnabled = false
                googleMap?.uiSettings?.apply {
                    isScrollGesturesEnabled = true
                    isScrollGesturesEnabledDuringRotateOrZoom = true
                }
                compassMeasureToolToggleButton.apply {
                    visibility = View.GONE
                }
                compassModeExitButton.apply {
                    visibility = View.GONE
                }
                // Follow mode is turned back on after compass mode only when
                // mappingViewModel.isHosting is true.
                lifecycleScope.launch {
                    if (mappingViewModel.isHosting)
                        mappingViewModel.toggleFollowDeviceLocation(true)
                }
            }
        }

        // The compass is drawn 50 dp below the bottom centre of a full-size box.
        Box(
            modifier = Modifier.fillMaxSize()
        ) {
            CompassComposable(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .offset(y = 50.dp),
                azimuth = azimuthDegreesDelegate.value
            )
        }
    }

    @Composable
    internal fun AlertSharedObjectAlreadyExistsAtLocation(alert: ScreenAlert.ShareObjectAlreadyExistsAtLocation) {
        // onDismissRequest is empty, so taps outside or back presses leave the dialog open; only
        // the upload text closes it, through alert.onButtonPressed.
        AlertDialog(
            onDismissRequest = { },
            confirmButton = {
                Text(
                    text = stringResource(R.string.mapping_options_menu_dropdown_item_upload),
                    style = getScaledButtonTextStyle(),
                    modifier = Modifier
                        .padding(end = 10.dp)
                        .clickable {
                            alert.onButtonPressed()
                        }
                )
            },
            title = {
                Text(
                    text = stringResource(R.string.mapping_options_menu_dropdown_item_upload)
                )
            },
            text = {
                Text(
                    text = stringResource(R.string.map_alert_object_exists_at_location),
                    style = getScaledSubtitleTextStyle()
                )
            }
        )
    }

    @Composable
    internal fun AlertDrawingCancellationWarning(
        shapeType: String,
        onButtonClicked: (Boolean) -> Unit
    ) {
        // Dismissing counts as declining: both the outside tap and the negative button report
        // false, and only the positive text reports true.
        AlertDialog(
            onDismissRequest = { onButtonClicked(false) },
            confirmButton = {
                Text(
                    text = stringResource(R.string.device_positioning_calibrate_button_cta_positive),
                    style = getScaledButtonTextStyle(),
                    modifier = Modifier
                        .padding(end = 10.dp)
                        .clickable {
                            onButtonClicked(true)
                        }
                )
            },
            dismissButton = {
                Text(
                    text = stringResource(R.string.device_positioning_calibrate_button_cta_negative),
                    style = getScaledButtonTextStyle(),
                    modifier = Modifier.clickable(
                        onClick = {
                            onButtonClicked(false)
                        }
                    )
                )
            },
            text = {
                Text(
                    text = shapeType,
                    style = getScaledSubtitleTextStyle()
                )
            }
        )
    }

    @Composable
    internal fun AlertHuntAreaRequiresSync(
        sync: ScreenAlert.HuntAreaRequiresSync,
    ) {
        // Title, text and buttons are built by the composable lambdas near the end of the class.
        // onCancel serves both as the dismiss request and as the negative button.
        val dialogText = huntAreaRequiresSyncText
        val dialogTitle = huntAreaRequiresSyncTitle
        AlertDialog(
            onDismissRequest = sync.onCancel,
            confirmButton = huntAreaRequiresSyncConfirmButton(sync),
            dismissButton = huntAreaRequiresSyncDismissButton(sync),
            title = dialogTitle,
            text = dialogText
        )
    }

    @Composable
    internal fun AlertAddMarkerLatLng(
        lng: ScreenAlert.AddMarkerLatLng,
    ) {
        val dialogTitle = addMarkerLatLngTitle

        // Raw text of the two input fields. It is remembered so typing survives recomposition.
        val latitudeState = remember { mutableStateOf("") }
        val longitudeState = remember { mutableStateOf("") }
        val dialogText = addMarkerLatLngText(latitudeState, longitudeState)
        val latitude = latitudeState.value.toDoubleOrNull()
        val longitude = longitudeState.value.toDoubleOrNull()
        AlertDialog(
            onDismissRequest = lng.onCancel,
            confirmButton = addMarkerLatLngConfirmButton(
                latitude = latitude,
                longitude = longitude,
                activity = this,
                lng = lng
            ),
            dismissButton = addMarkerLatLngDismissButton(lng),
            title = dialogTitle,
            text = dialogText
        )
    }

    /**
     * Animates the camera to latLng. When zoom is null the current zoom is kept, and a padding
     * Rect, when given, is applied before the move.
     */
    internal fun updateCamera(
        latLng: LatLng,
        bearing: Float = 0F,
        zoom: Float? = null,
        padding: Rect? = null,
        durationMs: Int = 50,
        isCancellable: Boolean = true
    ) {
        googleMap?.let { googleMap ->
            if (padding != null) {
                googleMap.setPadding(padding.left, padding.top, padding.right, padding.bottom)
            }

            val updatedZoom = zoom ?: googleMap.cameraPosition.zoom
            val cameraPosition = CameraPosition.Builder()
                .target(latLng)
                .bearing(bearing)
                .zoom(updatedZoom)
                .build()

            // A non-cancellable call sets cameraCanAnimate to true, and every later call is
            // skipped until that animation finishes or is cancelled. A cancellable call leaves the
            // flag false, so the next call starts a new animation, and GoogleMap cancels the
            // running one.
            if (!cameraCanAnimate) {
                cameraCanAnimate = !isCancellable
                googleMap.animateCamera(
                    CameraUpdateFactory.newCameraPosition(cameraPosition),
                    durationMs,
                    object : GoogleMap.CancelableCallback {
                        override fun onCancel() {
                            cameraCanAnimate = false
                        }

                        override fun onFinish() {
                            cameraCanAnimate = false
                        }
                    }
                )
            }
        }
    }

    /**
     * Replaces the drawing points with the trace points and updates whichever distance text is
     * visible.
     */
    fun updateGPSTraceDistance(latLngs: List<LatLng>){
        listLocations.clear()
        listLocations.addAll(latLngs)
        setDistanceCalculationText(latLngs)
    }

    /**
     * When the sheet of a line or shape being added is hidden, drawing resumes at the crosshair.
     * In other modes the hidden sheet changes nothing.
     */
    internal fun backToDrawingShapeIfSheetIsHidden(sheetValue: SheetValue){
        if(sheetValue.isHidden()){
            when (currentMapSelectionMode) {
                MapSelectionMode.ADD_LINE, MapSelectionMode.ADD_SHAPE -> {
                    backToShapeDrawing()
                }
                else -> {}
            }
        }

    }

    /**
     * Resets the view model's sheet state on coroutineScope and returns the Job.
     */
    internal fun hideBottomSheet() = coroutineScope.launch {
        mappingViewModel.resetBottomSheetState()
    }

    /**
     * Zooms the fragment onto the object and calls onFinish when done. Shared objects dispatch on
     * their model type; a shared sighting or other model does nothing, so onFinish is never called
     * for it.
     */
    internal fun focusOnMapObject(
        mapObject: MapObject,
        onFinish: () -> Unit
    ) {
        huntMapFragment?.let { fragment ->
            when (mapObject) {
                is MapObject.Marker -> fragment.zoomToMarker(mapObject.model, onFinish)
                is MapObject.Line -> fragment.zoomToLine(mapObject.model, onFinish)
                is MapObject.Shape -> fragment.zoomToShape(mapObject.model, onFinish)
                is MapObject.Sighting -> fragment.zoomToSighting(mapObject.model, onFinish)
                is MapObject.SharedObject -> {
                    when (val model = mapObject.model) {
                        is MarkerModel -> fragment.zoomToMarker(model, onFinish)
                        is LineModel -> fragment.zoomToLine(model, onFinish)
                        is ShapeModel -> fragment.zoomToShape(model, onFinish)
                        else -> {}
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Initialize InAppUpdate state
        inAppUpdate.setActivity(this)
        inAppUpdate.onResume()
        //listen to value changes
        toggleSensorListener(true)

        // With the download extra, onResume returns here, before the guide view, rotation
        // observing and location tracking start.
        if (intent.hasExtra("extradownloadbutton")) {
            return
        }
        // When the screen opens straight into the hunt zone, the mapping tutorial opens the hunt
        // zone page unless the tutorial was already shown.
        if (intent.hasExtra("EXTRA_OPEN_HUNT_ZONE")) {
            val tutorialPrefs = getSharedPreferences("automatic_tutorial_tracking", Context.MODE_PRIVATE)
            val wasTutorialShown = tutorialPrefs.getBoolean("tutorial_mapping", false)

            if (!wasTutorialShown) {
                val intent = Intent(this, TutorialActivity::class.java)
                intent.putExtra("ACTION_VIEW_ID", R.id.actionTutorialHuntZone)
                startActivity(intent)
            }
        } else {
            // When the extra is absent, the fallback 0 matches no label, mapInfoEntity is null,
            // and the guide view may still show.
            val selectedMapType =
                intent.getSerializableExtra("EXTRA_SELECTED_MAP_TYPE") as String? ?: 0
            val mapInfoEntity = mappingViewModel.mapInfoList.value?.firstOrNull { mapInfo ->
                mapInfo.label == selectedMapType
            }
            val isShareHuntZone = intent.hasExtra("share")
            // The guide view is skipped on a queryable map layer and in share mode.
            if (mapInfoEntity?.queryUrl == null && !isShareHuntZone) { // ignore guide view for the query map
                guideViewPrefs = getSharedPreferences("GuideViewPrefs", Context.MODE_PRIVATE)
                val wasShown =
                    guideViewPrefs.getBoolean(MappingActivity::class.java.simpleName, false)
                // isShowingGuideView stops a later resume from starting a second walkthrough while
                // the first is still running.
                if (!wasShown && !isShowingGuideView) {
                    showGuideView()
                    isShowingGuideView = true
                }
            }
        }
        sensorProvider.startObservingRotation()

        locationProvider.startLocationTracking()
    }

    /**
     * Always cancels the current collector. Passing true then starts a new one on lifecycleScope,
     * and onResume and onPause toggle it.
     */
    private fun toggleSensorListener(isEnable: Boolean = false) {
        // Cancel any existing job first
        sensorValuesJob?.cancel()
        sensorValuesJob = null

        if (isEnable) {
            sensorValuesJob = lifecycleScope.launch {
                // distinctUntilChanged drops updates that compassDataComparer finds equivalent.
                // collectLatest then cancels an unfinished camera update as soon as newer data
                // arrives.
                mappingViewModel.compassDataFlow
                    .distinctUntilChanged(areEquivalent = compassDataComparer)
                    .collectLatest(this@MappingActivity.compassCollector)
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        intent?.let {
            handleDeeplinkIntent(it)
        }
    }

    internal fun handleDeeplinkIntent(intent: Intent) {
        // Without a deeplink extra the hybrid layer is chosen once the layer list arrives.
        val deeplinkMapType = intent.getStringExtra("DEEPLINK_MAPTYPE_KEY")
                ?: GoogleMapViewFragment.MapType.HYBRID.labelKey
        // Each list emission stores the items, refreshes the layer drawer and the planet date,
        // then switches to the layer whose label matches, if one does.
        mappingViewModel.mapInfoList
                .observe(this, Observer<List<MapItemEntity>> { mapItems ->
                    this.mapItems = mapItems
                    huntMapFragment?.updateMapSelectionDrawer()

                    // update monthly planet map with date if needed
                    initMonthlyPlanetMapDate()
                    mapItems.firstOrNull { item -> item.label == deeplinkMapType }
                            ?.let { mappingViewModel.changeMapType(it) }
                })
        // A "share" extra marks share mode. The shared object is fetched, drawn and selected, and
        // nothing happens if the fetch returns null.
        sharedObjectUuid = intent.getStringExtra("share")
        sharedObjectUuid?.let {
            lifecycleScope.launch {
                val sharedObject = mappingViewModel.fetchSharedObject(it) ?: return@launch
                // the shared object can only be rendered once the map is ready
                while (googleMap == null) delay(30)
                // The fragment draws markers, lines and shapes and keeps the drawn object so
                // resetSharedObjectState can remove it; a sighting is not drawn.
                when (sharedObject.model) {
                    is MarkerModel -> huntMapFragment?.sharedMapObject =
                            huntMapFragment?.renderMarker(sharedObject.model)
                    is LineModel -> huntMapFragment?.sharedMapObject =
                            huntMapFragment?.renderLine(sharedObject.model)
                    is ShapeModel -> huntMapFragment?.sharedMapObject =
                            huntMapFragment?.renderShape(sharedObject.model)
                    is SightingModel -> {
                    }
                }

                mappingViewModel.setSelectedMapObject(sharedObject)
                // Hides the main map UI while the shared object's sheet is open;
                // resetSharedObjectState shows it again.
                huntMapFragment?.toggleMainUI(false)
            }
        }
    }

    internal fun watchHuntAreasToCreateDemo() {
        // Starts a demo hunt area when the observed list is empty, unless one was already created
        // in this activity.
        huntAreaRepository.huntAreas().observe(this, Observer<List<HuntAreaExt>> { huntAreas ->
            if (huntAreas.isEmpty() && !hasCreatedDemoHuntArea) getLocationForDemoHuntAreaCreation()
        })
    }

    private fun getLocationForDemoHuntAreaCreation() {
        doWithLocationPermission(false, object : HuntAreaActivity.OnPermissionResultListener {
            override fun onPermissionGranted() {
                try {
                    // One high-accuracy location request. The callback removes its own updates
                    // first, so only the first fix is used and only one area is set up from it.
                    val request = LocationRequest.create()
                    request.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
                    val mLocationCallback = object : LocationCallback() {
                        override fun onLocationResult(locationResult: LocationResult) {
                            LocationServices.getFusedLocationProviderClient(applicationContext)
                                    .removeLocationUpdates(this)
                            locationResult.lastLocation?.let { location ->
                                setupHuntArea(location.latitude, location.longitude)
                            }
                        }
                    }
                    // A failing request is swallowed here and no area is created. Missing
                    // permission, by contrast, reaches the outer SecurityException handler and is
                    // logged.
                    try {
                        LocationServices.getFusedLocationProviderClient(applicationContext)
                                .requestLocationUpdates(request, mLocationCallback, null)
                    } catch (e: Exception) {
                    }
                } catch (e: SecurityException) {
                    Timber.e(e, "SecurityException getting current location")
                }
            }

            override fun onPermissionDenied() {

            }
        })
    }

    /**
     * Saves a hunt area named as the first hunt area at lat and lng for the signed-in profile,
     * marks the demo as created, and reloads the hunt area list.
     */
    internal fun setupHuntArea(lat: Double, lng: Double) {
        val huntAreaExt = HuntAreaExt(authorizationDelegate.profileId,
                                      Installation.getUUID(applicationContext), authorizationDelegate.userId)
        huntAreaExt.location = LatLng(lat, lng)
        huntAreaExt.name = applicationContext.getString(R.string.my_first_hunt_area_name)
        huntAreaRepository.saveNewHuntArea(huntAreaExt, authorizationDelegate.userId)
        hasCreatedDemoHuntArea = true
        huntAreaRepository.loadHuntAreas()
    }

    /**
     * Shows one step of the first-run walkthrough. Each step's guide listener shows the next step,
     * so a single call plays the whole chain until WEATHER_OVERLAY writes the seen flags.
     */
    internal fun showGuideView(step: GuideViewStep = GuideViewStep.INITIAL) {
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
                        // The sync banner is hidden when the first step is dismissed, so it does
                        // not cover the walkthrough's targets.
                        bottomBoxSyncRequired.visibility = View.GONE
                    }
            }

            GuideViewStep.BOTTOM_BAR -> {
                builder.setGravity(Gravity.center)
                    .setTargetView(bottomNavigationView)
                    .setGuideListener {
                        val frag = huntMapFragment
                        // With the stand reservations tab selected, the walkthrough jumps to
                        // STAND_RESERVATIONS and skips the map object steps.
                        if (frag != null  && frag.selectedNavBarContext == R.id.contextStandReservations) {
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
                        // The drawer stays open (closeAfterDelay false), so the next step can
                        // point at its buttons.
                        openAddObjectDrawer(closeAfterDelay = false)
                        showGuideView(GuideViewStep.ADD_MAP_OBJECTS)
                    }
            }

            GuideViewStep.ADD_MAP_OBJECTS -> {
                builder.setGravity(Gravity.auto)
                    .setTargetView(addObjectLayout.getChildAt(2))
                    .setGuideListener {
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
                        // The drawer is opened again, because ADD_MAP_OBJECTS closed it.
                        openAddObjectDrawer(closeAfterDelay = false)
                        showGuideView(GuideViewStep.ADD_LINE_SHAPE)
                    }
            }

            GuideViewStep.ADD_LINE_SHAPE -> {
                // Child 0 is the shape button and child 1 the line button, which is shown next to
                // it.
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

            // This step has no target view, so the prompt is drawn without a highlighted view.
            GuideViewStep.STAND_RESERVATIONS -> {
                builder.setGravity(Gravity.auto)
                    .setGuideListener {
                        showGuideView(GuideViewStep.WEATHER_OVERLAY)
                    }
            }

            GuideViewStep.WEATHER_OVERLAY -> {
                // Last step: writes the flag onResume checks, so the walkthrough does not start
                // again, plus the weather-seen flag.
                builder.setGravity(Gravity.auto)
                    .setTargetView(weatherButton)
                    .setGuideListener {
                        // Mark the show as having been seen
                        guideViewPrefs.edit().putBoolean(
                            MappingActivity::class.simpleName,
                            true
                        ).apply()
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

    public override fun onSetupUI() {
        super.onSetupUI()

        // Info windows of tasks open the add/edit task action mode.
        huntMapFragment?.taskInfoWindowClickListener = (object : HuntMapRenderFragment.TaskInfoWindowClickListener {
            override fun onTaskInfoWindowClick(model: TaskModel) {
                showAddEditTask(model)
            }
        })

        huntMapFragment?.setOnNavigationItemSelectedListener {
            // --- User pressed a new navbar item

            // Reset the map mode if we are changing navigation items
            val selectedItem = mappingViewModel.selectedMapType.value
            // Changing tab resets the tool to point query on a queryable layer, or to none
            // otherwise. cancelAddMapObject then clears any drawing, and returning true accepts
            // the selection.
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

            // Syncs the active hunt area, if there is one, when the user accepts the sync banner.
            pDefaultLocation?.let { huntAreaExt ->
                syncHuntArea(huntAreaExt, true)
            }
        }

        bottomBoxQuerySearchLocation.setOnClickListener(onClickMapSearch)

        inAppUpdate.setSnackbarLength(Snackbar.LENGTH_LONG)

        // Unit picker for distance texts. It does not open in shape or area modes, because areas
        // are always shown in acres or hectares.
        val showPopup: (View) -> Unit = { view ->
            if (currentMapSelectionMode != MapSelectionMode.ADD_SHAPE
                    && currentMapSelectionMode != MapSelectionMode.MEASURE_AREA) {

                val popupMenu = PopupMenu(this@MappingActivity, view)
                val inflater = popupMenu.getMenuInflater()

                // The menu offered follows the global unit setting: metric units for metric users
                // and imperial units for everyone else.
                inflater.inflate(if (userSettings.units == UnitType.KEY_METRIC) R.menu.menu_distance_metric else R.menu.menu_distance_imperial, popupMenu.getMenu())
                popupMenu.show()

                popupMenu.setOnMenuItemClickListener { item ->
                    val units = userSettings.units
                    // An imperial pick stores miles, feet or, for any other item, yards. A metric
                    // pick stores kilometres or metres, and any other item falls back to metres.
                    if(units == UnitType.KEY_IMPERIAL) {
                        userSettings.traceLineImperialUnits = (
                            when (item.itemId) {
                                R.id.miles -> UnitType.MILES
                                R.id.feet -> UnitType.FEET
                                else -> UnitType.YARD
                            }
                        )
                    } else if (units == UnitType.KEY_METRIC) {
                        userSettings.traceLineMetricUnits = (
                            when (item.itemId) {
                                R.id.meters -> UnitType.METER
                                R.id.kilometers -> UnitType.KILOMETER
                                else -> UnitType.METER
                            }
                        )
                    }

                    if (googleMap != null) {
                        // With no drawing, the camera target alone is used, giving a length of 0
                        // in the newly chosen unit.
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

    private fun setupHuntZoneUI() {
        if (!isImperial) {
            textGraphUnitType.setText(com.draronor.core.R.string.unit_type_kilometer_per_hour)
        }
        // The graph frame consumes every touch, so touches do not reach the map below. The 72-hour
        // graph's listener returns false, so the view still handles its own touches.
        frameDataGraphs.setOnTouchListener { view: View?, motionEvent: MotionEvent? -> true }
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
            // Each seek move re-renders the zone for hour timeStart + presentHour % 12 and redraws
            // the overlay. It fills the 12-hour graph on first use and moves its marker.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                presentHour = progress
                goHuntZone.render(
                    windDirection,
                    timeStart,
                    timeStart + presentHour % 12
                )
                placeHuntZoneOverlay()
                if (!windGraph12HourView.isValueSet) {
                    windGraph12HourView.setValues(windSpeed)
                    windGraph12HourView.xLabel = windTime
                }
                windGraph12HourView.update(presentHour % 12, timeStart)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }

        })

        // Reads the unit preference again, so a change made since onCreate takes effect here.
        val preferences = PreferenceManager.getDefaultSharedPreferences(
            application
        )
        val unitType = preferences.getString(
            Installation.USER_PREF_UNITS,
            UnitType.KEY_IMPERIAL
        )
        isImperial = unitType == UnitType.KEY_IMPERIAL

        val diameterYard = preferences.getInt("HuntZone_DIAMETER", 100)

        // A stored 100 selects the 100-yard renderer radius; any other stored value selects the
        // 200-yard one.
        if (diameterYard == 100) {
            goHuntZone.hzRadius = GOHuntZone.Companion.oneHundredYards
        } else {
            goHuntZone.hzRadius = GOHuntZone.Companion.twoHundredYards
        }

        // The stored value is doubled and converted to metres; for example, 100 gives 200 yd,
        // about 182.88 m across, and a border of about 30.48 m. A failed conversion throws here
        // because of the !!.
        huntZoneDiameter =
            UnitType(diameterYard * 2.0, UnitType.YARD).tryConversionTo(UnitType.METER)!!.toFloat()
        huntZoneBorder = huntZoneDiameter / 6f

        // Selects the land zone. isHuntZoneOn is set to false before the checks, so the land zone
        // branch always runs; the other toggle always takes the hunt zone branch.
        hz_lz_toggle.setOnClickListener {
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

    /**
     * Users with pro access never see the pro button; for the others, visible decides.
     */
    fun tryToggleMapProCTAButton(visible: Boolean) {
        // Toggle only if they don't have pro access
        val hasProAccess = mappingViewModel.hasProAccess()

        if (!hasProAccess) {
            mapProCTAButton?.visibility = if (visible) View.VISIBLE else View.GONE
        } else {
            mapProCTAButton?.visibility = View.GONE
        }
    }

    /**
     * The connect cameras button can appear only in the trail cams tab; in every other tab it is
     * hidden.
     */
    fun tryToggleConnectCamerasButton(visible: Boolean) {
        if (
            huntMapFragment?.selectedNavBarContext == R.id.contextTrailcams
        ) {
            addCommandCamerasButton?.visibility = if (visible) View.VISIBLE else View.GONE
        } else {
            addCommandCamerasButton?.visibility = View.GONE
        }
    }

    fun toggleNavigationViews(visible: Boolean) {
        // The location button follows compass rules, and the point query views also need a
        // queryable layer, so these three views are left out of the blanket toggle.
        val viewsToExclude = listOf(myLocationButton, togglePointQuery, pointQueryDescription)
        // Toggle all bottom nav views except these as we have specific rules in place for them
        navigationViews.filter { view -> view !in viewsToExclude }.filterNotNull().forEach { view ->
            view.isVisible = visible
        }
        // Point query views are shown only when the selected layer has a non-blank query URL and
        // navigation is visible.
        val hasQueryableMap = !mappingViewModel.selectedMapType.value?.queryUrl.isNullOrBlank()
        togglePointQuery.isVisible = hasQueryableMap && visible
        pointQueryDescription.isVisible = hasQueryableMap && visible
    }

    private fun showHuntZone() {
        AirshipUtils.logEvent(
            AirshipUtils.EventName.TOOL_VIEWED,
            hashMapOf(
                AirshipUtils.EventPropertyName.TOOL to AirshipUtils.ToolType.HUNTZONE
            )
        )
        // Set before the overlay is rendered, because placeHuntZoneOverlay draws nothing while the
        // flag is false.
        showHuntZoneUi = true

        toggleNavigationViews(false)
        huntZoneLayout.isVisible = true
        renderHuntZone()
        huntMapFragment?.onTraceLineUpdateUI()
        // In the hunt zone, tapping a marker moves the zone to the marker's position; returning
        // false lets the map's default marker behaviour follow.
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
        huntMapFragment?.bottomNavigationView?.selectedItemId = selectedContext

        huntMapFragment?.onTraceLineUpdateUI()
        huntZoneLayout.isVisible = false

        placeHuntZoneOverlay()
        tryToggleMapProCTAButton(true)
        // The flag is already false, so placeHuntZoneOverlay above returns without drawing, and
        // the overlays are removed here directly.
        try {
            huntZoneGroundOverlay?.remove()
            landZoneGroundOverlay?.remove()
            huntZoneGroundOverlayArrow?.remove()
            huntZoneGroundOverlayBorder?.remove()
            huntZoneGroundOverlayText?.remove()
        } catch (e: Exception) {
            Timber.e(e, "Failed to close HuntZone")
        }
        // Runs the normal reset; showHuntZoneUi is now false, so resetEverything no longer returns
        // early.
        resetEverything()
    }

    private fun placeHuntZoneOverlay() {
        // Drawing happens only while the tool is open.
        if (!showHuntZoneUi) {
            return
        }
        try {
            if (huntZoneGroundOverlay != null) huntZoneGroundOverlay!!.remove()
            if (landZoneGroundOverlay != null) landZoneGroundOverlay!!.remove()
            if (huntZoneGroundOverlayArrow != null) huntZoneGroundOverlayArrow!!.remove()
            if (huntZoneGroundOverlayBorder != null) huntZoneGroundOverlayBorder!!.remove()
            if (huntZoneGroundOverlayText != null) huntZoneGroundOverlayText!!.remove()
            // With no zone location, the method returns after removing the old overlays, which
            // leaves the map clear.
            val huntZoneLocation = this.huntZoneLocation ?: return
            if (isHuntZoneOn) {
                // The hunt zone image is drawn 30% transparent and square around the centre. The
                // land zone below is drawn opaque and rotated to the renderer's bearing.
                huntZoneGroundOverlay = googleMap?.addGroundOverlay(
                    GroundOverlayOptions()
                        .image(BitmapDescriptorFactory.fromBitmap(goHuntZone.bmpHuntZone))
                        .position(huntZoneLocation, huntZoneDiameter, huntZoneDiameter).transparency(
                            0.3f
                        ).zIndex(0.1f)
                )
            } else {
                landZoneGroundOverlay = googleMap?.addGroundOverlay(
                    GroundOverlayOptions()
                        .image(BitmapDescriptorFactory.fromBitmap(goHuntZone.bmpLandZone))
                        .bearing(goHuntZone.bearing)
                        .position(huntZoneLocation, huntZoneDiameter, huntZoneDiameter).zIndex(
                            0.1f
                        )
                )
            }
            //North/N Arrow
            huntZoneGroundOverlayArrow = googleMap?.addGroundOverlay(
                GroundOverlayOptions().image(
                    BitmapDescriptorFactory.fromResource(R.drawable.arrowhead)
                )
                    .position(
                        SphericalUtil.computeOffset(
                            huntZoneLocation,
                            (huntZoneDiameter / 2 + huntZoneBorder).toDouble(),
                            0.0
                        ),
                        (huntZoneDiameter + huntZoneBorder) / 8,
                        (huntZoneDiameter + huntZoneBorder) / 8
                    ).zIndex(0.1f)
            )
            //Text inside compass rose
            huntZoneGroundOverlayText = googleMap?.addGroundOverlay(
                GroundOverlayOptions()
                    .image(BitmapDescriptorFactory.fromBitmap(goHuntZone.bmpDecoration))
                    .position(huntZoneLocation, huntZoneDiameter, huntZoneDiameter).zIndex(0.1f)
            )
            //Compass fading indicator within
            huntZoneGroundOverlayBorder = googleMap?.addGroundOverlay(
                GroundOverlayOptions()
                    .image(BitmapDescriptorFactory.fromBitmap(goHuntZone.bmpOrder))
                    .position(
                        huntZoneLocation,
                        huntZoneDiameter + huntZoneBorder,
                        huntZoneDiameter + huntZoneBorder
                    ).zIndex(
                        0.1f
                    )
            )
        } catch (e: Exception) {
            Timber.e(e, "Failed to place HuntZoneOverlay")
        }
    }

    /**
     * Label for the visible graph. The 72-hour view spans beginTime to 71 hours later; the 12-hour
     * view starts timeStart hours after beginTime and spans 11 hours.
     */
    private fun setTimeText() {
        val startDate = beginTime ?: return
        val sdf = SimpleDateFormat("MMMM d, h a", Locale.US)
        if (windGraphIndexContainer.visibility == View.VISIBLE) {
            val st = Calendar.getInstance()
            st.time = startDate
            val et = st.clone() as Calendar
            et.add(Calendar.HOUR, 71)
            textDataRange.text = "${sdf.format(st.time)} to ${sdf.format(Date(et.timeInMillis))}"
        } else {
            val st = Calendar.getInstance()
            st.time = startDate
            st.add(Calendar.HOUR, timeStart)
            val et = st.clone() as Calendar
            et.add(Calendar.HOUR, 11)
            textDataRange.text = "${sdf.format(Date(st.timeInMillis))} to ${sdf.format(Date(et.timeInMillis))}"
        }
    }

    /**
     * Fills the wind arrays and graphs from forecast, renders the zone for the current hour
     * window, shows the 72-hour graph and zooms to the zone. An empty or missing forecast shows
     * only the status message.
     */
    internal fun renderHuntZone() {
        //default current time
        presentHour = 0
        //hide the loading spinner
        windGraphLoadingSpinner.visibility = View.GONE

        //temp holder
        val myForecast = forecast

        if (myForecast == null || myForecast.isEmpty()) {
            Timber.d("Forecast is empty. Don't display anything.")
            statusMessage.visibility = View.VISIBLE
        } else {

            val myCal = Calendar.getInstance()

            //set beginning time for main forecast
            beginTime = Date(myForecast.first().timestamp)

            //fill the 72hr forecast data
            for (i in myForecast.indices) {
                // Only the first 72 forecast hours fit the arrays; later hours are skipped.
                if (i >= windDirection.size) {
                    continue
                }
                if (i >= windSpeed.size) {
                    continue
                }
                val hourlyEntity = myForecast[i]
                // Directions are shifted a quarter turn before rendering; for example, 300 degrees
                // is stored as 30.
                windDirection[i] = (hourlyEntity.windDirectionDeg.toInt() + 90) % 360

                val unitType = if (isImperial) UnitType.MILES_PER_HOUR else UnitType.KILOMETERS_PER_HOUR

                // Speeds arrive in mph and are converted to the user's unit and rounded. A failed
                // conversion throws because of the !!.
                windSpeed[i] = hourlyEntity.windSpeedMph
                    .tryConversionTo(unitType)!!.roundToInt()
                myCal.timeInMillis = hourlyEntity.timestamp
                // Labels are the hour modulo 12, so 13:00 reads "1"; midnight and noon give "0",
                // which is replaced by the "aa" AM/PM text.
                windTime[i] = (myCal[Calendar.HOUR_OF_DAY] % 12).toString()

                //format x-axis for 12 noon & midnight
                windTime[i] = if (windTime[i] == "0") {
                    SimpleDateFormat("aa", Locale.US)
                        .format(Date(myCal.timeInMillis))
                } else {
                    windTime[i]
                }

            }

            //fill the 12hr forecast data
            windGraph12HourView.setValues(windSpeed)
            windGraph12HourView.xLabel = windTime
            windGraph12HourView.update(presentHour % 12, timeStart)

            //draw the 72hr forecast data
            windGraph72HourView.setValues(windSpeed)
            windGraph72HourView.update(timeStart)

            //draw the initial hunt zone
            goHuntZone.render(windDirection, timeStart, presentHour % 12 + timeStart)
            placeHuntZoneOverlay()

            //set the default view to the 72hr
            isTopGraphOn = true
            windGraphIndexContainer.visibility = View.VISIBLE
            windGraphContainer.visibility = View.GONE

            //set date
            setTimeText()

            //hide the placeholder
            statusMessage.visibility = View.GONE

            //zoom to position hunt zone
            val zoneLocation = huntZoneLocation
            // Zoom 17 centred on the zone; the update is kept on the fragment as mCameraUpdate
            // before it is applied.
            if (zoneLocation != null && googleMap != null) {
                huntMapFragment?.mCameraUpdate = CameraUpdateFactory.newLatLngZoom(zoneLocation, 17f)
                huntMapFragment?.setCameraPosition(huntMapFragment!!.mCameraUpdate!!)
            }
        }

        tryToggleMapProCTAButton(false)
    }

    /**
     * Opens the hour graph for the hour picked on the 72-hour graph, or returns to the 72-hour
     * graph, depending on which container is showing now.
     */
    private fun flip2graph(start: Int) {
        isTopGraphOn = false
        timeStart = start
        presentHour = 0
        if (windGraphIndexContainer.visibility == View.GONE) {
            textGraphTitle.setText(R.string.hunt_zone_72_hour_title)
            windGraphIndexContainer.visibility = View.VISIBLE
            windGraphContainer.visibility = View.GONE
        } else {
            textGraphTitle.setText(R.string.hunt_zone_12_hour_title)
            windGraphIndexContainer.visibility = View.GONE
            windGraphContainer.visibility = View.VISIBLE
        }
        //reset the pin time
        graphSeekbarWindgraph.progress = 11
        graphSeekbarWindgraph.progress = 0
        setTimeText()
    }

    /**
     * Switches graphs like flip2graph but keeps timeStart and the seek position.
     */
    private fun flip2Global() {
        isTopGraphOn = true
        if (windGraphIndexContainer.visibility == View.GONE) {
            textGraphTitle.setText(R.string.hunt_zone_72_hour_title)
            windGraphIndexContainer.visibility = View.VISIBLE
            windGraphContainer.visibility = View.GONE
        } else {
            textGraphTitle.setText(R.string.hunt_zone_12_hour_title)
            windGraphIndexContainer.visibility = View.GONE
            windGraphContainer.visibility = View.VISIBLE
        }
        setTimeText()
    }

    /**
     * Selects the hunt zone, restores whichever graph was showing, and redraws with the current
     * hour window.
     */
    private fun setHuntZone() {
        isCompassOn = false
        isHuntZoneOn = true
        windGraphIndexContainer.visibility = if (isTopGraphOn) View.VISIBLE else View.GONE
        windGraphContainer.visibility = if (isTopGraphOn) View.GONE else View.VISIBLE
        goHuntZone.render(windDirection, timeStart, presentHour % 12 + timeStart)
        placeHuntZoneOverlay()
    }

    /**
     * Selects the land zone; isCompassOn keeps map clicks able to move the zone.
     */
    private fun setLandZone() {
        isCompassOn = true
        isHuntZoneOn = false
        windGraphIndexContainer.visibility = if (isTopGraphOn) View.VISIBLE else View.GONE
        windGraphContainer.visibility = if (isTopGraphOn) View.GONE else View.VISIBLE
        goHuntZone.render(windDirection, timeStart, presentHour % 12 + timeStart)
        placeHuntZoneOverlay()
    }

    /**
     * Built anew on each read: a fade-in that starts 125 ms late, together with a slide from the
     * end edge.
     */
    private val mapButtonOpenTransition: Transition get() {
        val fade = Fade(Fade.IN);
        fade.startDelay = 125;

        val slide = Slide(android.view.Gravity.END);
        return TransitionSet()
            .addTransition(fade)
            .addTransition(slide);
    }

    /**
     * Shared close transition: a 300 ms slide toward the top and a fade-out that run together.
     */
    private val mapButtonCloseTransition: Transition by lazy {
        val transition: Transition = Slide(android.view.Gravity.TOP).apply {
            interpolator = FastOutSlowInInterpolator()
            duration = 300
        }
        TransitionSet().apply {
            ordering = TransitionSet.ORDERING_TOGETHER
            addTransition(Fade(Fade.OUT))
            addTransition(transition)
        }
    }

    fun initialize() {

        // Opening the drawer first cancels any measurement and hides the sheet; a second tap while
        // it is open cancels the add.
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

                // Inserting at index 0 twice leaves the shape button first, then the line button,
                // then the measure toggle.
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
                        // Only line measurement starts the centre-following listener at once; area
                        // measurement waits for the first addPoint.
                        initializeMeasurementAndCoordinates()
                    }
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
                // The choices close on their own after 4 s unless one is picked; an earlier
                // pending close is dropped first.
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

                // A trail cam tapped in the map objects tab only gets an info dialog. Other tabs
                // open the trail cam sheet, and other markers open the marker sheet.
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
                setMapObject(MapObject.Shape(model, isNew = false))
            }
        })

        huntMapFragment?.onMapReadyListener = (object : HuntMapRenderFragment.OnMapReadyListener {
            override fun onMapReady(map: GoogleMap) {
                // From here on map work runs. The map's click listeners go to this activity, and
                // resetEverything wires the rest for the current mode.
                googleMap = map
                googleMap?.setOnMapClickListener (this@MappingActivity)
                googleMap?.setOnMapLongClickListener (this@MappingActivity)
                resetEverything()

                // A hunt zone requested before the map was ready is drawn now.
                if (showHuntZoneUi) {
                    showHuntZone()
                }
                doWithLocationPermission(false, MapReadyPermissionListener(this@MappingActivity))
            }
        })

        bottomBoxAddLineShapeCancel.setOnClickListener {
            // With two or fewer vertex markers the add is cancelled at once; more vertices ask for
            // confirmation first.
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
            // Stops the live point. If the camera has moved from the end marker, a final point is
            // added there before the hidden markers are removed.
            googleMap?.setOnCameraMoveListener(null)
            if (markerFinish != null) {
                val target = googleMap?.cameraPosition?.target
                if (target != markerFinish?.position) {
                    addMeasurePointButton.performClick()
                }
                markerFinish?.remove()
                markerFinish = null
            }

            // The start point gets a visible vertex marker, and the hidden start marker is
            // removed.
            markerStart?.let {
                addVertexMarker(it.position)
                markerStart?.remove()
                markerStart = null
            }

            // Marks the measurement finished, so the next add-point tap starts over through
            // resetEverything.
            measurementFinishButton.isEnabled = false
            measurementFinished = true
        }

        addLineShapeAddPoint.setOnClickListener { addPoint() }
        addMeasurePointButton.setOnClickListener { addPoint() }

        removePrevShapePointButton.setOnClickListener { onBackMarkerPress() }
        removePrevMeasurePointButton.setOnClickListener { onBackMarkerPress() }

        bottomBoxAddLineShapeDoneButton.setOnClickListener {
            crosshair?.visibility = View.GONE

            // The live point becomes lastVertex, and the move listener is disabled so the shape
            // stays put under the sheet.
            if (listLocations.isNotEmpty())
                lastVertex = listLocations.last()

            isMapMoveListenerDisabled = true
            when (currentMapSelectionMode) {
                MapSelectionMode.ADD_LINE -> {
                    lastVertex?.let {
                        // The live end is added as a real vertex unless it equals the last placed
                        // vertex, before the line sheet opens with all points.
                        val last = vertices.lastOrNull()

                        if (last?.position != it) {
                            addPoint()
                        }
                    }

                    addLineBottomSheet(listLocations)
                }

                MapSelectionMode.ADD_SHAPE -> {
                    if (lastVertex != null) {
                        val last = vertices.lastOrNull()

                        // When the end point was already placed, the flag is set so a later back
                        // press removes the duplicate entry as well.
                        if (last?.position != lastVertex) {
                            addVertexMarker(lastVertex!!)
                        } else {
                            removeTwoListLocationsOnReturn = true
                        }
                    } else {
                        removeTwoListLocationsOnReturn = true
                    }

                    // finishLastVertexDrawing takes over the shape's completion inside a
                    // coroutine.
                    lifecycleScope.launch {
                        finishLastVertexDrawing(this@MappingActivity)

                        return@launch
                    }
                }

                else -> {}
            }
        }

        togglePointQuery.setOnClickListener {
            // Toggles between point query and no tool, then resets so the controls match.
            currentMapSelectionMode = if (currentMapSelectionMode != MapSelectionMode.POINT_QUERY) MapSelectionMode.POINT_QUERY else null
            resetEverything()
        }

        bottomBoxQueryDescriptionHide.setOnClickListener {
            bottomToolBoxQueryDescription.visibility = View.GONE
        }

        myLocationButton.setOnClickListener(myLocationClickListener)

        observeTrailCamProgressBar()
    }

    private fun initializeMeasurementAndCoordinates() {
        // The camera target is the provisional end: the trace display follows it on every move,
        // and the first distance text reads 0.
        googleMap?.let { googleMap ->
            googleMap.setOnCameraMoveListener {
                if (isMapMoveListenerDisabled) {
                    return@setOnCameraMoveListener
                }
                huntMapFragment?.setTraceDistanceUI(
                    listLocations = listOf(googleMap.cameraPosition.target)
                )
            }
            val listLocations = listOf(googleMap.cameraPosition.target)
            huntMapFragment?.setTraceDistanceUI(
                listLocations = listLocations
            )
            setDistanceCalculationText(
                locations = listLocations
            )
        }
    }

    private fun compassModeButtonClicked() {
        myLocationButton.apply {
            setOnClickListener(myLocationClickListener)
            setImageDrawable(ContextCompat.getDrawable(this@MappingActivity, R.drawable.crosshair))
            setColorFilter(ContextCompat.getColor(this@MappingActivity, R.color.white))
        }
        tryToggleConnectCamerasButton(visible = false)
        currentMapSelectionMode = null
        resetEverything()
        mappingViewModel.apply {
            toggleCompass(enabled = true)
            toggleCompassMeasureTool(enabled = true)
        }
        googleMap?.apply {
            setOnCameraMoveStartedListener(null)
            uiSettings.apply {
                isRotateGesturesEnabled = false
                isScrollGesturesEnabled = false
                isScrollGesturesEnabledDuringRotateOrZoom = false
            }
        }
        // Centres on the device with the compass heading. Zoom is at least 17, and padding moves
        // the target measureToolPaddingBottom pixels above the bottom edge.
        lifecycleScope.launch {
            val latLng: LatLng
            val bearing: Float
            val zoom: Float
            // Top padding is the map height minus px and bottom padding is px; for example, a 2000
            // px map with px 600 gives Rect(0, 1400, 0, 600), a zero-height band 1400 px from the
            // top.
            val padding = getPx(measureToolPaddingBottom).let { px ->
                val top = (huntMapFragment?.googleMapView?.height ?: 0) - px
                val bottom = px
                Rect(
                    0,
                    top,
                    0,
                    bottom
                )
            }
            // The first compass emission gives heading and position. A missing location falls back
            // to the camera target, then to (0, 0).
            val compassData = mappingViewModel.compassDataFlow.firstOrNull()
            bearing = compassData?.azimuth?.degrees ?: 0f
            latLng = compassData?.location?.let { location ->
                LatLng(location.latitude, location.longitude)
            } ?: googleMap?.cameraPosition?.target ?: LatLng(0.0, 0.0)
            zoom = googleMap?.cameraPosition?.zoom?.takeIf { it >= 17f } ?: 17f
            updateCamera(latLng, bearing, zoom, padding, 250, isCancellable = false)
        }
    }

    internal fun myLocationButtonClicked() {
        // Without the sensor provider the user gets a toast and follow mode is not entered.
        if (!sensorProvider.isAvailable) {
            showLongToast("Please enable Location to use this feature.")
            return
        }
        myLocationButton.apply {
            // The button switches roles: the next press enters compass mode instead of follow
            // mode.
            setOnClickListener(compassModeClickListener)
            setImageDrawable(ContextCompat.getDrawable(this@MappingActivity, R.drawable.ic_navigation))
            setColorFilter(ContextCompat.getColor(this@MappingActivity, R.color.map_button_tint_enabled))
        }
        tryToggleConnectCamerasButton(visible = !mappingViewModel.isViewOnly)
        mappingViewModel.apply {
            toggleFollowDeviceLocation(enabled = true)
            toggleCompass(enabled = false)
            toggleCompassMeasureTool(enabled = false)
        }
        compassMeasureToolToggleButton.visibility = View.GONE
        compassModeExitButton.visibility = View.GONE

        lifecycleScope.launch {
            val latLng: LatLng
            val bearing: Float

            val bestLocationResult = locationProvider.getMostAccurateLocationAvailable()
            // Without a fix the camera stays on its target; the current bearing is kept, padding
            // is cleared, and the 250 ms move cannot be interrupted.
            when (bestLocationResult) {
                is HSResultNew.Error -> {
                    latLng = googleMap?.cameraPosition?.target ?: LatLng(0.0, 0.0)
                }
                is HSResultNew.Success -> {
                    val location = bestLocationResult.data
                    latLng = LatLng(location.latitude, location.longitude)
                }
            }
            bearing = googleMap?.cameraPosition?.bearing ?: 0f
            updateCamera(latLng, bearing, padding = Rect(), durationMs = 250, isCancellable = false)
        }
        googleMap?.let {
            // A later drag or pinch leaves follow mode; see locationModeOnCameraMovedListener.
            it.setOnCameraMoveStartedListener(locationModeOnCameraMovedListener)
        }
        // The fragment's compass button is bound only after follow mode has been entered.
        huntMapFragment?.compassButton?.setOnClickListener {
            lifecycleScope.launch {
                onCompassButtonClicked(this@MappingActivity)
            }
        }

    }

    internal fun setDeviceFacingConeLayer(location: Location, azimuth: Azimuth = Azimuth(0f)) {
        // Reuses the existing cone if there is one; otherwise adds a flat, centred, non-draggable
        // marker below other markers. Each call then moves it and rotates it to the rounded
        // heading.
        deviceBearingConeOverlay = deviceBearingConeOverlay?.takeIf { it.isNotNull() } ?: run {
            val markerOptions = MarkerOptions()
                .draggable(false)
                .position(LatLng(location.latitude, location.longitude))
                .anchor(0.5f, 0.5f)
                .icon(MappingBitmapProvider.generateDirectionalConeMarker(45.0))
                .flat(true)
                .zIndex(-1f)
            googleMap?.addMarker(markerOptions)
        }
        deviceBearingConeOverlay?.apply {
            position = LatLng(location.latitude, location.longitude)
            rotation = azimuth.degrees.roundToInt().toFloat()
        }
    }

  /**
   * Undoes the last placed point in every drawing mode and keeps listLocations, vertices, the
   * temporary line or polygon, and the distance text in step.
   */
  private fun onBackMarkerPress() {
    if (currentMapSelectionMode == MapSelectionMode.ADD_LINE || currentMapSelectionMode == MapSelectionMode.MEASURE_LINE) {
      // Two entries means one placed point plus the live point. Within 10 m of the first point the
      // drawing is discarded; otherwise the camera returns to the first point.
      if (listLocations.size == 2) {
        if (SphericalUtil.computeDistanceBetween(googleMap?.cameraPosition?.target, listLocations[0])
          < 10) {
          resetEverything()
        } else {
          googleMap?.animateCamera(CameraUpdateFactory.newLatLng(listLocations[0]))
        }
      } else if (listLocations.size > 0) {
        // Drops the live point and the last vertex marker; the camera then moves onto the new last
        // entry, which the move listener keeps as the live point. For example, [A, B, live]
        // becomes [A, B], with only A keeping a marker.
        listLocations.removeAt(listLocations.size - 1)
        vertices[vertices.size - 1].remove()
        vertices.removeAt(vertices.size - 1)
        val size = listLocations.size
        googleMap?.animateCamera(CameraUpdateFactory.newLatLng(listLocations[size - 1]))
        // The hidden end marker goes to the second-to-last entry, or the only entry when just one
        // remains.
        markerFinish?.position = listLocations[size - if (size > 1) 2 else 1]
        currentLine?.points = listLocations
      }

      // update distance shown on screen
      if (listLocations.isNotEmpty()) {
        setDistanceCalculationText(listLocations)
      }

      // follow the map center while the camera moves
      if (listLocations.isEmpty()) {
        // With nothing left, the trace display follows the camera again.
        googleMap?.apply {
          setOnCameraMoveListener {
            if (isMapMoveListenerDisabled) {
              return@setOnCameraMoveListener
            }
            huntMapFragment?.setTraceDistanceUI(listOf(cameraPosition.target))
          }
        }
      }

      // Done needs more than two entries, which is at least two placed points plus the live point.
      val enable = listLocations.size > 2
      bottomBoxAddLineShapeDoneButton.isEnabled = enable
      bottomBoxAddLineShapeDoneButton.alpha = if (enable) 1f else 0.5f
      measurementFinishButton.isEnabled = enable
      measurementFinishButton.alpha = if (enable) 1f else 0.5f
    }

    if (currentMapSelectionMode == MapSelectionMode.ADD_SHAPE || currentMapSelectionMode == MapSelectionMode.MEASURE_AREA) {
      // If neither hidden marker exists, nothing was drawn, and the reset clears the mode's UI.
      if (markerFinish == null && markerStart == null) {
        resetEverything()
      } else if (listLocations.size == 2) {
        if (SphericalUtil.computeDistanceBetween(googleMap?.cameraPosition?.target, listLocations[0])
            < 10
        ) {
          resetEverything()
        } else {
          googleMap?.animateCamera(CameraUpdateFactory.newLatLng(listLocations[0]))
        }
      } else {
        if (listLocations.isNotEmpty()) {
          listLocations.removeAt(listLocations.size - 1)
          // Drops the duplicate end entry that Done left behind.
          if (removeTwoListLocationsOnReturn) {
            removeTwoListLocationsOnReturn = false
            listLocations.removeAt(listLocations.size - 1)
          }
          if (vertices.isNotEmpty()) {
            vertices[vertices.size - 1].remove()
            vertices.removeAt(vertices.size - 1)
          }
          // Three remaining entries are cut to two, so only the first vertex and a live point are
          // left and the outline reverts to a single segment.
          if (listLocations.size == 3) {
            listLocations.removeAt(listLocations.size - 1)
          }
          googleMap?.animateCamera(
            CameraUpdateFactory.newLatLng(listLocations[listLocations.size - 1])
          )
          markerFinish?.position = listLocations[listLocations.size - 2]
        }

        if (listLocations.size == 2) {
          // Back at one segment: the live point follows the camera again, the line is drawn or
          // moved, and the polygon is removed. The length is passed to setDistanceUnit, which
          // formats acres or hectares; a null conversion prints 0.00.
          googleMap?.setOnCameraMoveListener lit@{
            if (isMapMoveListenerDisabled) {
              return@lit
            }
            val lastIndex: Int = listLocations.size - 1
            listLocations[lastIndex] = googleMap!!.cameraPosition.target
            if (currentLine != null) {
              currentLine?.points = listLocations
            } else {
              val options = PolylineOptions().apply {
                width(resources.getDimension(R.dimen.hunt_map_shape_stroke))
                color(
                  ResourcesCompat.getColor(
                    resources,
                    R.color.tactical_green,
                    theme
                  )
                )
                add(listLocations[0])
                add(listLocations[1])
              }
              currentLine = googleMap?.addPolyline(options)
            }

            val area = SphericalUtil.computeLength(listLocations)
            val unit = UnitType(area, UnitType.METER)
            setDistanceUnit(unit)
          }
          currentShape?.remove()
          currentShape = null
        }

        if (listLocations.size > 2) {
          currentShape?.points = listLocations
          // With three or more entries the polygon and its area are refreshed.
          val area = SphericalUtil.computeArea(listLocations)
          val unit = UnitType(area, UnitType.METER_SQUARE)
          setDistanceUnit(unit)
        }
      }

      // In shape modes Done needs more than three entries; see addPoint for how the second tap
      // reaches four.
      val enable = listLocations.size > 3
      bottomBoxAddLineShapeDoneButton.isEnabled = enable
      bottomBoxAddLineShapeDoneButton.alpha = if (enable) 1f else 0.5f
      measurementFinishButton.isEnabled = enable
      measurementFinishButton.alpha = if (enable) 1f else 0.5f
    }
  }

  /**
   * computeLength sums geodesic segment lengths in metres. The fragment formats the result in the
   * user's unit, and only the visible distance box is updated.
   */
  private fun setDistanceCalculationText(locations: List<LatLng>) {
    val length = SphericalUtil.computeLength(locations)
    val formattedDistance = huntMapFragment?.getDistanceBasedOnUserPreferences(length)
    if (measurementToolBox.visibility == View.VISIBLE) {
      measurementToolBoxArea.text = formattedDistance
    }
    if (bottomBoxAddLineShape.visibility == View.VISIBLE) {
      bottomBoxAddLineShapeStatus.text = formattedDistance
    }
    if (bottomToolBoxTrace.visibility == View.VISIBLE) {
      bottomToolBoxTraceMeasurement.text = formattedDistance
    }
  }

  /**
   * Areas are shown with two decimals in acres or hectares, following isImperial; a conversion
   * that returns null prints 0.00.
   */
  private fun setDistanceUnit(unitType: UnitType) {
    val formattedDistance = if (isImperial) {
      String.format(
        Locale.US, "%.2f acres", unitType.tryConversionTo(UnitType.ACRE) ?: 0.0
      )
    } else {
      String.format(
        Locale.US, "%.2f hectares", unitType.tryConversionTo(UnitType.HECTARE) ?: 0.0
      )
    }
    if (measurementToolBox.visibility == View.VISIBLE) {
      measurementToolBoxArea.text = formattedDistance
    }
    if (bottomBoxAddLineShape.visibility == View.VISIBLE) {
      bottomBoxAddLineShapeStatus.text = formattedDistance
    }
    if (bottomToolBoxTrace.visibility == View.VISIBLE) {
      bottomToolBoxTraceMeasurement.text = formattedDistance
    }
  }

    /**
     * Adds the camera centre as a vertex. Line modes keep one trailing live entry; shape modes
     * duplicate entries so the polygon has a live corner that follows the camera.
     */
    private fun addPoint() {

        if (currentMapSelectionMode == MapSelectionMode.ADD_LINE ||
            currentMapSelectionMode == MapSelectionMode.MEASURE_LINE
        ) {

            // A finished measurement is cleared first, so this tap starts a new one.
            if (measurementFinished) {
                resetEverything()
            }

            // lifecycleScope dispatches on Main.immediate, so from a click this block runs to the
            // end before the enable check below.
            lifecycleScope.launch {
                val centerTarget = googleMap!!.cameraPosition.target

                listLocations.add(centerTarget)
                addVertexMarker(centerTarget)

                // Start and end markers are added invisible; they only record positions for
                // finishing, undo and addMarker.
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
                    setDistanceCalculationText(locations = listLocations)
                }

                // The first point is duplicated so the list holds a fixed start and a live end
                // that the listener below moves with the camera.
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
                            if (thisActivity.isMapMoveListenerDisabled) {
                                return@setOnCameraMoveListener
                            }

                            val cameraPosition: CameraPosition = this.cameraPosition

                            // move the last point of the line to the center of the map
                            if (thisActivity.listLocations.size > 0)
                                thisActivity.listLocations[thisActivity.listLocations.size - 1] =
                                    cameraPosition.target

                            // Set the lat/lng coordinates of the line
                            if (thisActivity.currentLine != null)
                                thisActivity.currentLine!!.points = thisActivity.listLocations
                            else {
                                // Drawing the line for the first time enables the finish button
                                // even before two points are placed.
                                thisActivity.measurementFinishButton.isEnabled = true

                                val mapShapeOptions = PolylineOptions().also {
                                    it.width(thickness)
                                    it.color(color)
                                    it.addAll(thisActivity.listLocations)
                                }
                                thisActivity.currentLine = this.addPolyline(mapShapeOptions)
                            }

                            if (thisActivity.listLocations.size > 0) {
                                thisActivity.setDistanceCalculationText(locations = thisActivity.listLocations)
                            }

                            thisActivity.huntMapFragment
                                ?.setTraceDistanceUI(thisActivity.listLocations)
                        }
                    }
                }
            }

            // The count includes the live point. After the first tap [A, A] gives 2 and Done stays
            // off; after the second tap [A, B, B] gives 3 and Done turns on.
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

            // The length text from the first segment is cleared, and the code below writes the
            // area.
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

                // On the first tap the centre is added a second time, so [A, A] has a live end,
                // and a length-only listener draws the first segment.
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

            // On the second tap, [A, B, B] gets a fourth entry: [A, B, B, live]. A new listener
            // moves that live corner and updates the area, and the segment line is dropped in
            // favour of the polygon.
            if (listLocations.size == 3) {
                listLocations.add(centerTarget)

                googleMap?.setOnCameraMoveListener {
                    if (isMapMoveListenerDisabled) return@setOnCameraMoveListener

                    val movedLocation: LatLng = googleMap!!.cameraPosition.target

                    if (listLocations.size > 0)
                        listLocations[listLocations.size - 1] = movedLocation

                    if (currentShape != null) {
                        currentShape!!.points = listLocations
                    }

                    setDistanceUnit(
                        UnitType(
                            SphericalUtil.computeArea(listLocations),
                            UnitType.METER_SQUARE
                        )
                    )
                }

                if (currentLine != null) {
                    currentLine!!.remove()
                }

                currentLine = null
            }


            // From three entries on, the polygon is added or updated and the area is shown; at two
            // entries only the segment line is redrawn.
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

                if (currentLine != null) {
                    currentLine!!.remove()
                }

                currentLine = googleMap?.addPolyline(lineOptions)
            }

            // The shape needs four entries, which the second tap produces, before Done turns on.
            val enabled = listLocations.size > 3
            bottomBoxAddLineShapeDoneButton.isEnabled = enabled
            bottomBoxAddLineShapeDoneButton.alpha = if (enabled) 1f else 0.5f

            measurementFinishButton.isEnabled = enabled
            measurementFinishButton.alpha = if (enabled) 1f else .5f
        }
    }

    /**
     * The marker is added to vertices only when the map returned it, so vertices never holds null.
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

    fun openAddObjectDrawer(closeAfterDelay: Boolean = true) {
        // Outside the map objects tab there is no drawer: view-only users get the permission
        // dialog, and everyone else goes straight into marker placement.
        if (huntMapFragment?.selectedNavBarContext != R.id.contextMapObjects) {
            if (mappingViewModel.isViewOnly) {
                showViewOnlyPermissionDialog()
                closeObjectSelectionLayout()

                return
            } else {
                toggleAddObject?.setImageResource(R.drawable.marker_add)
            }

            currentMapSelectionMode = MapSelectionMode.ADD_MARKER
            resetEverything()
            isMarkerToggled = true

            onSetMarkerClicked()

            return
        }

        TransitionManager.beginDelayedTransition(
            addObjectLayout,
            mapButtonOpenTransition
        )

        val markerDrawable = ContextCompat.getDrawable(
            this,
            R.drawable.marker_add
        )
        // View-only areas show the buttons dimmed (drawable alpha 150 of 255) on a disabled
        // background; a tap still runs and shows the permission dialog.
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
        button.setOnClickListener {
            toggleAddObject?.setImageDrawable(markerDrawable)
            onSetMarkerClicked()
        }
        // Each button goes to index 0, so the final order is shape, line, marker, then the toggle;
        // the walkthrough's child indexes rely on this.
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

            // The line tool shows the unit dropdown and the distance title; the shape tool hides
            // the dropdown and shows the area title.
            bottomBoxAddLineDropdown.visibility = View.VISIBLE
            bottomBoxMeasurementType.text = getString(
                R.string.tool_distance
            )

            currentMapSelectionMode = MapSelectionMode.ADD_LINE
            resetEverything()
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

        isMarkerToggled = true

        // The drawer closes itself after ADD_OBJECT_SHOW_DURATION unless the caller keeps it open.
        if (closeAfterDelay) {
            delayedAnimationHandler.removeCallbacksAndMessages(null)
            delayedAnimationHandler.postDelayed(
                { closeObjectSelectionLayout() },
                ADD_OBJECT_SHOW_DURATION
            )
        }
    }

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

        // First-time users get a non-cancellable explanation; pressing OK records it, so the
        // dialog does not show again.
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

        // Reset comes first because the ADD_MARKER branch of resetControls hides
        // bottomBoxAddMarker; the box is shown after it.
        resetEverything()
        bottomBoxAddMarker.visibility = View.VISIBLE

        val latLngButton = bottomBoxAddMarker.findViewById<View>(R.id.addMarkerLatLngButton) as Button
        val myLocationButton = bottomBoxAddMarker.findViewById<View>(R.id.addMarkerMyLocationButton) as Button
        val cancelButton = bottomBoxAddMarker.findViewById<View>(R.id.addMarkerCancelButton) as Button
        val subtitle = bottomBoxAddMarker.findViewById<View>(R.id.bottomBoxAddMarkerSubtitle) as TextView

        // The subtitle names what a tap will place in the current tab: harvest, sighting, trail
        // cam or, for any other tab, a marker.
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

        // Map touches now go to the add-marker handler until resetEverything removes it.
        huntMapFragment?.mTouchableWrapperView?.handler = addMarkerMapTouchHandler
    }

    fun cancelMeasurement() {
        isMeasureToggled = false

        toggleMeasureArea?.setImageResource(R.drawable.measure)

        // On a queryable layer, cancelling returns to point query rather than to no tool.
        currentMapSelectionMode = if (mappingViewModel.selectedMapType.value?.queryUrl != null) {
            MapSelectionMode.POINT_QUERY
        } else {
            null
        }

        resetEverything()
        closeMeasureSelectionLayout()

        // Clears the trace distance display that measuring used.
        huntMapFragment?.setTraceDistanceUI(
            listOf(),
            false
        )
    }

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
     * Builds a new object at the start marker's position for the current tab: a marker, a harvest
     * (harvest 1), a sighting (harvest 0) or a trail cam marker with mType 2. Other tabs do
     * nothing, as does a missing start marker.
     */
    internal fun addMarker() {
        markerStart?.let {
            when (huntMapFragment?.selectedNavBarContext) {
                R.id.contextMapObjects -> {
                    setMapObject(
                        MapObject.Marker(model = MarkerModel().apply {
                            location = LatLng(
                                it.position.latitude,
                                it.position.longitude
                            )
                        }, isNew = true)
                    )
                }

                R.id.contextHarvests -> {
                    setMapObject(MapObject.Sighting(model = SightingModel().apply {
                        lat = it.position.latitude
                        lng = it.position.longitude
                        harvest = 1
                    }, isNew = true))
                }

                R.id.contextSightings -> {
                    setMapObject(MapObject.Sighting(model = SightingModel().apply {
                        lat = it.position.latitude
                        lng = it.position.longitude
                        harvest = 0
                    }, isNew = true))
                }

                R.id.contextTrailcams -> {
                    setMapObject(MapObject.Marker(model = MarkerModel().apply {
                        location = LatLng(
                            it.position.latitude,
                            it.position.longitude
                        )
                        mType = 2
                    }, isNew = true))
                }
            }
        }
    }

    private inner class LocationPermissionListener constructor(
        val activity: MappingActivity
    ) : HuntAreaActivity.OnPermissionResultListener {
        override fun onPermissionGranted() {
            // The start marker is cleared, and the cached last location is passed to the fragment
            // as a touch at the device position.
            markerStart = null

            locationProvider.currentLocation.replayCache.lastOrNull()?.let {
                activity.huntMapFragment?.onTouch(LatLng(it.latitude, it.longitude), null)
            }
        }

        override fun onPermissionDenied() {}
    }

    internal fun closeMeasureSelectionLayout() {
        isMeasureToggled = false
        // Removes every child except the last one, the measure toggle itself.
        if (measurementSelectionLayout.childCount > 1) {
            TransitionManager.beginDelayedTransition(measurementSelectionLayout, mapButtonCloseTransition)
            measurementSelectionLayout.removeViews(0, measurementSelectionLayout.childCount - 1)
        }
    }

    private fun closeObjectSelectionLayout() {
        isMarkerToggled = false
        if (addObjectLayout.childCount > 1) {
            TransitionManager.beginDelayedTransition(addObjectLayout, mapButtonCloseTransition)
            addObjectLayout.removeViews(0, addObjectLayout.childCount - 1)
        }
    }

    override fun onMapClick(location: LatLng) {

        // A map tap hides the sheet unless placement is active or the sheet shows a shared object.
        if(!isMarkerToggled)
            lifecycleScope.launch {
                // Hide the bottom sheet only if it's not a SharedObject
                val state = mappingViewModel.viewState.firstOrNull()
                if (state?.mapObject !is MapObject.SharedObject) {
                    hideBottomSheet()
                }
            }
        if(showHuntZoneUi) {
            var mtrInputMeasurement: Double?
            val loc = pDefaultLocation?.location
            if(loc != null) {
                if(!forecast.isNullOrEmpty()) {
                    if(isHuntZoneOn || isCompassOn) {
                        // The zone moves to the tap. The forecast is reused within 2 miles of the
                        // hunt area; for example, 3000 m is about 1.86 mi and is reused, while
                        // 4000 m is about 2.49 mi and triggers a fetch. A failed conversion counts
                        // as far.
                        huntZoneLocation = location
                        val reference = Location("ref")
                        reference.latitude = loc.latitude
                        reference.longitude = loc.longitude
                        val newClick = Location("newclick")
                        newClick.latitude = location.latitude
                        newClick.longitude = location.longitude
                        val distance = reference.distanceTo(newClick)
                        mtrInputMeasurement = UnitType(distance.toDouble(), UnitType.METER).tryConversionTo(UnitType.MILES)

                        mtrInputMeasurement =  mtrInputMeasurement ?: Double.MAX_VALUE

                        // Within two miles the already loaded forecast is reused
                        if (mtrInputMeasurement <= 2) {
                            goHuntZone.render(
                                windDirection,
                                timeStart,
                                timeStart + (presentHour % 12)
                            )
                            placeHuntZoneOverlay()
                        } else {
                            fetchAWDataForOutsideArea()
                        }
                    }
                }else {
                    // With no forecast, the tap always fetches one for the current zone location.
                    fetchAWDataForOutsideArea()
                }
            }
            // In the hunt zone, taps never reach point query.
            return

        }

        if (currentMapSelectionMode == MapSelectionMode.POINT_QUERY) {
            // Point query ignores taps while the compass is on.
            if(mappingViewModel.viewState.value.isCompassEnabled)
                return

            huntMapFragment?.bottomToolBoxQueryDescription?.visibility = View.GONE
            val selectedMapType = mappingViewModel.selectedMapType.value?.label
            // Parcel data needs pro access, while other layers query freely; only generic layers
            // also drop the query pin.
            if(selectedMapType == GoogleMapViewFragment.MapType.PARCEL_DATA.labelKey) {
                huntMapFragment?.hideMapSearchBottomBox()
                if(mappingViewModel.hasProAccess()) showParcelInfoData(location)
            } else if(selectedMapType == GoogleMapViewFragment.MapType.ATA.labelKey) {
                huntMapFragment?.showPointQuery(location)
                resetEverything()
            } else {
                huntMapFragment?.showPointQuery(location)
                resetEverything()
                placeVectorQueryIcon(location)
            }
        }
    }

    /**
     * Long press places a new object at the press, but only in plain browsing on the layer and tab
     * states that the checks below allow.
     */
    override fun onMapLongClick(location: LatLng) {
        val huntMapFragment = huntMapFragment ?: return

        if(mappingViewModel.isViewOnly) {
            showViewOnlyPermissionDialog()
            return
        }

        if( huntZoneLayout.visibility == View.VISIBLE) {
            return
        }

        if( mappingViewModel.isCompassEnabled)
            return

        if(mappingViewModel.isNotHybridMapLayer)
            return

        if(huntMapFragment.isMapSearchVisible())
            return

        if(huntMapFragment.isToolBoxTraceVisible())
            return

        if(huntMapFragment.isReservationsToolSelected())
            return

        // Any active tool blocks long press, so placement happens only when the mode is null.
        if(currentMapSelectionMode in MapSelectionMode.values())
            return

        val options = MarkerOptions()
        options.icon(
            BitmapDescriptorFactory.fromResource(R.drawable.ic_user_control))
        options.visible(true)
        options.position(location)
        // An earlier start marker is replaced, then addMarker builds the object for the current
        // tab.
        markerStart?.remove()
        markerStart = googleMap?.addMarker(options)
        addMarker()
    }

    fun onSearchMarkerClicked (propertyInfo: PropertySearchInfo) {
        huntMapFragment?.showPropertyOwnerDetailsBottomSheet(propertyInfo)
    }

    /**
     * Replaces the previous query pin. No pin is drawn until the fragment has an icon.
     */
    fun placeVectorQueryIcon(latLng: LatLng) {
        pointQueryMarker?.remove()
        huntMapFragment?.vectorQueryMarkerIcon?.let {
            pointQueryMarker = googleMap?.addMarker(
                MarkerOptions()
                    .position(latLng)
                    .icon(
                        BitmapDescriptorFactory.fromBitmap(it)
                    )
            )
        }
    }

    private fun showParcelInfoData(loc: LatLng) {
        lifecycleScope.launch {
            huntMapFragment?.showPointQuery(loc)
        }
    }

    /**
     * Hides the graphs and shows the spinner, then fetches a forecast for huntZoneLocation; its
     * callback stores the forecast and calls renderHuntZone.
     */
    private fun fetchAWDataForOutsideArea() {
        /** Show loading indicators and hide both Reading and Index views */
        windGraphLoadingSpinner.visibility = View.VISIBLE
        statusMessage.visibility = View.GONE
        windGraphIndexContainer.visibility = View.GONE
        windGraphContainer.visibility = View.GONE

        // Cancel any currently running task
        if (mOtherWeatherTask != null && mOtherWeatherTask?.isCancelled == false) {
            mOtherWeatherTask?.cancel(true)
        }
        mOtherWeatherTask = HZOuterWeatherTask()
        mOtherWeatherTask?.onPostExecuteCallback = { weatherForecastForHours ->
            forecast = weatherForecastForHours
            renderHuntZone()
            null
        }
        mOtherWeatherTask?.execute(huntZoneLocation)
    }

    internal fun addNewMapObjectMarker(location: LatLng) {
        // A new start marker replaces the old one; it is visible, unlike the hidden drawing
        // markers.
        markerStart?.remove()
        markerStart = googleMap?.addMarker(
            MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_user_control))
                .position(location))
    }

    @Composable
    fun ShowAddMarkerBottomSheet(
        mapObject: MapObject.Marker,
        sheetState: BottomSheetScaffoldState,
    ) {

        // Saving logs the marker type, then ShowAddMarkerSave stores it in a lifecycle coroutine;
        // dismissing cancels the whole add.
        AddMarkerNavHost(
            mapObject = mapObject,
            sheetState = sheetState,
            onSaveMarker = {
                addedStandOrTrailCamEventLogging(mapObject.model)
                lifecycleScope.launch {
                    ShowAddMarkerSave(mapObject, this@MappingActivity).run()
                }
            },
            dismiss = {
                cancelAddMapObject()
            },
        )
    }

    @Composable
    private fun ShowEditMarkerBottomSheet(
        marker: MapObject.Marker,
        state: BottomSheetScaffoldState,
    ) {
        // Without an active hunt area no sheet is composed and the error is logged.
        val mapModel = pDefaultLocation
        if (mapModel != null) {
            val sharedPref = sharedPrefs
            val userLevel = mapModel.userLevel ?: ""
            val defaultUserId = sharedPref.getString("profile_id", "0") ?: "0"
            // Markers without an owner, or owned by the current profile, are editable; owners and admins may edit any
            val canMarkerBeDeleted = marker.model.profileId == 0L ||
                    marker.model.profileId == defaultUserId.toLong() || userLevel.equals("owner", ignoreCase = true) ||
                    userLevel.equals("admin", ignoreCase = true)
            // Saving stores the marker, updates its drawing, checks the demo hunt area rule and
            // reloads the map data; deleting also reloads.
            EditMarkerNavHost(
                mapObject = marker,
                sheetState = state,
                canEdit = canMarkerBeDeleted,
                onSaveMarker = {
                    mappingViewModel.saveMarker(marker.model, mapModel)
                    huntMapFragment?.updateMarker(marker.model)
                    marker.model.location?.let {
                        mappingViewModel.checkIfFirstMarkerAddedOnDemoHuntArea(
                            markers = huntMapFragment?.markers ?: LongSparseArray(),
                            latitude = it.latitude,
                            longitude = it.longitude,
                        )
                    }
                    huntMapFragment?.onLoadData()
                },
                onDeleteMarker = {
                    mappingViewModel
                        .deleteMarker(
                            marker.model,
                            mapModel,
                        )
                    huntMapFragment?.onLoadData()
                },
                onShareMarker = { mappingViewModel.shareMapObject(marker) },
                dismiss = { hideBottomSheet() },
                onGetDirections = {
                    mappingViewModel.extractDirectionsFromMapObject()
                },
            )
        } else {
            Timber.e("DefaultLocation(HuntAreaExt) is null")
        }
    }

    private fun addedStandOrTrailCamEventLogging(model: MarkerModel) {
        // Stand types count as stands, the trail camera as a trail cam, and anything else as a
        // plain marker for the event log.
        when (model.mType) {
            MapObjectMarkers.GROUND_BLIND.id,
            MapObjectMarkers.LEANER_TRIPOD_STAND.id,
            MapObjectMarkers.HANG_ON_STAND.id,
            MapObjectMarkers.CLIMBER_STAND.id,
            MapObjectMarkers.SADDLE_TREE.id,
                -> {
                HSAnalytics.logMapObjectAdded(
                    HSAnalytics.EventType.ADD_STAND,
                    MarkerIconLookup.getFeatureTypeFromIconType(model.mType),
                )
                AirshipUtils.logEvent(
                    AirshipUtils.EventName.MAP_MARKER_PLACED,
                    hashMapOf(
                        AirshipUtils.EventPropertyName.MARKER_TYPE to "stand"
                    )
                )
            }

            MapObjectMarkers.TRAIL_CAMERA.id -> {
                HSAnalytics.logMapObjectAdded(
                    HSAnalytics.EventType.ADD_TRAIL_CAM,
                    MarkerIconLookup.getFeatureTypeFromIconType(model.mType),
                )
                AirshipUtils.logEvent(
                    AirshipUtils.EventName.MAP_MARKER_PLACED,
                    hashMapOf(
                        AirshipUtils.EventPropertyName.MARKER_TYPE to "trail_cam"
                    )
                )
            }

            else -> {
                AirshipUtils.logEvent(
                    AirshipUtils.EventName.MAP_MARKER_PLACED,
                    hashMapOf(
                        AirshipUtils.EventPropertyName.MARKER_TYPE to "marker"
                    )
                )
            }
        }
    }

    public override fun onActiveHuntAreaSelected(model: HuntAreaExt?) {
        // Computed before super runs, so it compares the new model with whatever pDefaultLocation
        // held on entry.
        val isHuntAreaIdDifferent =
            model?.id != pDefaultLocation?.id
        super.onActiveHuntAreaSelected(model)
        // A null model throws here through the !!.
        huntMapFragment?.setLocation(model!!)
        if (isHuntAreaIdDifferent) {
            huntMapFragment?.zoomToHuntMapBounds(false)
        }
        // The sync banner shows only for signed-in users whose area has never synced, unless its
        // name is the demo or first hunt area name.
        if (authorizationDelegate.isLoggedIn() &&
            model != null &&
            model.lastSync <= 0 &&
            model.name != getString(R.string.demo_hunt_area_name) &&
            model.name != getString(R.string.my_first_hunt_area_name)
        ) {
            bottomBoxSyncRequired.visibility = View.VISIBLE
        } else {
            bottomBoxSyncRequired.visibility = View.GONE
        }
        if (isHuntAreaIdDifferent) {
            // A different area clears drawings and the sheet, except in share mode.
            if (sharedObjectUuid == null) {
                resetEverything()
                hideBottomSheet()
            }
        }
        // A "view" user level, compared case-insensitively, makes the area view only; the pro and
        // camera buttons are updated from the new state.
        mappingViewModel.isViewOnly = model?.userLevel.equals("view", ignoreCase = true)
        tryToggleMapProCTAButton(!(huntMapFragment?.selectedNavBarContext == R.id.contextTrailcams))
        tryToggleConnectCamerasButton(!mappingViewModel.isViewOnly)

        if (isHuntAreaIdDifferent) {
            if (mappingViewModel.isViewOnly) {
                // On switching to a view-only area the user is told once, except in the stand
                // reservations tab.
                if (!(huntMapFragment?.selectedNavBarContext == R.id.contextStandReservations)) {
                    showViewOnlyPermissionDialog()
                }
            }
        }
        // The zone centre and the 72-hour forecast follow the active area's location.
        huntZoneLocation = pDefaultLocation?.location
        pDefaultLocation?.location?.let {
            weatherRepository.update72HourForecast(it.latitude, it.longitude)
        }
    }

    fun showViewOnlyPermissionDialog() {
        val currentHAExt = pDefaultLocation
        // Falls back to the generic hunt area label when no area is active.
        val huntAreaName = currentHAExt?.name ?: getString(R.string.hunt_area)
        AlertDialog.Builder(this)
            .setTitle(R.string.view_only_hunt_area)
            .setMessage(getString(R.string.hunt_area_view_permission, huntAreaName))
            .setPositiveButton(android.R.string.ok, null).show()
    }

    @Composable
    private fun ShowEditLineBottomSheet(
        line: MapObject.Line,
        state: BottomSheetScaffoldState
    ) {
        //add a backhandler to hide the Edit Line BottomSheet if the user presses the system back button
        BackHandler {
            hideBottomSheet()
        }

        //do not allow user to edit any shapes/lines that they do not own or is not their Hunt Area
        val defaultArea = pDefaultLocation
        if (defaultArea == null) {
            Timber.e("DefaultLocation(HuntAreaExt) is null")
            return
        }
        val profileId = sharedPrefs.getString("profile_id", "0") ?: "0"
        val userLevel = defaultArea.userLevel ?: ""
        // A line with no owner id, an empty or "0" owner, or the user's own profile id, compared
        // case-insensitively, is editable; owners and admins may edit any line.
        val ignoreNeedsEdit =
            line.model.profileId?.isEmpty() != false ||
                    line.model.profileId == "0" ||
                    line.model.profileId.equals(
                        profileId,
                        ignoreCase = true
                    )
        EditLineNavHost(
            mapObject = line,
            sheetState = state,
            //only allow edit fragments to edit a line if it was placed by the user or has no owner, or if user is an admin/owner
            canEdit = ignoreNeedsEdit || userLevel.equals("owner", ignoreCase = true) || userLevel.equals("admin", ignoreCase = true),
            onSaveLine = {
                lifecycleScope.launch {
                    saveEditedLine(this@MappingActivity, line, defaultArea)
                }
            },
            onDeleteLine = {
                lifecycleScope.launch {
                    deleteEditedLine(this@MappingActivity, line, defaultArea)
                }
            },
            onShareLine = {
                mappingViewModel.shareMapObject(line)
            },
            dismiss = {
                hideBottomSheet()
            }
        )
    }

    @Composable
    private fun ShowEditShapeBottomSheet(
        shape: MapObject.Shape,
        state: BottomSheetScaffoldState
    ) {
        //add a backhandler to hide the Edit Shape BottomSheet if the user presses the system back button
        BackHandler {
            hideBottomSheet()
        }

        //do not allow user to edit any shapes/lines that they do not own or is not their Hunt Area
        val defaultArea = pDefaultLocation
        if (defaultArea == null) {
            Timber.e("DefaultLocation(HuntAreaExt) is null")
            return
        }
        val profileId = sharedPrefs.getString("profile_id", "0") ?: "0"
        val userLevel = defaultArea.userLevel ?: ""
        // Same ownership rule as lines, applied to the shape's profileId.
        val ignoreNeedsEdit =
            shape.model.profileId?.isEmpty() != false ||
                    shape.model.profileId == "0" ||
                    shape.model.profileId.equals(
                        profileId,
                        ignoreCase = true
                    )
        // On soil calculation the sheet hides first. No soil data is fetched when
        // huntMapFragment returns null.
        EditShapeNavHost(
            mapObject = shape,
            sheetState = state,
            //only allow edit fragments to edit a shape if it was placed by the user or has no owner, or if user is an admin/owner
            canEdit = ignoreNeedsEdit || userLevel.equals("owner", ignoreCase = true) || userLevel.equals("admin", ignoreCase = true),
            onSaveShape = {
                lifecycleScope.launch {
                    saveEditedShape(this@MappingActivity, shape, defaultArea)
                }
            },
            onDeleteShape = {
                lifecycleScope.launch {
                    deleteEditedShape(this@MappingActivity, shape, defaultArea)
                }
            },
            onShareShape = {
                mappingViewModel.shareMapObject(shape)
            },
            onShowSoil = {
                hideBottomSheet()
                huntMapFragment?.fetchSoilData(shape.model)
            },
            dismiss = {
                hideBottomSheet()
            }
        )
    }

    @Composable
    private fun ShowAddShapeBottomSheet(shape: MapObject.Shape, state: BottomSheetScaffoldState) {
        BackHandler {
            hideBottomSheet()
        }

        AddShapeNavHost(
            mapObject = shape,
            sheetState = state,
            onSaveShape = {
                val ha = pDefaultLocation ?: return@AddShapeNavHost

                shape.model.apply {
                    // The shape takes the stored user and profile ids and the active area's id
                    // before it is saved.
                    userID = sharedPrefs.getString("user_id", null)
                    profileId = sharedPrefs.getString("profile_id", null)
                    locationKey = ha.id
                    title = shape.model.title
                    wkt = shape.model.wkt
                }
                lifecycleScope.launch {
                    saveAddedShape(this@MappingActivity, shape, ha)
                }

                if (currentMapSelectionMode != MapSelectionMode.POINT_QUERY) {
                    currentMapSelectionMode = null
                }

                cancelAddMapObject()
            },
            onCancel = BackToDrawingIfNoPolygon(shape, this),
            dismiss = {
                huntMapFragment?.resetCameraPadding()

                hideBottomSheet()

                //Removes the query rectangle after the user press delete
                shape.vectorQueryPolygon?.let {
                    it.remove()
                }
            }
        )
    }

    // Move the map protruding over the bottom sheet
    // so that crosshair shown at the right location
    private fun moveCameraToLastVertex() {
        // Does nothing before Done has set lastVertex.
        lastVertex?.let {
            huntMapFragment?.moveCameraAt(it)
        }
    }

    private fun addLineBottomSheet(data: List<LatLng>) {
        // Serialises the points as [{"lat":..,"lng":..}, ...]. JSONObject.put rejects NaN and
        // infinite values with JSONException, and then dataJson is null.
        val dataJson: String? = try {
            val coordinates = JSONArray()
            data.forEach { latLng ->
                val point = JSONObject()
                point.put("lat", latLng.latitude)
                point.put("lng", latLng.longitude)
                coordinates.put(point)
            }

            coordinates.toString()
        } catch (e: JSONException) {
            Timber.e(e, "Failed to parse lat/lng properties when adding a new line")
            null
        }

        val line = LineModel().apply {
            this.dataJson= dataJson
        }

        // The new line opens its add sheet through the view model's selection.
        setMapObject(
            MapObject.Line(line, true)
        )
    }

    @Composable
    fun MarkerBottomSheet(mapObject: MapObject.Marker, sheetState: BottomSheetScaffoldState) {
        BackHandler {
            hideBottomSheet()
        }

        // New markers open the add flow; trail cameras and command stealth cams open the command
        // sheet; other markers open the edit sheet.
        if (mapObject.isNew) {
            ShowAddMarkerBottomSheet(mapObject, sheetState)
        } else if (mapObject.model.mType == MapObjectMarkers.TRAIL_CAMERA.id
            || mapObject.model.mType == MapObjectMarkers.COMMAND_STEALTH_CAM.id
        ) {
            // The command sheet starts at the marker's startDestination and shares the view model
            // and map with this activity.
            CommandBottomSheetNavHost(
                sheetState = sheetState,
                bottomSheetPeekHeight = mapObject.bottomSheetPeekHeight,
                activity = this@MappingActivity,
                startDestination = mapObject.startDestination,
                mappingViewModel = mappingViewModel,
                googleMap = googleMap,
                onSave = { commandModel, newTitle ->
                    when(commandModel.deviceType) {
                        MarkerFeatureType.TRAIL_CAM_TYPE.markerType -> {
                            // Rename trail cam device
                            lifecycleScope.launch {
                                MarkerBottomSheetTrailCamRename(this@MappingActivity, commandModel, newTitle).run()
                            }
                        }
                        MarkerFeatureType.COMMAND_STEALTH_CAM_TYPE.markerType -> {
                            // TODO -- merge implementation
                        }
                    }
                },
                onDelete = { commandModel ->
                    lifecycleScope.launch {
                        MarkerBottomSheetTrailCamDelete(this@MappingActivity, commandModel).run()
                    }
                },
                onOpenCommandSettingsClicked = ::tryNavigateToCommandCamerasScreen,
                dismiss = ::hideBottomSheet,
                onGetDirections = { mappingViewModel.extractDirectionsForTrailCam() }
            )
        } else {
            ShowEditMarkerBottomSheet(mapObject, sheetState)
        }
    }

    @Composable
    private fun ShowAddLineBottomSheet(line: MapObject.Line, state: BottomSheetScaffoldState) {
        BackHandler {
            hideBottomSheet()
        }

        // Without an active area nothing is composed; cancelling returns to drawing rather than
        // dropping the line.
        val model = pDefaultLocation
        if (model == null) {
            Timber.e("DefaultLocation(HuntAreaExt) is null")
            return
        }

        AddLineNavHost(
            mapObject = line,
            sheetState = state,
            onSaveLine = ShowAddLineSaveAction(
                mapObject = line,
                defaultLocation = model,
                activity = this@MappingActivity
            ),
            onCancel = {
                backToShapeDrawing()
            },
            dismiss = {
                huntMapFragment?.resetCameraPadding()
                hideBottomSheet()
            }
        )
    }

    internal fun backToShapeDrawing() {
        // Shows the crosshair and re-enables the live point so the user can keep drawing where
        // Done was pressed.
        crosshair?.visibility = View.VISIBLE
        isMapMoveListenerDisabled = false

        huntMapFragment?.resetCameraPadding()

        // Move the map protruding over the bottom sheet
        // so that crosshair shown at the right location
        moveCameraToLastVertex()
    }

    fun addTraceLineDialog(data: List<LatLng>) {
        val dataJson: String? = try {
            val coordinates = JSONArray()
            data.forEach { latLng ->
                val point = JSONObject()
                point.put("lat", latLng.latitude)
                point.put("lng", latLng.longitude)
                coordinates.put(point)
            }

            coordinates.toString()
        } catch (e: JSONException) {
            Timber.e(e, "Failed to parse a TraceLine json")
            null
        }
        val traceLine = LineModel().apply {
            // The trace line belongs to the active area when there is one; the selection goes
            // straight to the view model.
            pDefaultLocation?.let { this.locationKey = it.id }
            this.dataJson = dataJson
        }
        mappingViewModel.setSelectedMapObject(MapObject.Line(traceLine, true))
    }

    internal fun bindLineAndShapeListeners() {
        // Lines and shapes become tappable, and taps dispatch on the object's tag.
        huntMapFragment?.let {
            it.polygonList.forEach {
                it.isClickable = true
            }

            it.polylineList.forEach {
                it.isClickable = true
            }
        }

        googleMap?.apply {
            // Markers dispatch on their tag. In the reservations tool a stand opens its
            // reservation sheet; command devices go to setMapObjectForCommandDevice.
            setOnMarkerClickListener { marker ->
                marker.tag.let { t ->
                    when (t) {
                        // In the stands tab a stand's marker opens the reservation sheet (onMarkerClicked).
                        is MarkerModel -> if (huntMapFragment?.isReservationsToolSelected() == true) {
                            huntMapFragment?.onMarkerClicked(marker)
                        } else {
                            huntMapFragment?.markerClicked(t)
                        }
                        is SightingModel -> {
                            huntMapFragment?.sightingMarkerClicked(t)
                        }
                        is CommandDeviceStatusUI -> {
                            setMapObjectForCommandDevice(t)
                        }
                        else -> huntMapFragment?.onMarkerClicked(marker)
                    }
                    // Returning false lets the map's default marker handling, such as info
                    // windows, run as well.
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

    internal fun unbindLineAndShapeListeners() {
        // After a 300 ms delay, lines and shapes are made non-tappable and empty click listeners
        // are set.
        this@MappingActivity.lifecycleScope.launch {
            // Disable line and shape clicks after a short delay
            delay(300)
            huntMapFragment?.apply {
                polygonList.forEach {
                    it.isClickable = false
                }

                polylineList.forEach {
                    it.isClickable = false
                }
            }
            googleMap?.setOnPolygonClickListener {

            }
            googleMap?.setOnPolylineClickListener {

            }
        }
    }

    fun resetEverything() {
        // Listener rewiring needs the map; without it only the state below is cleared.
        if (googleMap != null) {
            huntMapFragment?.resetCameraPadding()
            huntMapFragment?.mTouchableWrapperView?.handler = null
            googleMap!!.setOnCameraMoveListener(null)
            googleMap!!.setOnMapClickListener(this)

            // In marker placement, line measurement and the hunt zone, marker taps act as map
            // taps, and line and shape taps are turned off.
            if (currentMapSelectionMode == MapSelectionMode.ADD_MARKER ||
                    currentMapSelectionMode == MapSelectionMode.MEASURE_LINE || showHuntZoneUi
                    ) {
                unbindLineAndShapeListeners()
                googleMap!!.setOnMarkerClickListener { marker: Marker ->
                    onMapClick(marker.position)
                    huntMapFragment?.onMarkerClicked(marker)
                    false
                }

                // In the hunt zone the method returns here, so measurementFinished, the controls
                // and the drawing state below are not reset.
                if(showHuntZoneUi) {
                    googleMap!!.setInfoWindowAdapter(null)
                    googleMap!!.setOnInfoWindowClickListener(null)
                    return
                }
                else {
                    if (currentMapSelectionMode == MapSelectionMode.MEASURE_LINE) {
                        googleMap!!.setInfoWindowAdapter(null)
                        googleMap!!.setOnInfoWindowClickListener(null)
                    }
                    if (currentMapSelectionMode == MapSelectionMode.ADD_MARKER) {
                        // During marker placement the info window shows a "put it here" layout
                        // chosen by tab, and the marker it is drawn for is stored as
                        // pointQueryMarker.
                        googleMap!!.setInfoWindowAdapter(object:  GoogleMap.InfoWindowAdapter {
                            override fun getInfoWindow(marker: Marker): View? {
                                return null
                            }
                            override fun getInfoContents(marker: Marker): View? {
                                pointQueryMarker = marker
                                var layout = R.layout.activity_add_edit_map_put_marker_here
                                huntMapFragment?.selectedNavBarContext?.let {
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
                // In other modes the fragment supplies info windows and handles marker taps.
                googleMap!!.setInfoWindowAdapter(huntMapFragment)
                googleMap!!.setOnInfoWindowClickListener(huntMapFragment)
                googleMap!!.setOnMarkerClickListener { marker: Marker ->
                    huntMapFragment?.onMarkerClicked(marker)
                    false
                }
            }
            // Only plain browsing, with a null mode, makes lines and shapes tappable.
            if (currentMapSelectionMode == null) {
                bindLineAndShapeListeners()
            } else {
                unbindLineAndShapeListeners()
            }
        }

        measurementFinished = false

        resetControls()
    }

    /**
     * Sets the tool buttons, crosshair, toolboxes and sheets for currentMapSelectionMode, then
     * clears the drawing state; ADD_MARKER keeps the start and end markers.
     */
    internal fun resetControls(): Unit {
        when (currentMapSelectionMode) {
            MapSelectionMode.MEASURE_LINE -> {
                crosshair?.visibility = View.VISIBLE

                toggleMeasureArea?.setBackgroundResource(R.drawable.mapping_button_selected_selector)
                toggleMeasureArea?.imageTintList = mapButtonIconTintActive
                toggleAddObject?.setBackgroundResource(R.drawable.mapping_button_selector)
                toggleAddObject?.imageTintList = mapButtonIconTintInactive
                togglePointQuery.setBackgroundResource(R.drawable.mapping_button_selector)
                togglePointQuery.imageTintList = mapButtonIconTintInactive

                // Line measurement uses the measurement toolbox, so the add line/shape card slides
                // out.
                transitionHuntMapCard(bottomBoxAddLineShape, false)
                measurementToolBox.visibility = View.VISIBLE
                bottomBoxAddLineShape.visibility = View.GONE
                measurementUnitText.text = getString(R.string.tool_measure_distance)
                huntMapFragment?.bottomToolBoxQueryDescription?.visibility = View.GONE

                huntMapFragment?.closeBottomSheet()
                huntMapFragment?.removeSearchMarkers()
            }
            MapSelectionMode.ADD_SHAPE -> {
                crosshair?.visibility = View.VISIBLE

                toggleMeasureArea?.setBackgroundResource(R.drawable.mapping_button_selector)
                toggleMeasureArea?.imageTintList = mapButtonIconTintInactive
                toggleAddObject?.setBackgroundResource(R.drawable.mapping_button_selected_selector)
                toggleAddObject?.imageTintList = mapButtonIconTintActive
                togglePointQuery.setBackgroundResource(R.drawable.mapping_button_selector)
                togglePointQuery.imageTintList = mapButtonIconTintInactive

                transitionHuntMapCard(bottomBoxAddLineShape, true)
                measurementToolBox.visibility = View.GONE
                bottomBoxAddLineShape.visibility = View.VISIBLE
                huntMapFragment?.bottomToolBoxQueryDescription?.visibility = View.GONE

                huntMapFragment?.closeBottomSheet()
                huntMapFragment?.removeSearchMarkers()
            }
            MapSelectionMode.ADD_LINE -> {
                crosshair?.visibility = View.VISIBLE

                toggleMeasureArea?.setBackgroundResource(R.drawable.mapping_button_selector)
                toggleMeasureArea?.imageTintList = mapButtonIconTintInactive
                toggleAddObject?.setBackgroundResource(R.drawable.mapping_button_selected_selector)
                toggleAddObject?.imageTintList = mapButtonIconTintActive
                togglePointQuery.setBackgroundResource(R.drawable.mapping_button_selector)
                togglePointQuery.imageTintList = mapButtonIconTintInactive

                transitionHuntMapCard(bottomBoxAddLineShape, true)
                measurementToolBox.visibility = View.GONE
                bottomBoxAddLineShape.visibility = View.VISIBLE
                huntMapFragment?.bottomToolBoxQueryDescription?.visibility = View.GONE

                huntMapFragment?.closeBottomSheet()
                huntMapFragment?.removeSearchMarkers()
            }
            MapSelectionMode.MEASURE_AREA -> {
                crosshair?.visibility = View.VISIBLE

                toggleMeasureArea?.setBackgroundResource(R.drawable.mapping_button_selected_selector)
                toggleMeasureArea?.imageTintList = mapButtonIconTintActive
                toggleAddObject?.setBackgroundResource(R.drawable.mapping_button_selector)
                toggleAddObject?.imageTintList = mapButtonIconTintInactive
                togglePointQuery.setBackgroundResource(R.drawable.mapping_button_selector)
                togglePointQuery.imageTintList = mapButtonIconTintInactive

                transitionHuntMapCard(bottomBoxAddLineShape, false)
                measurementToolBox.visibility = View.VISIBLE
                bottomBoxAddLineShape.visibility = View.GONE
                measurementUnitText.text = getString(R.string.tool_measure_shape)
                huntMapFragment?.bottomToolBoxQueryDescription?.visibility = View.GONE

                huntMapFragment?.closeBottomSheet()
                huntMapFragment?.removeSearchMarkers()
            }
            MapSelectionMode.POINT_QUERY -> {
                crosshair?.visibility = View.GONE

                toggleMeasureArea?.setBackgroundResource(R.drawable.mapping_button_selector)
                toggleMeasureArea?.imageTintList = mapButtonIconTintInactive
                toggleAddObject?.setBackgroundResource(R.drawable.mapping_button_selector)
                toggleAddObject?.imageTintList = mapButtonIconTintInactive
                togglePointQuery.setBackgroundResource(R.drawable.mapping_button_selected_selector)
                togglePointQuery.imageTintList = mapButtonIconTintActive

                transitionHuntMapCard(bottomBoxAddLineShape, false)
                measurementToolBox.visibility = View.GONE
                bottomBoxAddLineShape.visibility = View.GONE

                val selectedMapType: MapItemEntity? = mappingViewModel.selectedMapType.value
                huntMapFragment?.bottomBoxQueryDescriptionTitle?.text = selectedMapType?.title
                huntMapFragment?.bottomBoxQueryDescriptionText?.text = getQueryDescriptionText()

                // The query description is shown only once per process
                if (!vectorQueryDescriptionDidShow && selectedMapType?.queryUrl != null) {
                    vectorQueryDescriptionDidShow = true
                    huntMapFragment?.bottomToolBoxQueryDescription?.visibility = View.VISIBLE
                }

                // The parcel layer searches by owner; other layers use plain search.
                val searchText = when (selectedMapType?.label == GoogleMapViewFragment.MapType.PARCEL_DATA.labelKey) {
                    true -> getString(R.string.search_by_owner)
                    false -> getString(R.string.search)
                }
                huntMapFragment?.bottomBoxQuerySearchLocation?.text = searchText
            }
            MapSelectionMode.ADD_MARKER -> {
                crosshair?.visibility = View.GONE

                toggleMeasureArea?.setBackgroundResource(R.drawable.mapping_button_selector)
                toggleMeasureArea?.imageTintList = mapButtonIconTintInactive
                toggleAddObject?.setBackgroundResource(R.drawable.mapping_button_selected_selector)
                toggleAddObject?.imageTintList = mapButtonIconTintActive
                togglePointQuery.setBackgroundResource(R.drawable.mapping_button_selector)
                togglePointQuery.imageTintList = mapButtonIconTintInactive

                measurementToolBox.visibility = View.GONE
                bottomBoxAddMarker.visibility = View.GONE
                huntMapFragment?.bottomToolBoxQueryDescription?.visibility = View.GONE

                huntMapFragment?.closeBottomSheet()
                huntMapFragment?.removeSearchMarkers()
            }
            else -> { // null
                crosshair?.visibility = View.GONE

                toggleMeasureArea?.setBackgroundResource(R.drawable.mapping_button_selector)
                toggleMeasureArea?.imageTintList = mapButtonIconTintInactive
                toggleAddObject?.setBackgroundResource(R.drawable.mapping_button_selector)
                toggleAddObject?.imageTintList = mapButtonIconTintInactive
                togglePointQuery.setBackgroundResource(R.drawable.mapping_button_selector)
                togglePointQuery.imageTintList = mapButtonIconTintInactive

                transitionHuntMapCard(bottomBoxAddLineShape, false)
                measurementToolBox.visibility = View.GONE
                bottomBoxAddLineShape.visibility = View.GONE
                bottomBoxAddMarker.visibility = View.GONE
                huntMapFragment?.bottomToolBoxQueryDescription?.visibility = View.GONE
            }
        }

        // Is selected map type vector data? Display point query info if so.
        val selectedMapType: MapItemEntity? = mappingViewModel.selectedMapType.value
        // Queryable layers keep the point query controls; other layers hide them.
        if (selectedMapType?.queryUrl != null) {
            showPointQueryOnUI()
        } else {
            togglePointQuery.visibility = View.GONE
            pointQueryDescription.visibility = View.GONE
        }

        // Clears texts, disables Done and finish, and removes every temporary drawing object.
        measurementToolBoxArea.text = ""
        bottomBoxAddLineShapeStatus.text = ""
        bottomBoxAddLineShapeDoneButton.isEnabled = false
        bottomBoxAddLineShapeDoneButton.alpha = 0.5F
        measurementFinishButton.isEnabled = false
        measurementFinishButton.alpha = 0.5F
        huntMapFragment?.resetCameraPadding()

        lastVertex = null
        isMapMoveListenerDisabled = false

        listLocations.clear()
        pointQueryMarker?.remove()
        pointQueryMarker = null

        vertices.forEach {
            it.remove()
        }

        vertices.clear()

        currentLine?.remove()
        currentLine = null

        currentShape?.remove()
        currentShape = null

        // ADD_MARKER keeps the start marker, because addMarker and the harvest sheet read it after
        // this reset.
        if (currentMapSelectionMode != MapSelectionMode.ADD_MARKER) {
            markerStart?.remove()
            markerStart = null

            markerFinish?.remove()
            markerFinish = null
        }
    }

    /**
     * Description text per queryable layer label; unknown labels get the missing text.
     */
    private fun getQueryDescriptionText(): String {
        val mapType = mappingViewModel.selectedMapType.value?.label
        return when (mapType) {
            MapType.PARCEL_DATA.labelKey -> getString(R.string.property_info_query_description)
            MapType.HUNTING_LANDS.labelKey -> getString(R.string.hunting_lands_query_description)
            MapType.PUBLIC_LANDS.labelKey -> getString(R.string.public_lands_query_description)
            MapType.RUT_MAP.labelKey -> getString(R.string.rut_map_query_description)
            MapType.CROP_LANDS.labelKey -> getString(R.string.crop_lands_query_description)
            MapType.ATA.labelKey -> getString(R.string.ata_query_description)
            MapType.DEER_HABITAT.labelKey -> getString(R.string.deer_habitat_query_description)
            else -> getString(R.string.missing)
        }
    }

    private fun showPointQueryOnUI() {
        //Point Query
        togglePointQuery.visibility = if (!mappingViewModel.viewState.value.isCompassEnabled) View.VISIBLE else View.GONE
        mappingViewModel.selectedMapType.value?.title?.let {
            pointQueryDescription.visibility = if (mappingViewModel.viewState.value.isCompassEnabled) View.GONE else View.VISIBLE
            pointQueryDescription.text = it
        }
    }

    private fun setMapObjectForCommandDevice(device: CommandDeviceStatusUI) {
        // In the map objects tab, command devices only show the trail cam dialog. Elsewhere a
        // marker of the device's icon type at its position opens the command gallery.
        if (huntMapFragment !== null && huntMapFragment!!.selectedNavBarContext == R.id.contextMapObjects) {
            val msg: String = getString(R.string.trailcam_details_dialog_message)
            AlertDialog.Builder(this)
                .setTitle(R.string.activity_trailcam_details)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, null).show()
        } else {
            val marker = MarkerModel()
            marker.mType = MarkerIconLookup.getIconTypeFromFeatureType(device.deviceType)
            marker.location = LatLng(device.lat, device.lon)
            mappingViewModel.selectCommandDevice(device)
            setMapObject(MapObject.Marker(model = marker, isNew = false, startDestination = MapObjectRoute.CommandGallery.route))

        }

    }

    fun showConnectCommandCamerasDialogIfNeeded() {
        if (mappingViewModel.isViewOnly) {
            return
        }
        // The flag is written when the dialog is shown, not on a button press, so it appears at
        // most once.
        if (!sharedPreferences.getBoolean(
                "connectCamerasShown",
                false
            )
        ) {
            AlertDialog.Builder(this).setMessage(getString(R.string.you_can_now_connect_command_in_draronor))
                .setPositiveButton(getString(R.string.connect_cameras)) { dialog, which ->
                    Thread.sleep(100)
                    tryNavigateToCommandCamerasScreen()
                }.setNegativeButton(getString(R.string.action_cancel)) { dialogInterface, i ->
                    dialogInterface.dismiss()
                }.setCancelable(true).show()
            sharedPreferences.edit()
                .putBoolean(
                    "connectCamerasShown",
                    true
                ).apply()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (huntMapFragment != null) {
            huntMapFragment?.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        // The fragment handles back first; a hunt zone opened from inside the map closes, while
        // one opened directly falls through to super, where the back dispatcher callbacks run.
        if (huntMapFragment != null && huntMapFragment!!.onBackPressed()) {
            return
        }

        if (showHuntZoneUi && !intent.getBooleanExtra("EXTRA_OPEN_HUNT_ZONE", false)) {
            closeHuntZone()
            return
        }

        super.onBackPressed()
    }

    @Composable
    private fun ShowHarvestSightingBottomSheet(
        objectToEdit: MapObject.Sighting,
        bottomSheetState: BottomSheetScaffoldState,
    ) {
        BackHandler {
            hideBottomSheet()
        }
        // Without an active area nothing is composed.
        val defaultMapOptions = pDefaultLocation ?: return
        val model: HarvestSightingViewModel
        val isNew = objectToEdit.isNew
        val isHarvest = objectToEdit.model.isHarvest == 1
        // New entries use the add view model, started at the start marker or (0, 0); existing ones
        // load into the edit view model.
        model = if (isNew) {
            getViewModel<AddHarvestViewModel>()
        } else {
            getViewModel<EditHarvestViewModel>()
        }
        if (isNew) {
            val latitude = markerStart?.position?.latitude?:0.0
            val longitude = markerStart?.position?.longitude?:0.0
            (model as AddHarvestViewModel).createSightingModel(AddHarvestParams(latitude = latitude, longitude = longitude, selectedMarkerType = selectedMarkerType, isHarvest = isHarvest))
        } else {
            (model as EditHarvestViewModel).loadMapObject(objectToEdit)
        }
        HarvestSightingNavHost(viewModel = model, sheetState = bottomSheetState,
            onSave = {
                lifecycleScope.launch {
                    saveHarvestSighting(isNew, model, this@MappingActivity, defaultMapOptions, objectToEdit, isHarvest)
                }
            },
            onDelete = {
                lifecycleScope.launch {
                    deleteSightingAndRefresh(model, this@MappingActivity, defaultMapOptions)
                }
            },
            dismiss = { cancelAddMapObject() },
            onGetDirections = {
                mappingViewModel.extractDirectionsFromMapObject()
            })
    }

    /**
     * Walkthrough steps in display order, each with its prompt text.
     */
    internal enum class GuideViewStep(val promptStringResource: Int) {
        INITIAL(R.string.guide_view_initial),
        BOTTOM_BAR(R.string.guide_view_bottom_bar),
        MAP_OBJECTS(R.string.guide_view_map_objects),
        ADD_MAP_OBJECTS(R.string.guide_view_add_map_objects),
        ADD_MARKER(R.string.guide_view_add_marker),
        TRAILCAMS(R.string.guide_view_trailcams),
        ADD_LINE_SHAPE(R.string.guide_view_add_line_shape),
        TRACE(R.string.guide_view_trace),
        MEASURE(R.string.guide_view_measure),
        FILTER_LIST(R.string.guide_view_filter_list),
        MAP_LAYER_SELECTOR(R.string.guide_view_map_layer_selector),
        MANAGE_HUNT_AREAS(R.string.guide_view_manage_hunt_areas),
        STAND_RESERVATIONS(R.string.guide_view_try_stand_reservation),
        WEATHER_OVERLAY(R.string.guide_view_try_weather_layer)
    }

    @Composable
    private fun SharedObjectBottomSheet(
        sharedObject: MapObject.SharedObject,
        state: BottomSheetScaffoldState
    ) {
        // Registered disabled, so this handler never consumes back presses while a shared object
        // is shown.
        BackHandler(enabled = false) {
            hideBottomSheet()
        }

        SharedObjectNavHost(
            sharedObject = sharedObject,
            sheetState = state,
            onSaveToHuntArea = { huntArea ->
                coroutineScope.launch {
                    SharedObjectSaveToHuntArea(this@MappingActivity, sharedObject, huntArea).run()
                }
            },
            onSaveAsNewHuntArea = { name ->
                coroutineScope.launch {
                    SharedObjectSaveAsHuntArea(this@MappingActivity, sharedObject, name).run()
                }
            },
            onGetDirections = {
                mappingViewModel.extractDirectionsFromMapObject()
            },
            onCancel = {
                resetSharedObjectState()
                hideBottomSheet()
            },
        )
    }

    /**
     * Ends share mode: clears the sheet and both uuids, removes the drawn shared object whatever
     * its type, then restores the main UI and reloads data.
     */
    internal fun resetSharedObjectState() {
        mappingViewModel.resetBottomSheetState()
        sharedObjectUuid = null
        huntMapFragment?.apply {
            sharedObjectUuid = null
            when (val mapObject = sharedMapObject) {
                is Marker -> {
                    mapObject.remove()
                }

                is Polyline -> {
                    mapObject.remove()
                }

                is Polygon -> {
                    mapObject.remove()
                }
            }
            toggleMainUI(true)
            onLoadData()
        }
    }

    private fun showAddEditTask(model: TaskModel) {
        startSupportActionMode(AddEditTaskActionModeCallback(model, this))
    }

    /**
     * @param shouldBeOn User intent
     */
    private fun transitionHuntMapCard(view: View, shouldBeOn: Boolean) {
        // Slides a hidden card up from its own height while fading it in over 200 ms, or slides a
        // visible card down and fades it out; a card already in the wanted state is left as it is.
        val isShowing = view.visibility == View.VISIBLE
        if (!isShowing && shouldBeOn) {
            view.visibility = View.VISIBLE
            view.translationY = view.height.toFloat()
            view.alpha = 0f
            view.animate()
                .translationY(0f)
                .alpha(1f)
                .setDuration(200)
                .setListener(HuntMapCardResetListener(view))
        } else if (isShowing && !shouldBeOn) {
            view.animate()
                .translationY(view.height.toFloat())
                .alpha(0f)
                .setDuration(200)
                .setListener(HuntMapCardHideListener(view))
        }
    }

    fun toggleBottomNavBar(show: Boolean) {
        bottomNavigationView.visibility = if (show) View.VISIBLE else View.GONE
    }

    private fun startMapSearchActivity() {
        // clear shared prefs
        getSharedPreferences("MapSearchSharedPrefs", Context.MODE_PRIVATE)?.edit()?.clear()?.apply()

        val intent = Intent(this, MapSearchActivity::class.java)
        // Reopens the last used search tab; otherwise the parcel layer and unknown layers pick
        // property info, and the land, rut and crop layers pick address.
        mappingViewModel.previousSearchTab?.let {
            intent.putExtra("default_tab", it as Parcelable)
        } ?: run {
            val tab = when (mappingViewModel.selectedMapType.value?.label) {
                MapType.PARCEL_DATA.labelKey -> MapSearchActivity.Tab.PROPERTY_INFO
                MapType.HUNTING_LANDS.labelKey -> MapSearchActivity.Tab.ADDRESS
                MapType.PUBLIC_LANDS.labelKey -> MapSearchActivity.Tab.ADDRESS
                MapType.RUT_MAP.labelKey -> MapSearchActivity.Tab.ADDRESS
                MapType.CROP_LANDS.labelKey -> MapSearchActivity.Tab.ADDRESS
                else -> MapSearchActivity.Tab.PROPERTY_INFO
            }
            intent.putExtra("default_tab", tab as Parcelable)
        }

        // The result comes back through onActivityResult and is forwarded to the fragment.
        startActivityForResult(intent, MAP_SEARCH_RESULT_CODE)
    }

    override fun onPause() {
        super.onPause()
        inAppUpdate.onPause()

        // Sensor, location and compass collection stop on pause and restart in onResume.
        sensorProvider.stopObservingRotation()
        locationProvider.stopLocationTracking()
        toggleSensorListener(false)
    }

    override fun onDestroy() {
        inAppUpdate.onDestroy()
        super.onDestroy()

        // Drops pending drawer auto-close callbacks so none run after destruction.
        delayedAnimationHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Reads the day shift from the planet map item and the saved month and year,
     * and shows that date on the planet date button
     */
    private fun initMonthlyPlanetMapDate() {
        try {
            mapItems?.let {
                // The day shift defaults to 7 and is replaced by the planet layer's "day_offset"
                // param when it parses.
                var dayShift = 7
                for (mapItem in it) {
                    if (mapItem.label == MapType.PLANET.labelKey) {
                        mapItem.params?.let { params ->
                            try {
                                dayShift = JSONObject(params).getInt("day_offset")
                            } catch (ignored: Throwable) {
                                Timber.d(ignored)
                            }
                        }
                    }
                }

                var month = sharedPrefs?.getString("PREF_PLANET_MONTH", null)
                var year = sharedPrefs?.getString("PREF_PLANET_YEAR", null)

                // With nothing saved, the date steps back one month from dayShift onward, and two
                // months before it; for example, on day 10 with dayShift 7 it steps back one.
                if (month == null || year == null) {
                    val cal = Calendar.getInstance()
                    // Report month mid month
                    val dayOfMonth = cal[Calendar.DAY_OF_MONTH]
                    // If we are past the 'dayShift' day of the month, show the previous month
                    cal.add(
                        Calendar.MONTH, if (dayOfMonth >= dayShift) {
                            -1
                        } else {
                            -2
                        }
                    )

                    // Calendar.MONTH is zero-based, so index 1 is stored as "01" and shown with
                    // shortMonths[1]; values outside 0..11 fall back to index 0.
                    month = DecimalFormat("00").format(cal[Calendar.MONTH])
                    year = cal[Calendar.YEAR].toString()

                    // save back to shared prefs for later use
                    val editor = sharedPrefs.edit()
                    editor.putString("PREF_PLANET_MONTH", month)
                    editor.putString("PREF_PLANET_YEAR", year)
                    editor.apply()
                }

                // Show the month and year on the planet date button
                val intervalText = DateFormatSymbols().shortMonths[
                        month?.let { if (it.toInt() in 0..11) it.toInt() else 0 } ?: 0] + " " + year

                huntMapFragment?.view?.let {
                    it.findViewById<TextView>(R.id.planetDateButton)
                }?.text = intervalText
            }
        } catch (ex: Exception) {
            Timber.e(ex, "Failed to initMonthlyPlanetMapDate")
        }
    }

    private fun observeTrailCamProgressBar() {
        mappingViewModel.trailCamProgressBarLiveData.observe(this) {
            // Mirrors the view model's trail cam loading flag.
            trailCamsProgressbar.visibility =
                if (it) View.VISIBLE else View.GONE
        }
    }

    /**
     * Compass data that only jitters in heading is treated as unchanged.
     */
    private val compassDataComparer: (CompassData, CompassData) -> Boolean = CompassDataComparator

    /**
     * Each compass emission moves the camera through updateCompassCamera.
     */
    private val compassCollector: suspend (CompassData) -> Unit = { data -> updateCompassCamera(data) }

    internal val eventTrackerDelegate: EventTrackerDelegate by inject()

    /**
     * Best known device position, or the camera target (else 0,0) when no location is available.
     */
    private suspend fun currentLocation(): LatLng =
        when (val result = locationProvider.getMostAccurateLocationAvailable()) {
            is HSResultNew.Success -> LatLng(result.data.latitude, result.data.longitude)
            else -> googleMap?.cameraPosition?.target ?: LatLng(0.0, 0.0)
        }

    /**
     * Ids of the signed-in user, read from the same "sync_file" preferences the map fragment
     * reads them from; null when not stored.
     */
    internal val pUserID: String?
        get() = sharedPrefs.getString("user_id", null)

    internal val pProfileID: String?
        get() = sharedPrefs.getString("profile_id", null)

    @Composable
    private fun MappingContent() {
        // Builds the screen's composable from this activity and invokes it.
        MappingActivityContent(this)()
    }

    /**
     * The scaffold content: the map view, the shared object top bar and the screen alerts.
     */
    @Composable
    internal fun map(state: State<ViewState>) {
        // The scaffold content receives empty padding.
        MapScaffoldContent(this, state)(PaddingValues())
    }

    @Composable
    internal fun sheetContent(scaffoldState: BottomSheetScaffoldState, state: State<ViewState>) {
        // Reads the current view state and draws the sheet for its map object.
        SheetContent(state.value, scaffoldState)
    }

    // region Members of the older measurement and action-mode helpers in core.activity
    // (MappingActivityAddPoint*, AddMarkerInfoWindowAdapter, SightingActionModeCallback,
    // HarvestActionModeCallback, SaveSightingClickListener, ShowAddEditTaskActionModeCallback).
    // The activity's own drawing code above does not read them.

    /** Unit spinner adapter that the older add-point helpers fill with the measured length. */
    internal var distanceAdapter: DistanceUnitsAdapter? = null

    /** Vertex markers that the older add-point helpers place, in tap order. */
    internal val listLocationsMarkers: MutableList<Marker?> = mutableListOf()

    /** The marker whose info window AddMarkerInfoWindowAdapter drew last. */
    internal var currentMarker: Marker? = null

    /** The sighting or harvest editor that an open action mode shows; null when none is open. */
    internal var sightingActionFragment: BaseSightingActionFragment? = null

    /** Camera listener that keeps the open end of an older-style measurement at the map centre. */
    internal fun addPointCameraListener(activity: MappingActivity = this): GoogleMap.OnCameraMoveListener =
        MappingActivityAddPointCameraMoveListener(activity)

    /** Schedules a sync; the hunt area argument is kept for the older callers, the repository syncs all. */
    @Suppress("UNUSED_PARAMETER")
    internal fun scheduleSync(huntArea: HuntAreaExt) {
        mappingViewModel.scheduleSync()
    }

    /** Moves a lone demo or first hunt area onto the first marker placed in it. */
    internal fun checkIfFirstMarkerAddedOnDemoHuntArea(latitude: Double, longitude: Double) {
        // Passes the fragment's markers, or an empty array when the fragment is missing, to the
        // view model's demo area check.
        mappingViewModel.checkIfFirstMarkerAddedOnDemoHuntArea(
            markers = huntMapFragment?.markers ?: LongSparseArray(),
            latitude = latitude,
            longitude = longitude,
        )
    }
    // endregion

    /**
     * Pads the map clear of a sheet of sheetPeekHeight and moves the camera onto mapObject.
     */
    internal fun focusMapObject(mapObject: MapObject, sheetPeekHeight: Dp) {
        // A fresh true state is passed on each call, so the focus is always applied.
        applyMapFocus(sheetPeekHeight.value, mapObject, mutableStateOf(true))
    }

    /**
     * Offers the link of a shared map object to the apps that can send text.
     */
    internal fun handleSharedObjectUrl(url: String) {
        // Opens a chooser for any app that can send plain text, carrying the link.
        val sendIntent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_TEXT, url)
            type = "text/plain"
        }
        startActivitySafely(intent = Intent.createChooser(sendIntent, null))
    }

    /**
     * Opens the directions in a maps app through the geo deep link, or in the browser through the
     * fallback URL when no app takes the deep link.
     */
    internal fun startDirections(directions: GetDirections) {
        // Uses the deep link when an app resolves it; otherwise opens the fallback URL.
        val deepLinkIntent = Intent(Intent.ACTION_VIEW, Uri.parse(directions.deepLink))
        if (deepLinkIntent.resolveActivity(packageManager) != null) {
            startActivitySafely(intent = deepLinkIntent)
        } else {
            startActivitySafely(intent = Intent(Intent.ACTION_VIEW, Uri.parse(directions.fallbackUrl)))
        }
    }

    private val huntAreaRequiresSyncTitle: @Composable () -> Unit = {
        Text(text = stringResource(R.string.activity_sync))
    }

    private val huntAreaRequiresSyncText: @Composable () -> Unit = {
        Text(text = stringResource(R.string.login_to_sync_hunt_area), style = getScaledSubtitleTextStyle())
    }

    private fun huntAreaRequiresSyncConfirmButton(sync: ScreenAlert.HuntAreaRequiresSync): @Composable () -> Unit = {
        PositiveAlertDialogTextButton(text = stringResource(R.string.activity_sync), onClick = sync.onConfirm)
    }

    private fun huntAreaRequiresSyncDismissButton(sync: ScreenAlert.HuntAreaRequiresSync): @Composable () -> Unit = {
        NegativeAlertDialogTextButton(text = stringResource(R.string.action_cancel), onClick = sync.onCancel)
    }

    private val addMarkerLatLngTitle: @Composable () -> Unit = {
        Text(text = stringResource(R.string.action_add_hunt_area_lat_long))
    }

    /**
     * Field contents live in the states remembered by AlertAddMarkerLatLng, so they survive
     * recomposition.
     */
    private fun addMarkerLatLngText(
        latitude: MutableState<String>,
        longitude: MutableState<String>
    ): @Composable () -> Unit = {
        AlertAddMarkerLatLngInputs(latitude, longitude)
    }

    /**
     * Receives the parsed coordinates, which may be null; what happens then is decided in
     * AlertAddMarkerLatLngSaveButton.
     */
    private fun addMarkerLatLngConfirmButton(
        latitude: Double?,
        longitude: Double?,
        activity: MappingActivity,
        lng: ScreenAlert.AddMarkerLatLng
    ): @Composable () -> Unit = {
        AlertAddMarkerLatLngSaveButton(latitude, longitude, activity, lng)
    }

    private fun addMarkerLatLngDismissButton(lng: ScreenAlert.AddMarkerLatLng): @Composable () -> Unit = {
        AlertAddMarkerLatLngCancelButton(lng)
    }

    /**
     * Dialog button text uses the theme's labelLarge style, and subtitles use bodyMedium.
     */
    @Composable
    private fun getScaledButtonTextStyle(): TextStyle = MaterialTheme.typography.labelLarge

    @Composable
    private fun getScaledSubtitleTextStyle(): TextStyle = MaterialTheme.typography.bodyMedium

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
         * Process-wide: once the query description has shown, later point query resets leave it
         * hidden.
         */
        var vectorQueryDescriptionDidShow = false
        const val DEFAULT_LATITUDE = 38.9717
        const val DEFAULT_LONGITUDE = -95.2353
        private const val CONNECT_CAMERAS_SHOWN = "connectCamerasShown"
        /**
         * Delay before the add-object drawer closes itself, in milliseconds.
         */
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
