package com.draronor.core.mvvm.mapping.ui

import android.graphics.Rect
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.maps.GoogleMap
import com.draronor.core.R
import com.draronor.core.activity.base.HuntAreaActivity
import com.draronor.core.mvvm.mapping.model.ScreenAlert
import com.draronor.core.mvvm.mapping.ui.composables.CompassComposable
import com.draronor.core.providers.sensors.models.Azimuth
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class MappingActivity : HuntAreaActivity(),
    GoogleMap.OnMapClickListener, GoogleMap.OnMapLongClickListener {
    /**
     * Null until the map is available; the compass code then skips changing the gesture settings.
     */
    private var googleMap: GoogleMap? = null
    private lateinit var compassMeasureToolToggleButton: AppCompatImageView
    private lateinit var compassModeExitButton: AppCompatButton
    private lateinit var coroutineScope: CoroutineScope

    // Only enabled while the compass is shown
    private val compassModeBackPressedHandler = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            compassModeExitButton.performClick()
        }
    }

    @Composable
    private fun Compass() {
        // Reads 0 degrees until the first value arrives from azimuthFlow.
        val azimuthDegreesDelegate = remember {
            mutableStateOf(
                Azimuth(
                    0.0f
                )
            )
        }

        // Keyed on Unit, so the setup runs once when Compass enters composition, and onDispose
        // undoes it when Compass leaves.
        DisposableEffect(Unit) {
            toggleNavigationViews(visible = false)
            toggleHuntAreaToolbarIsLocked(isLocked = true)
            compassModeBackPressedHandler.isEnabled = true
            // Panning and rotating stay off while the compass is shown. Only the scroll settings
            // are turned back on in onDispose.
            googleMap?.uiSettings?.apply {
                isRotateGesturesEnabled = false
                isScrollGesturesEnabled = false
                isScrollGesturesEnabledDuringRotateOrZoom = false
            }
            compassMeasureToolToggleButton.apply {
                visibility = View.VISIBLE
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
                // The new value is worked out before the toggle. The background reads the view
                // state again after the toggle, while the tint uses the local value.
                setOnClickListener {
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

                // Turns off following, the compass and the measure tool before moving the camera.
                setOnClickListener {
                    mappingViewModel.toggleFollowDeviceLocation(false)
                    mappingViewModel.toggleCompass(false)
                    mappingViewModel.toggleCompassMeasureTool(false)

                    // The click listener is not a coroutine, so runBlocking waits here for the
                    // suspending currentLocation() result.
                    val currentLocation = runBlocking {
                        currentLocation()
                    }
                    updateCamera(currentLocation, 0.0f, padding = Rect(), duration = 250, animate = false)

                    tryToggleConnectCamerasButton(!mappingViewModel.isViewOnly)
                }
            }

            // Every azimuth emission updates the remembered state, which recomposes
            // CompassComposable.
            val compassJob = coroutineScope.launch {
                mappingViewModel.azimuthFlow.collect {
                    azimuthDegreesDelegate.value = it
                }
            }

            onDispose {
                // Cancels the collector first so no further emission writes to state from a
                // composition that has been left.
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
                // onDispose cannot suspend, so this starts a coroutine on the activity lifecycle.
                // Following the device location resumes only when the view model is hosting.
                lifecycleScope.launch {
                    if (mappingViewModel.isHosting)
                        mappingViewModel.toggleFollowDeviceLocation(true)
                }
            }
        }

        Box(
            modifier = Modifier.fillMaxSize()
        ) {
            // The 50 dp downward offset places the compass lower than the bottom edge of the Box.
            CompassComposable(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .offset(y = 50.dp),
                azimuth = azimuthDegreesDelegate.value
            )
        }
    }

    @Composable
    private fun AlertSharedObjectAlreadyExistsAtLocation(alert: ScreenAlert.ShareObjectAlreadyExistsAtLocation) {
        // onDismissRequest is empty, so back presses and taps outside do not close this dialog.
        // The confirm text is the only action, and it always passes true.
        AlertDialog(
            onDismissRequest = { },
            confirmButton = {
                Text(
                    text = stringResource(R.string.mapping_options_menu_dropdown_item_upload),
                    style = getScaledButtonTextStyle(),
                    modifier = Modifier
                        .padding(end = 10.dp)
                        .clickable {
                            alert.onSubmitCallback(true)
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
    private fun AlertDrawingCancellationWarning(
        shapeType: String,
        onButtonClicked: (Boolean) -> Unit
    ) {
        // Dismissing the dialog, whether by back or an outside tap, reports false, the same as the
        // negative button.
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
}
