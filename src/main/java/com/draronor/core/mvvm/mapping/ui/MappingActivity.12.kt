package com.draronor.core.mvvm.mapping.ui

import android.graphics.Rect
import android.location.Location
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.draronor.core.R
import com.draronor.core.activity.base.HuntAreaActivity
import com.draronor.core.mvvm.HSResultNew
import com.draronor.core.mvvm.mapping.ui.composables.measureToolPaddingBottom
import com.draronor.core.providers.sensors.models.Azimuth
import com.draronor.core.util.extensions.getPx
import com.draronor.core.util.extensions.isNotNull
import com.draronor.core.util.extensions.showLongToast
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

class MappingActivity : HuntAreaActivity(),
    GoogleMap.OnMapClickListener, GoogleMap.OnMapLongClickListener {
    internal var googleMap: GoogleMap? = null
    var huntMapFragment: HuntMapUIFragment? = null
        private set
    private var currentMapSelectionMode: MapSelectionMode? = null
    internal lateinit var myLocationButton: AppCompatImageView
    private lateinit var myLocationClickListener: View.OnClickListener
    private lateinit var compassModeClickListener: View.OnClickListener
    private lateinit var locationModeOnCameraMovedListener: GoogleMap.OnCameraMoveStartedListener
    internal lateinit var compassMeasureToolToggleButton: AppCompatImageView
    internal lateinit var compassModeExitButton: AppCompatButton
    internal lateinit var crosshair: View
    private var isMapMoveListenerDisabled = false
    private var deviceBearingConeOverlay: Marker? = null
    private fun initializeMeasurementAndCoordinates() {
        googleMap?.let { googleMap ->
            googleMap.setOnCameraMoveListener {
                // While this flag is set, camera moves leave the trace distance UI unchanged.
                if (isMapMoveListenerDisabled) {
                    return@setOnCameraMoveListener
                }
                huntMapFragment?.setTraceDistanceUI(
                    listLocations = listOf(googleMap.cameraPosition.target)
                )
            }
            // Seeds the distance UI from the current target so it shows before the first camera
            // move.
            val listLocations = listOf(googleMap.cameraPosition.target)
            huntMapFragment?.setTraceDistanceUI(
                listLocations = listLocations
            )
            setDistanceCalculationText(
                listLocations = listLocations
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
            // Clears the location-mode listener so camera moves in compass mode no longer reach
            // it.
            setOnCameraMoveStartedListener(null)
            uiSettings.apply {
                // The compass drives the camera, so user pan and rotate gestures are turned off.
                isRotateGesturesEnabled = false
                isScrollGesturesEnabled = false
                isScrollGesturesEnabledDuringRotateOrZoom = false
            }
        }
        lifecycleScope.launch {
            val latLng: LatLng
            val bearing: Float
            val zoom: Float
            // Rect(left, top, right, bottom): with a map 1000 px tall and px 200 this gives top
            // 800, bottom 200. With no map view, top becomes -px.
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
            val compassData = mappingViewModel.compassDataFlow.firstOrNull()
            // With no compass data, bearing falls back to north (0). Position falls back to the
            // camera target, then to 0,0.
            bearing = compassData?.azimuth?.degrees ?: 0f
            latLng = compassData?.location?.let { location ->
                LatLng(location.latitude, location.longitude)
            } ?: googleMap?.cameraPosition?.target ?: LatLng(0.0, 0.0)
            // Zoom is never below 17: a current 15 becomes 17, while 18.5 is kept.
            zoom = googleMap?.cameraPosition?.zoom?.takeIf { it >= 17f } ?: 17f
            updateCamera(latLng, bearing, zoom, padding, 250, isCancellable = false)
        }
    }
    internal fun myLocationButtonClicked() {
        if (!sensorProvider.isAvailable) {
            showLongToast("Please enable Location to use this feature.")
            return
        }
        myLocationButton.apply {
            setOnClickListener(compassModeClickListener)
            setImageDrawable(ContextCompat.getDrawable(this@MappingActivity, R.drawable.ic_navigation))
            setColorFilter(ContextCompat.getColor(this@MappingActivity, R.color.map_button_tint_enabled))
        }
        // The connect cameras button stays hidden for view-only maps.
        tryToggleConnectCamerasButton(visible = !mappingViewModel.isViewOnly())
        mappingViewModel.apply {
            toggleFollowDeviceLocation(isEnabled = true)
            toggleCompass(enabled = false)
            toggleCompassMeasureTool(enabled = false)
        }
        compassMeasureToolToggleButton.visibility = View.GONE
        compassModeExitButton.visibility = View.GONE

        lifecycleScope.launch {
            val latLng: LatLng
            val bearing: Float

            val bestLocationResult = locationProvider.getMostAccurateLocationAvailable()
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
            // An empty Rect clears the padding that compass mode applied. The current bearing is
            // kept.
            updateCamera(latLng, bearing, padding = Rect(), durationMs = 250, isCancellable = false)
        }
        googleMap?.let {
            // Restores the camera-move-started listener that compass mode removed.
            it.setOnCameraMoveStartedListener(locationModeOnCameraMovedListener)
        }
        huntMapFragment?.compassButton?.setOnClickListener {
            lifecycleScope.launch {
                onCompassButtonClicked(this@MappingActivity)
            }
        }

    }
    internal fun setDeviceFacingConeLayer(location: Location, azimuth: Azimuth = Azimuth(0f)) {
        // The cone marker is created once and reused on later calls. If there is no map, it stays
        // null and nothing is updated.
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
            // Rotation snaps to whole degrees, so 45.6 becomes 46.
            rotation = azimuth.degrees.roundToInt().toFloat()
        }
    }
}
