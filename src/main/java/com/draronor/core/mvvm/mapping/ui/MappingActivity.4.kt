package com.draronor.core.mvvm.mapping.ui

import android.content.Intent
import android.graphics.Point
import android.graphics.RectF
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.BottomSheetScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.maps.GoogleMap
import com.google.maps.android.SphericalUtil
import com.draronor.core.activity.base.HuntAreaActivity
import com.draronor.core.data.util.Installation
import com.draronor.core.data.util.UnitType
import com.draronor.core.mvvm.commandintegration.ui.AddCamerasWebViewActivity
import com.draronor.core.mvvm.mapping.model.ViewState
import com.draronor.core.mvvm.mapping.ui.composables.CompassMeasureToolStaticComposable
import com.draronor.core.ui.theme.DraroNorTheme3
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MappingActivity : HuntAreaActivity(), GoogleMap.OnMapClickListener, GoogleMap.OnMapLongClickListener {

    private lateinit var coroutineScope: CoroutineScope

    private var googleMap: GoogleMap? = null

    private var isImperial = false

    private val addCamerasWebViewLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { }

    private val compassModeBackPressedHandler = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            // Starts disabled. Once enabled, it consumes a single back press and then turns itself
            // off, so the next press gets the default back handling.
            isEnabled = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // A missing units preference counts as imperial, so only an explicit non-imperial value
        // turns imperial off.
        isImperial = UnitType.KEY_IMPERIAL.equals(
            settings.getString(
                Installation.USER_PREF_UNITS,
                UnitType.KEY_IMPERIAL
            )
        )

        super.onCreate(savedInstanceState)

        onBackPressedDispatcher.addCallback(compassModeBackPressedHandler)

        renderAllViewsAndSetProgressBarIfNeeded()
    }

    /**
     * Delays rendering the views by 1.5 seconds if the activity was opened in share mode.
     */
    private fun renderAllViewsAndSetProgressBarIfNeeded() {
        val getShareParameterFromIntent = intent.getStringExtra("share")
        // Share mode depends only on whether the "share" extra is present, not on its value.
        val isShareMode = getShareParameterFromIntent != null

        if (isShareMode) {
            // An empty composition keeps the window blank during the delay before the real content
            // is set.
            setContent {
            }
            // Using lifecycleScope cancels the delayed render if the activity is destroyed before
            // 1.5 s pass.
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
    private fun tryNavigateToCommandCamerasScreen() {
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
     * coroutineScope is lateinit, so calling this before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    fun setMapObject(mapObject: MapObject): Job = coroutineScope.launch {
        mappingViewModel.setSelectedMapObject(mapObject)
    }

    @Composable
    private fun SheetContent(state: ViewState, sheetState: BottomSheetScaffoldState) {
        // A null or unhandled object type shows no sheet content.
        when (val mapObject = state.mapObject) {
            is MapObject.Sighting -> ShowHarvestSightingBottomSheet(mapObject, sheetState)
            is MapObject.Shape -> {
                if (mapObject.isNew()) {
                    ShowAddShapeBottomSheet(mapObject, sheetState)
                } else {
                    ShowEditShapeBottomSheet(mapObject, sheetState)
                }
            }
            is MapObject.Line -> {
                if (mapObject.isNew()) {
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
    private fun CompassMeasureTool() {
        // Stays 0.0 until the first camera move, because the listener is the only place that
        // writes it.
        var meters by remember { mutableDoubleStateOf(0.0) }
        var boundingBox by remember { mutableStateOf(RectF()) }

        // Keyed on Unit, so the listener is registered once. It reads boundingBox through state at
        // call time, so later box changes are still picked up without re-registering.
        DisposableEffect(Unit) {
            googleMap?.apply {
                // Measures the map distance covered by the left edge of the ruler
                setOnCameraMoveListener {
                    // Fractional pixel edges are truncated to whole screen points.
                    val topLeftPoint = Point(boundingBox.left.toInt(), boundingBox.top.toInt())
                    val bottomLeftPoint = Point(boundingBox.left.toInt(), boundingBox.bottom.toInt())
                    val topLeftLatLng = projection.fromScreenLocation(topLeftPoint)
                    val bottomLeftLatLng = projection.fromScreenLocation(bottomLeftPoint)
                    meters = SphericalUtil.computeDistanceBetween(topLeftLatLng, bottomLeftLatLng)
                }
            }
            // Clearing the listener stops distance updates once the tool leaves composition. This
            // also removes any other camera move listener set on the same map.
            onDispose { googleMap?.setOnCameraMoveListener(null) }
        }

        val data = mappingViewModel.getCompassMeasurements(meters)

        CompassMeasureToolStaticComposable(
            data,
            onChange = remember(boundingBox) { { boundingBox = it } }
        )
    }
}
