package com.draronor.core.mvvm.mapping.ui

import android.content.Intent
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.Observer
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.draronor.core.R
import com.draronor.core.activity.base.HuntAreaActivity
import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.data.model.mapping.LineModel
import com.draronor.core.data.model.mapping.MarkerModel
import com.draronor.core.data.model.mapping.ShapeModel
import com.draronor.core.data.model.mapping.SightingModel
import com.draronor.core.data.room.entity.MapItemEntity
import com.draronor.core.data.util.Installation
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber

class MappingActivity : HuntAreaActivity(), GoogleMap.OnMapClickListener,
    GoogleMap.OnMapLongClickListener {
    internal var googleMap: GoogleMap? = null
    internal var sharedObjectUuid: String? = null
    private var hasCreatedDemoHuntArea = false
    private var huntMapFragment: HuntMapUIFragment? = null

    internal fun handleDeeplinkIntent(intent: Intent) {
        val deeplinkMapType = intent.getStringExtra("DEEPLINK_MAPTYPE_KEY")
                ?: GoogleMapViewFragment.MapType.HYBRID.labelKey
        getMappingViewModel().mapInfoList
                .observe(this, Observer<List<MapItemEntity>> { mapItems ->
                    setMapItems(mapItems)
                    huntMapFragment?.updateMapSelectionDrawer()

                    // update monthly planet map with date if needed
                    initMonthlyPlanetMapDate()
                    // The map type is reapplied each time the list emits. Without the extra it
                    // falls back to the hybrid label, and a label with no matching item leaves the
                    // type unchanged.
                    mapItems.firstOrNull { item -> item.label == deeplinkMapType }
                            ?.let { getMappingViewModel().changeMapType(it) }
                })
        sharedObjectUuid = intent.getStringExtra("share")
        sharedObjectUuid?.let {
            lifecycleScope.launch {
                // A shared object that cannot be fetched leaves the map and selection unchanged.
                val sharedObject = getMappingViewModel().fetchSharedObject(it) ?: return@launch
                // the shared object can only be rendered once the map is ready
                while (googleMap == null) delay(30)
                when (sharedObject.model) {
                    is MarkerModel -> huntMapFragment?.setSharedMapObject(
                            huntMapFragment?.renderMarker(sharedObject.model))
                    is LineModel -> huntMapFragment?.setSharedMapObject(
                            huntMapFragment?.renderLine(sharedObject.model))
                    is ShapeModel -> huntMapFragment?.setSharedMapObject(
                            huntMapFragment?.renderShape(sharedObject.model))
                    is SightingModel -> {
                    }
                }

                // Selection and hiding of the main UI happen for every model type, including
                // sightings, which draw nothing.
                getMappingViewModel().selectedMapObject = sharedObject
                huntMapFragment?.toggleMainUI(false)
            }
        }
    }

    internal fun watchHuntAreasToCreateDemo() {
        // A demo area is requested only when the user has no hunt areas and none has been created
        // by this activity instance.
        huntAreaRepository.huntAreas().observe(this, Observer<List<HuntAreaExt>> { huntAreas ->
            if (huntAreas.isEmpty() && !hasCreatedDemoHuntArea) getLocationForDemoHuntAreaCreation()
        })
    }

    private fun getLocationForDemoHuntAreaCreation() {
        doWithLocationPermission(false, object : HuntAreaActivity.OnPermissionResultListener {
            override fun onPermissionGranted() {
                try {
                    val request = LocationRequest.create()
                    request.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
                    val mLocationCallback = object : LocationCallback() {
                        override fun onLocationResult(locationResult: LocationResult) {
                            // Removing the callback on its first result turns this into a one-shot
                            // request, so at most one demo hunt area is set up per request.
                            LocationServices.getFusedLocationProviderClient(applicationContext)
                                    .removeLocationUpdates(this)
                            locationResult.lastLocation?.let { location ->
                                setupHuntArea(location.latitude, location.longitude)
                            }
                        }
                    }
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
     * Saves a new hunt area at the given coordinates with the default name, then reloads the list
     * so observers see it.
     */
    internal fun setupHuntArea(lat: Double, lng: Double) {
        val huntAreaExt = HuntAreaExt(authorizationDelegate.profileId,
                                      Installation.getUUID(applicationContext), authorizationDelegate.userId)
        huntAreaExt.location = LatLng(lat, lng)
        huntAreaExt.name = applicationContext.getString(R.string.my_first_hunt_area_name)
        huntAreaRepository.saveNewHuntArea(huntAreaExt, authorizationDelegate.userId)
        // Setting this flag keeps the hunt-area observer from starting another location request
        // and demo area if the list is still empty when the reload below emits.
        hasCreatedDemoHuntArea = true
        huntAreaRepository.loadHuntAreas()
    }
}
