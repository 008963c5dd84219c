package com.draronor.core.mvvm.mapping.ui

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Rect
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.SheetValue
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.draronor.core.R
import com.draronor.core.activity.base.HuntAreaActivity
import com.draronor.core.data.model.mapping.LineModel
import com.draronor.core.data.model.mapping.MarkerModel
import com.draronor.core.data.model.mapping.ShapeModel
import com.draronor.core.mvvm.mapping.model.ScreenAlert
import com.draronor.core.mvvm.tutorial.TutorialActivity
import com.draronor.core.util.extensions.isHidden
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

class MappingActivity : HuntAreaActivity(), GoogleMap.OnMapClickListener, GoogleMap.OnMapLongClickListener {

    private var sensorValuesJob: Job? = null

    internal lateinit var coroutineScope: CoroutineScope

    internal var googleMap: GoogleMap? = null

    private var huntMapFragment: HuntMapUIFragment? = null

    private var isShowingGuideView: Boolean = false

    private var cameraCanAnimate: Boolean = false

    internal val listLocations = ArrayList<LatLng>()

    private lateinit var guideViewPrefs: SharedPreferences

    enum class MapSelectionMode {
        ADD_MARKER,
        ADD_LINE,
        ADD_SHAPE,
        MEASURE_LINE,
        MEASURE_AREA,
        POINT_QUERY
    }

    private var currentMapSelectionMode: MapSelectionMode? = null

    @Composable
    internal fun AlertHuntAreaRequiresSync(
        sync: ScreenAlert.HuntAreaRequiresSync,
    ) {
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

        // The text survives recomposition and starts empty each time the dialog enters
        // composition.
        val latitudeState = remember { mutableStateOf("") }
        val longitudeState = remember { mutableStateOf("") }
        val dialogText = addMarkerLatLngText(latitudeState, longitudeState)
        // Null when the field is blank or not a number, and the confirm button receives it that
        // way.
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

    private fun updateCamera(
        latLng: LatLng,
        bearing: Float = 0F,
        zoom: Float? = null,
        padding: Rect? = null,
        durationMs: Int = 50,
        isCancellable: Boolean = true
    ) {
        // Does nothing until googleMap is set.
        googleMap?.let { googleMap ->
            if (padding != null) {
                // Padding is set on the map itself, so it also applies to later camera moves.
                googleMap.setPadding(padding.left, padding.top, padding.right, padding.bottom)
            }

            // A null zoom keeps the map's current zoom level.
            val updatedZoom = zoom ?: googleMap.cameraPosition.zoom
            val cameraPosition = CameraPosition.Builder()
                .target(latLng)
                .bearing(bearing)
                .zoom(updatedZoom)
                .build()

            // Gate on cameraCanAnimate. A cancellable move leaves the flag false, so the next call
            // can start a new animation over it. A non-cancellable move sets it true, and every
            // later call is dropped until onCancel or onFinish clears it.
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
    fun updateGPSTraceDistance(latLngs: List<LatLng>){
        // The stored trace is replaced, not appended to.
        listLocations.clear()
        listLocations.addAll(latLngs)
        setDistanceCalculationText(latLngs)
    }

    internal fun backToDrawingShapeIfSheetIsHidden(sheetValue: SheetValue){
        if(sheetValue.isHidden()){
            // Only line and shape drawing return to the drawing state when the sheet hides. Other
            // modes ignore it.
            when (currentMapSelectionMode) {
                MapSelectionMode.ADD_LINE, MapSelectionMode.ADD_SHAPE -> {
                    backToShapeDrawing()
                }
                else -> {}
            }
        }

    }

    internal fun hideBottomSheet() = coroutineScope.launch {
        mappingViewModel.resetBottomSheetState()
    }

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
                    // Shared objects are routed by model type. Any other model type, like a null
                    // fragment, means onFinish is never called.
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

        // This early return also skips startObservingRotation and startLocationTracking below,
        // though the sensor collector above is already running.
        if (intent.hasExtra("extradownloadbutton")) {
            return
        }
        if (intent.hasExtra("EXTRA_OPEN_HUNT_ZONE")) {
            val tutorialPrefs = getSharedPreferences("automatic_tutorial_tracking", Context.MODE_PRIVATE)
            val wasTutorialShown = tutorialPrefs.getBoolean("tutorial_mapping", false)

            if (!wasTutorialShown) {
                val intent = Intent(this, TutorialActivity::class.java)
                intent.putExtra("ACTION_VIEW_ID", R.id.actionTutorialHuntZone)
                startActivity(intent)
            }
        } else {
            // With no extra, selectedMapType falls back to the Int 0 rather than a String.
            val selectedMapType =
                intent.getSerializableExtra("EXTRA_SELECTED_MAP_TYPE") as String? ?: 0
            // If mapInfoList has no value yet, or no label matches, mapInfoEntity is null, so the
            // guide view is still considered unless the intent is a share.
            val mapInfoEntity = mappingViewModel.mapInfoList.value?.firstOrNull { mapInfo ->
                mapInfo.label == selectedMapType
            }
            val isShareHuntZone = intent.hasExtra("share")
            if (mapInfoEntity?.queryUrl == null && !isShareHuntZone) { // ignore guide view for the query map
                guideViewPrefs = getSharedPreferences("GuideViewPrefs", Context.MODE_PRIVATE)
                val wasShown =
                    guideViewPrefs.getBoolean(MappingActivity::class.java.simpleName, false)
                // isShowingGuideView stops repeated onResume calls on this instance from showing
                // the guide again while the stored flag is still false.
                if (!wasShown && !isShowingGuideView) {
                    showGuideView()
                    isShowingGuideView = true
                }
            }
        }
        sensorProvider.startObservingRotation()

        locationProvider.startLocationTracking()
    }

    private fun toggleSensorListener(isEnable: Boolean = false) {
        // Cancel any existing job first
        sensorValuesJob?.cancel()
        sensorValuesJob = null

        if (isEnable) {
            sensorValuesJob = lifecycleScope.launch {
                mappingViewModel.compassDataFlow
                    .distinctUntilChanged(areEquivalent = compassDataComparer)
                    .collectLatest(this@MappingActivity.compassCollector)
            }
        }
    }

    /**
     * A null intent is ignored.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            handleDeeplinkIntent(it)
        }
    }


}
