package com.draronor.core.mvvm.mapping.ui

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.activity.compose.BackHandler
import androidx.appcompat.widget.AppCompatImageView
import androidx.compose.material3.BottomSheetScaffoldState
import androidx.compose.runtime.Composable
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.draronor.core.R
import com.draronor.core.activity.base.HuntAreaActivity
import com.draronor.core.data.model.mapping.MarkerModel
import com.draronor.core.mvvm.commandintegration.models.ui.CommandDeviceStatusUI
import com.draronor.core.mvvm.mapping.AddHarvestParams
import com.draronor.core.mvvm.mapping.AddHarvestViewModel
import com.draronor.core.mvvm.mapping.EditHarvestViewModel
import com.draronor.core.mvvm.mapping.HarvestSightingViewModel
import com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.harvest.HarvestSightingNavHost
import com.draronor.core.mvvm.mapping.ui.GoogleMapViewFragment.MapType
import com.draronor.core.ui.navigation.MapObjectRoute
import com.draronor.maps.MarkerIconLookup
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.getViewModel

class MappingActivity : HuntAreaActivity(), GoogleMap.OnMapClickListener, GoogleMap.OnMapLongClickListener {
    private var huntMapFragment: HuntMapUIFragment? = null
    var markerStart: Marker? = null
    var showHuntZoneUi = false
    private var selectedMarkerType = 0

    //Point query
    private lateinit var pointQueryDescription: TextView
    private lateinit var togglePointQuery: AppCompatImageView

    /**
     * A null or unmatched map type label falls back to the missing string.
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
        // When the map type has no title, the description keeps its previous text and visibility.
        mappingViewModel.selectedMapType.value?.title?.let {
            pointQueryDescription.visibility = if (mappingViewModel.viewState.value.isCompassEnabled) View.GONE else View.VISIBLE
            pointQueryDescription.text = it
        }
    }

    private fun setMapObjectForCommandDevice(device: CommandDeviceStatusUI) {
        // While the map-objects context is selected, only an info dialog is shown and the device
        // is not opened.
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
            setMapObject(MapObject.Marker(model = marker, isNew = false, route = MapObjectRoute.CommandGallery.route))

        }

    }

    fun showConnectCommandCamerasDialogIfNeeded() {
        // Returns before the flag is set, so the prompt can still appear in a later editable
        // session.
        if (mappingViewModel.isViewOnly) {
            return
        }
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
            // Written as soon as the dialog is shown, since show() does not wait for an answer, so
            // the prompt appears at most once whatever the user picks.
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
        // The map fragment gets the first chance to consume back; a true result stops all further
        // handling.
        if (huntMapFragment != null && huntMapFragment!!.onBackPressed()) {
            return
        }

        // Back closes the hunt zone only when the activity was not opened straight into it; when
        // opened with EXTRA_OPEN_HUNT_ZONE, back falls through and leaves the activity.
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
        // Registered before the early return below, so back still hides the sheet even when
        // nothing else is drawn.
        BackHandler {
            hideBottomSheet()
        }
        // Without a default location the sheet draws no content.
        val defaultMapOptions = pDefaultLocation ?: return
        val model: HarvestSightingViewModel
        val isNew = objectToEdit.isNew
        // Only a value of 1 counts as a harvest; any other value is handled as a sighting.
        val isHarvest = objectToEdit.model.isHarvest == 1
        // The casts below depend on this choice: new objects always get AddHarvestViewModel,
        // existing ones EditHarvestViewModel.
        model = if (isNew) {
            getViewModel<AddHarvestViewModel>()
        } else {
            getViewModel<EditHarvestViewModel>()
        }
        if (isNew) {
            // With no start marker the new object is placed at 0.0, 0.0.
            val latitude = markerStart?.position?.latitude?:0.0
            val longitude = markerStart?.position?.longitude?:0.0
            (model as AddHarvestViewModel).createSightingModel(AddHarvestParams(latitude = latitude, longitude = longitude, selectedMarkerType = selectedMarkerType, isHarvestMarker = isHarvest))
        } else {
            (model as EditHarvestViewModel).setMapObject(objectToEdit)
        }
        HarvestSightingNavHost(bottomSheetViewModel = model, bottomSheetState = bottomSheetState,
            onSaveChanges = {
                lifecycleScope.launch {
                    saveHarvestSighting(isNew, model, defaultMapOptions, objectToEdit, isHarvest)
                }
            },
            onUpdateDefaultLocation = {
                lifecycleScope.launch {
                    updateDefaultLocation(model, defaultMapOptions)
                }
            },
            onCancelCreatingMapObject = { cancelAddMapObject() },
            onExtractDirectionsFromMapObject = {
                mappingViewModel.extractDirectionsFromMapObject()
            })
    }
}
