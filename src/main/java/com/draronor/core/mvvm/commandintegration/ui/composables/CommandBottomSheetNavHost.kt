/*
 * Drives the bottom sheet's navigation between a list of command devices and a gallery for one
 * selected device. The list route draws its devices from LiveData. Tapping a device records it in
 * the view model, pans the map to it and then opens the gallery route. The gallery reads that
 * recorded selection back from the view model and passes it to callbacks for deep linking out,
 * renaming, opening full-size photos, deleting, loading photos and getting directions. A separate
 * effect keyed on the sheet's state calls dismiss once the sheet is hidden.
 */
package com.draronor.core.mvvm.commandintegration.ui.composables

import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.material3.BottomSheetScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.draronor.core.R
import com.draronor.core.mvvm.commandintegration.models.ui.CommandDeviceStatusUI
import com.draronor.core.mvvm.commandintegration.ui.CommandFullSizePhotoActivity
import com.draronor.core.mvvm.mapping.MappingViewModel
import com.draronor.core.ui.navigation.MapObjectRoute
import com.draronor.core.util.extensions.enterTransitionLeft
import com.draronor.core.util.extensions.enterTransitionRight
import com.draronor.core.util.extensions.exitTransitionLeft
import com.draronor.core.util.extensions.exitTransitionRight
import com.draronor.core.util.extensions.isTargetAndCurrentValueHidden

@Composable
fun CommandBottomSheetNavHost(
    sheetState: BottomSheetScaffoldState,
    bottomSheetPeekHeight: Dp,
    activity: AppCompatActivity,
    startDestination: String,
    mappingViewModel: MappingViewModel,
    googleMap: GoogleMap?,
    onSave: (CommandDeviceStatusUI, String) -> Unit,
    onDelete: (CommandDeviceStatusUI) -> Unit,
    onOpenCommandSettingsClicked: () -> Unit,
    dismiss: () -> Unit,
    onGetDirections: () -> Unit,
) {
    val navController = rememberNavController()
    // Holds the sheet's current value and is used as the effect key, so the hidden check below
    // runs again on every change of that value rather than on every recomposition.
    val targetValue = sheetState.bottomSheetState.currentValue
    // Dismiss once the sheet has settled in the hidden state
    LaunchedEffect(targetValue) {
        if (sheetState.bottomSheetState.isTargetAndCurrentValueHidden()) {
            dismiss()
        }
    }
    NavHost(
        navController = navController,
        startDestination = startDestination,
    ) {
        composable(
            route = MapObjectRoute.CommandDevices.route,
            enterTransition = enterTransitionRight(),
            exitTransition = exitTransitionLeft()
        ) {
            // The empty list is the starting value, so the list composable gets an empty list
            // until the LiveData emits its first value.
            val commandDevices = mappingViewModel.commandDevicesLiveData.observeAsState(emptyList()).value
            // The click handler must select the device before navigating, because the gallery
            // route reads the selection from the view model when it composes. With a null map the
            // camera move is skipped, but selection and navigation still happen.
            CommandDevices(commandDevices,
                mappingViewModel.trailCamsListState,
                mappingViewModel.isViewOnly,
                onDeviceClick = { device ->
                    mappingViewModel.selectCommandDevice(device)
                    googleMap?.animateCamera(
                        CameraUpdateFactory.newLatLng(LatLng(device.lat, device.lon))
                    )
                    navController.navigate(MapObjectRoute.CommandGallery.route)
                },
                onOpenCommandSettingsClicked = onOpenCommandSettingsClicked
            )
        }
        composable(
            route = MapObjectRoute.CommandGallery.route,
            enterTransition = enterTransitionLeft(),
            exitTransition = exitTransitionRight()
        ) {
            // The lambdas below capture this device, so each callback acts on the device that was
            // selected when this route last composed.
            val selectedDevice = mappingViewModel.commandDeviceSelected.value
            val deviceTypeString = selectedDevice.deviceType
            val camIcon = selectedDevice.camIcon
            val title = selectedDevice.title
            val subtitle = selectedDevice.subtitle
            val dateTime = selectedDevice.dateTime
            val lat = selectedDevice.lat
            val lon = selectedDevice.lon
            val signalLevel = selectedDevice.signalLevel
            val batteryLevel = selectedDevice.batteryLevel
            // Formats the photos string resource using the count that the view model derives from
            // the device's raw image count.
            val imageCountString = stringResource(
                id = R.string.photos,
                mappingViewModel.getImageCount(selectedDevice.imageCount)
            )
            val isExternalOwner = selectedDevice.isExternalOwner
            // The view model decides whether the marker is editable for this device, and the
            // gallery receives only the resulting flag.
            val canEditTrailCamMarker = mappingViewModel.canEditTrailCamMarker(selectedDevice)

            CommandBottomSheetGallery(
                deviceTypeString,
                camIcon,
                title,
                subtitle,
                dateTime,
                lat,
                lon,
                signalLevel,
                batteryLevel,
                imageCountString,
                isExternalOwner,
                canEditTrailCamMarker,
                bottomSheetPeekHeight,
                sheetState,
                mappingViewModel.commandDeviceImages,
                {
                    // Passes the selected device's id to the deep link helper, which builds the
                    // link from it.
                    triggerDeepLinkToCommandApp(activity, selectedDevice.deviceId)
                },
                { newTitle ->
                    onSave(selectedDevice, newTitle)
                },
                { imageUrl, colorizedUrl, imageTags ->
                    openCommandFullSizePhoto(
                        activity,
                        imageUrl,
                        colorizedUrl,
                        imageTags.orEmpty()
                    )
                },
                {
                    onDelete(selectedDevice)
                },
                {
                    // Loads the gallery photos using the device's id, type and image count, which
                    // are all taken from the current selection.
                    mappingViewModel.fetchPhotosPerDevice(
                        selectedDevice.deviceId,
                        selectedDevice.deviceType,
                        selectedDevice.imageCount
                    )
                },
                onGetDirections
            )
        }
    }
}

/**
 * Builds a VIEW intent whose web link carries the device id as a query parameter, so the system
 * picks the app or browser that handles it.
 */
private fun triggerDeepLinkToCommandApp(
    activity: AppCompatActivity,
    deviceId: String?
) {
    val intent = Intent("android.intent.action.VIEW",
        Uri.parse("https://app.stealthcamcommand.com/open-app?id=$deviceId"))
    // The new-task flag starts the target activity in its own task instead of on this activity's
    // back stack.
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    activity.startActivity(intent)
}

/**
 * Starts the full-size photo activity, passing both image URLs and the tags as extras.
 */
private fun openCommandFullSizePhoto(
    activity: AppCompatActivity,
    deviceImageUrl: String?,
    deviceImageColorizedUrl: String?,
    imageTags: List<String>
) {
    val intent = Intent(activity, CommandFullSizePhotoActivity::class.java)
    intent.putExtra("IMAGE_URL", deviceImageUrl)
    intent.putExtra("COLORIZED_IMAGE_URL", deviceImageColorizedUrl)
    // The tags are converted to a String array so they are stored as a string-array extra instead
    // of a list.
    intent.putExtra("IMAGE_TAGS", imageTags.toTypedArray())
    activity.startActivity(intent)
}
