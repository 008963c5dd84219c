package com.draronor.core.mvvm.mapping.ui

import android.content.Context
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.graphics.Point
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.draronor.core.R
import com.draronor.core.activity.base.HuntAreaActivity
import com.draronor.core.data.room.entity.MapItemEntity
import com.draronor.core.mvvm.delegate.PromotionalMaterialDelegate
import com.draronor.core.mvvm.mapping.MappingViewModel
import com.draronor.core.providers.LocationProvider
import com.draronor.core.providers.SensorProvider
import com.draronor.core.repository.WeatherRepository
import com.draronor.core.service.InAppUpdate
import com.draronor.core.ui.canvas.GOHuntZone
import com.draronor.core.ui.view.TouchableWrapper
import kotlin.LazyThreadSafetyMode
import kotlin.math.sqrt
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class MappingActivity : HuntAreaActivity(),
    GoogleMap.OnMapClickListener,
    GoogleMap.OnMapLongClickListener {

    companion object {}

    enum class MapSelectionMode {
        ADD_MARKER,
        ADD_LINE,
        ADD_SHAPE,
        MEASURE_LINE,
        MEASURE_AREA,
        POINT_QUERY
    }

    private lateinit var addObjectLayout: LinearLayout
    private lateinit var bottomNavigationView: BottomNavigationView
    private lateinit var bottomToolBoxQueryDescription: RelativeLayout
    private lateinit var crosshair: View
    private lateinit var footerDropShadow: View
    private lateinit var huntZoneButton: AppCompatImageView
    private lateinit var listFilterBottomsheetToggle: TextView
    private lateinit var mapSearchButton: AppCompatImageView
    private lateinit var measurementSelectionLayout: LinearLayout
    private lateinit var myLocationButton: AppCompatImageView
    private lateinit var pointQueryDescription: TextView
    private lateinit var solunarButton: AppCompatImageView
    private lateinit var togglePointQuery: AppCompatImageView
    private lateinit var traceButton: AppCompatImageView
    private lateinit var weatherButton: AppCompatImageView

    var showHuntZoneUi = false
        private set

    private var googleMap: GoogleMap? = null

    /**
     * Default preferences file, which is separate from the "InitialPreferences" and "sync_file"
     * files below. A key written to one is not seen in the others.
     */
    private val settings: SharedPreferences by lazy(LazyThreadSafetyMode.NONE) {
        PreferenceManager.getDefaultSharedPreferences(application)
    }
    private var isImperial = true

    private val listLocations = ArrayList<LatLng>()
    private val vertices = ArrayList<Marker>()
    /**
     * Lazy because resources and theme are not usable while the activity's fields are initialised.
     */
    private val goHuntZone: GOHuntZone by lazy(LazyThreadSafetyMode.NONE) { GOHuntZone(resources, theme) }
    private var isHuntZoneOn = true
    private var isTopGraphOn = true

    /**
     * The three arrays have the same 72 slots, so one index refers to matching entries in each.
     */
    private var windDirection = IntArray(24 * 3)
    private var windSpeed = IntArray(24 * 3)
    private var windTime = arrayOfNulls<String>(24 * 3)

    private val mappingViewModel: MappingViewModel by viewModel()

    var mapItems: List<MapItemEntity>? = null

    var huntMapFragment: HuntMapUIFragment? = null

    private val promotionalMaterialDelegate: PromotionalMaterialDelegate by inject()
    private val weatherRepository: WeatherRepository by inject()

    private val inAppUpdate: InAppUpdate by inject()

    private val locationProvider: LocationProvider by inject()
    private val sensorProvider: SensorProvider by inject()

    private val sharedPreferences: SharedPreferences by lazy(LazyThreadSafetyMode.NONE) {
        getSharedPreferences("InitialPreferences", Context.MODE_PRIVATE)
    }

    /**
     * Lazy, so the first read must come after every lateinit view here is assigned, or it throws.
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

    private val onClickMapSearch = View.OnClickListener {
        huntMapFragment?.run {
            clearVectorQueryObjects()
            closeBottomSheet()
            this@MappingActivity.huntMapFragment?.bottomToolBoxQueryDescription?.visibility = View.GONE
        }
        // Search opens even when no map fragment is attached.
        startMapSearchActivity()
    }

    var currentMapSelectionMode: MapSelectionMode? = null

    var pointQueryMarker: Marker? = null

    private val delayedAnimationHandler: Handler by lazy(LazyThreadSafetyMode.NONE) { Handler(Looper.getMainLooper()) }
    /**
     * Deferred for the same reason; each tint is resolved once and then reused.
     */
    private val mapButtonIconTintActive: ColorStateList by lazy(LazyThreadSafetyMode.NONE) { ColorStateList.valueOf(ContextCompat.getColor(this, R.color.map_button_on_background_selected)) }
    private val mapButtonIconTintInactive: ColorStateList by lazy(LazyThreadSafetyMode.NONE) { ColorStateList.valueOf(ContextCompat.getColor(this, R.color.white)) }

    private val myLocationClickListener = View.OnClickListener {
        doWithLocationPermission(
            request = true,
            listener = MappingActivityLocationPermissionListener(
                activity = this
            )
        )
    }

    private val compassModeClickListener = View.OnClickListener {
        compassModeButtonClicked()
    }

    private val locationModeOnCameraMovedListener = GoogleMap.OnCameraMoveStartedListener {
        // Only user gestures leave follow mode; camera moves the app starts itself keep it on.
        if (it == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
            // Unregisters itself first so the exit runs once per registration.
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
     * Registered as a field because result launchers must be registered before the activity
     * starts. Command device data is refetched whatever the result.
     */
    private val addCamerasWebViewLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            mappingViewModel.fetchCommandDeviceData()
        }

    /**
     * Created disabled, so back is only intercepted after this callback is enabled.
     */
    private val compassModeBackPressedHandler = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            compassModeButtonClicked()
        }
    }

    private val addMarkerMapTouchHandler = object : TouchableWrapper.Handler {
        private var previousDownX = 0f
        private var previousDownY = 0f
        private var canPlaceMarker = false
        private var handler = Handler(Looper.getMainLooper())
        // Acts only in ADD_MARKER mode with a map present; otherwise returns false so the map
        // receives the touch unchanged.
        override fun dispatchTouchEvent(
            wrapper: TouchableWrapper,
            event: MotionEvent
        ) = googleMap?.takeIf { currentMapSelectionMode == MapSelectionMode.ADD_MARKER }
            ?.run<GoogleMap, Boolean> {
                val x = event.x
                val y = event.y

                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        previousDownX = x
                        previousDownY = y
                        canPlaceMarker = true
                        // A new press within 100 ms of the previous release cancels that release's
                        // pending placement, so a quick double tap places one marker, not two.
                        handler.removeCallbacksAndMessages(null)
                        // DOWN and MOVE return false so the map still sees the gesture and can pan
                        // or zoom.
                        false
                    }
                    MotionEvent.ACTION_MOVE -> {
                        val dx = previousDownX - x
                        val dy = previousDownY - y
                        // Straight-line distance from the press point, e.g. dx 60 and dy 45 give
                        // 75, which is still a tap.
                        val dist = sqrt(dx * dx + dy * dy)
                        // A drag beyond this distance is a pan, not a tap
                        if (dist > 75f) {
                            canPlaceMarker = false
                        }
                        false
                    }
                    MotionEvent.ACTION_UP -> {
                        previousDownX = 0f
                        previousDownY = 0f
                        // Consumed only when the gesture stayed a tap; the marker is placed 100 ms
                        // later at the release position.
                        if (canPlaceMarker) {
                            handler.postDelayed({
                                // If the map is gone or has no projection by the time this runs,
                                // nothing is added.
                                googleMap?.projection?.fromScreenLocation(Point(x.toInt(), y.toInt()))
                                    ?.also {
                                        addNewMapObjectMarker(it)
                                        addMarker()
                                    }
                            }, 100)

                            true
                        } else {
                            false
                        }
                    }
                    else -> {
                        // Any other action, such as a cancel, rules out a tap until the next DOWN.
                        canPlaceMarker = false
                        false
                    }
                }
            }
            ?: false
    }

    private val sharedPrefs by lazy(LazyThreadSafetyMode.NONE) { this.getSharedPreferences("sync_file", Context.MODE_PRIVATE) }
}
