package com.draronor.core.mvvm.mapping.ui

import android.app.AlertDialog
import android.view.View
import android.widget.RelativeLayout
import androidx.collection.LongSparseArray
import androidx.compose.material3.BottomSheetScaffoldState
import androidx.compose.runtime.Composable
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.draronor.core.R
import com.draronor.core.activity.base.HuntAreaActivity
import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.data.model.mapping.MarkerModel
import com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.marker.AddMarkerNavHost
import com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.marker.EditMarkerNavHost
import com.draronor.core.mvvm.mapping.model.MapObjectMarkers
import com.draronor.core.util.AirshipUtils
import com.draronor.core.util.analytics.HSAnalytics
import com.draronor.maps.MarkerIconLookup
import kotlinx.coroutines.launch
import timber.log.Timber

class MappingActivity : HuntAreaActivity(), GoogleMap.OnMapClickListener, GoogleMap.OnMapLongClickListener {
    var huntMapFragment: HuntMapUIFragment? = null
    private var huntZoneLocation: LatLng? = null
    private var sharedObjectUuid: String? = null
    private lateinit var bottomBoxSyncRequired: RelativeLayout

    @Composable
    fun ShowAddMarkerBottomSheet(
        mapObject: MapObject.Marker,
        sheetState: BottomSheetScaffoldState,
    ) {

        AddMarkerNavHost(
            marker = mapObject,
            sheetState = sheetState,
            onSave = {
                addedStandOrTrailCamEventLogging(mapObject.model)
                lifecycleScope.launch {
                    // With no active hunt area the save is skipped, but the map data is still
                    // reloaded.
                    pDefaultLocation?.let { mappingViewModel.saveMarker(mapObject.model, it) }
                    huntMapFragment?.onLoadData()
                }
            }, onDismiss = {
                cancelAddMapObject()
            },
        )
    }

    @Composable
    private fun ShowEditMarkerBottomSheet(
        marker: MapObject.Marker,
        state: BottomSheetScaffoldState,
    ) {
        // Without an active hunt area the edit sheet renders nothing and only logs an error.
        val mapModel = pDefaultLocation
        if (mapModel != null) {
            val sharedPref = sharedPrefs
            // A null level becomes "", which matches neither owner nor admin, so only the profile
            // checks can allow deletion.
            val userLevel = mapModel.userLevel ?: ""
            // If profile_id is missing it falls back to "0". Any stored value that is not numeric
            // makes toLong below throw.
            val defaultUserId = sharedPref.getString("profile_id", "0") ?: "0"
            // Markers without an owner, or owned by the current profile, are editable; owners and admins may edit any
            val canMarkerBeDeleted = marker.model.profileId == 0L ||
                    marker.model.profileId == defaultUserId.toLong() || userLevel.equals("owner", ignoreCase = true) ||
                    userLevel.equals("admin", ignoreCase = true)
            EditMarkerNavHost(
                marker = marker,
                sheetState = state,
                canMarkerBeDeleted = canMarkerBeDeleted,
                onSave = {
                    mappingViewModel.saveMarker(marker.model, mapModel)
                    huntMapFragment?.updateMarker(marker.model)
                    marker.model.location?.let {
                        mappingViewModel.checkIfFirstMarkerAddedOnDemoHuntArea(
                            markers = huntMapFragment?.getMarkers() ?: LongSparseArray(),
                            latitude = it.latitude,
                            longitude = it.longitude,
                        )
                    }
                    huntMapFragment?.onLoadData()
                },
                onDelete = {
                    mappingViewModel
                        .deleteMarker(
                            marker.model,
                            mapModel,
                        )
                    huntMapFragment?.onLoadData()
                },
                onShare = { mappingViewModel.shareMapObject(marker) },
                onDismiss = { hideBottomSheet() },
                extractDirectionsClickListener = {
                    mappingViewModel.extractDirectionsFromMapObject()
                },
            )
        } else {
            Timber.e("DefaultLocation(HuntAreaExt) is null")
        }
    }

    /**
     * The five stand types report ADD_STAND and "stand", and trail cameras report ADD_TRAIL_CAM
     * and "trail_cam". Every other type logs only the Airship event, as "marker".
     */
    private fun addedStandOrTrailCamEventLogging(model: MarkerModel) {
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

    override fun onActiveHuntAreaSelected(model: HuntAreaExt?) {
        // Computed before the super call, so it compares the incoming id against pDefaultLocation
        // as it stood on entry. A null model counts as different unless pDefaultLocation or its id
        // is also null.
        val isHuntAreaIdDifferent =
            model?.id != pDefaultLocation?.id
        super.onActiveHuntAreaSelected(model)
        // A null model throws here whenever huntMapFragment is set, so the null check on model
        // further down only matters when there is no fragment.
        huntMapFragment?.setLocation(model!!)
        if (isHuntAreaIdDifferent) {
            huntMapFragment?.zoomToHuntMapBounds(false)
        }
        // The sync bar shows only for logged-in users on an area that has never synced (lastSync
        // zero or below). The demo and first hunt areas are excluded by comparing their localized
        // names.
        if (isLoggedIn &&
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
            // While a shared object uuid is pending, switching areas keeps the current selection
            // and bottom sheet open.
            if (sharedObjectUuid == null) {
                resetEverything()
                hideBottomSheet()
            }
        }
        // A null userLevel compares as unequal, so an area without a level is treated as editable.
        mappingViewModel.isViewOnly = model?.userLevel.equals("view", ignoreCase = true)
        tryToggleMapProCTAButton(!(huntMapFragment?.selectedNavBarContext == R.id.contextTrailcams))
        tryToggleConnectCamerasButton(!mappingViewModel.isViewOnly)

        if (isHuntAreaIdDifferent) {
            if (mappingViewModel.isViewOnly) {
                // The view-only dialog is shown once per area change, and never while the stand
                // reservations context is selected.
                if (!(huntMapFragment?.selectedNavBarContext == R.id.contextStandReservations)) {
                    showViewOnlyPermissionDialog()
                }
            }
        }
        // Both reads happen after the super call, so they use whatever pDefaultLocation holds
        // afterwards.
        huntZoneLocation = pDefaultLocation?.location
        pDefaultLocation?.location?.let {
            weatherRepository.update72HourForecast(it.latitude, it.longitude)
        }
    }

    fun showViewOnlyPermissionDialog() {
        val currentHAExt = pDefaultLocation
        val huntAreaName = currentHAExt?.name ?: getString(R.string.hunt_area)
        AlertDialog.Builder(this)
            .setTitle(R.string.view_only_hunt_area)
            .setMessage(getString(R.string.hunt_area_view_permission, huntAreaName))
            .setPositiveButton(android.R.string.ok, null).show()
    }
}
