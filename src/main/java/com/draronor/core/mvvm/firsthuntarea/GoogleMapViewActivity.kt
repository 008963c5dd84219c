/*
 * Shows a Google map in an activity, lets the user pick a base map from an options menu, and adds
 * URL-based tile overlays for some map types. onCreate observes the map item list from the view
 * model and adds a SupportMapFragment, whose getMapAsync later calls onMapReady to store the
 * GoogleMap. A menu choice is turned into a label and then into a loaded map item, which sets the
 * base map type, zoom limits and overlays; invalidateOptionsMenu then refreshes the check marks. A
 * location permission helper reports its outcome to a listener that is used for one request and
 * then cleared.
 */
package com.draronor.core.mvvm.firsthuntarea

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.TileOverlay
import com.google.android.gms.maps.model.TileOverlayOptions
import com.google.android.gms.maps.model.UrlTileProvider
import com.draronor.core.R
import com.draronor.core.activity.base.AnalyticsActivity
import com.draronor.core.data.room.entity.MapItemEntity
import com.draronor.core.mvvm.mapping.MappingViewModel
import com.draronor.core.mvvm.mapping.ui.GoogleMapViewFragment.MapType
import com.draronor.core.mvvm.subscriptions.models.SubscriptionProduct
import java.net.MalformedURLException
import java.net.URL
import org.koin.androidx.viewmodel.ext.android.viewModel

open class GoogleMapViewActivity : AnalyticsActivity(), OnMapReadyCallback {

    /**
     * Stays null until the LiveData first emits, and until then every menu lookup returns null.
     */
    private var mapItems: List<MapItemEntity>? = null
    /**
     * Shared by the menu check marks, the menu handler and addTileProviders, which builds overlays
     * from this item's tileLayers.
     */
    private var selectedMapType: MapItemEntity? = null

    override fun onMapReady(googleMap: GoogleMap) {
        // Every later use goes through mGoogleMap?., so a selection made before this callback
        // changes nothing on the map.
        mGoogleMap = googleMap

        mGoogleMap?.also {
            it.mapType = GoogleMap.MAP_TYPE_HYBRID
            it.uiSettings.apply {
                isMapToolbarEnabled = false
                isIndoorLevelPickerEnabled = false
                isTiltGesturesEnabled = true
                isMyLocationButtonEnabled = false
            }
        }
    }

    val firstHuntAreaViewModel by viewModel<FirstHuntAreaViewModel>()
    val mappingViewModel by viewModel<MappingViewModel>()

    /**
     * Holds the overlays added for the current selection, which the next non-submenu menu
     * selection removes from the map.
     */
    private val tileOverlays: ArrayList<TileOverlay?> = ArrayList()

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val mapItemsLiveData = firstHuntAreaViewModel.fetchMapItemsList()

        mapItemsLiveData.observe(this) { items ->
            this.mapItems = items

            // Each emission sets the selection to the item labelled HYBRID; if several items
            // match, the last one wins, and if none match the previous selection stays.
            items.forEach { item ->
                if (item.label == MapType.HYBRID.labelKey) {
                    this.selectedMapType = item
                }
            }

            // Causes onPrepareOptionsMenu to run again, so the check marks follow the new
            // selection.
            invalidateOptionsMenu()
        }

        // The fragment is created and attached only when this instance does not already hold one.
        if (mSupportMapFragment == null) {
            val mapFragment = SupportMapFragment()
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.google_map_view, mapFragment)
                .commit()
            mapFragment.getMapAsync(this)
            mSupportMapFragment = mapFragment
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_google_map, menu)

        return super.onCreateOptionsMenu(menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {

        // Walks only one submenu level; top-level items are never checked.
        for (i in 0 until menu.size()) {
            val item = menu.getItem(i)
            item.subMenu?.let {
                for (j in 0 until it.size()) {
                    val itemAt = it.getItem(j)
                    val mapItem = getMapItemFromMenuResourceId(itemAt.itemId)
                    // If the id resolves to no item, the left side is null, so that entry is
                    // checked only when selectedMapType or its label is also null.
                    itemAt.isChecked = mapItem?.label == selectedMapType?.label
                }
            }
        }

        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        super.onOptionsItemSelected(item)

        // Tapping the parent item that opens the submenu leaves the map and overlays as they are.
        if (item.hasSubMenu()) {
            return true
        }

        // Overlays are removed before the lookup, so even a selection that fails clears the old
        // layers.
        tileOverlays.forEach { it?.remove() }

        val mapItem = getMapItemFromMenuResourceId(item.itemId)

        // The item is null when the id is not in the mapping, the list has not loaded yet, or the
        // item is not active for PRO.
        if (mapItem == null) {
            Toast.makeText(this, "The selected map type is currently unavailable.", Toast.LENGTH_SHORT).show()
        }

        // A null selection leaves the base map type and zoom limits unchanged.
        selectedMapType = mapItem
        selectedMapType?.let {
            mGoogleMap?.mapType = getGoogleMapsBaseMapType(it.sdkMapType)
            mGoogleMap?.setMinZoomPreference(it.zRange.min.toFloat())
            mGoogleMap?.setMaxZoomPreference(it.zRange.max.toFloat())

            invalidateOptionsMenu()
            // Only these three labels get overlays, and each uses 256 by 256 tiles.
            if (it.label == MapType.TOPO.labelKey) {
                addTileProviders(TILE_SIZE_256, TILE_SIZE_256)
            } else if (it.label == MapType.OUTDOOR.labelKey) {
                addTileProviders(TILE_SIZE_256, TILE_SIZE_256)
            } else if (it.label == MapType.PUBLIC_LANDS.labelKey) {
                addTileProviders(TILE_SIZE_256, TILE_SIZE_256)
            }
        }

        return true
    }

    /**
     * Maps a menu id to a label, then returns the loaded item with that label, but only if it is
     * active for PRO; if several match, the last one wins.
     */
    private fun getMapItemFromMenuResourceId(resId: Int): MapItemEntity? {
        var selectedMapType: MapItemEntity? = null
        var selectedMapTypeLabel: String? = null
        when (resId) {
            R.id.menu_hybrid -> {
                selectedMapTypeLabel = MapType.HYBRID.labelKey
            }
            R.id.menu_normal -> {
                selectedMapTypeLabel = MapType.STREETS.labelKey
            }
            R.id.menu_satellite -> {
                selectedMapTypeLabel = MapType.SATELLITE.labelKey
            }
            R.id.menu_topo -> {
                selectedMapTypeLabel = MapType.TOPO.labelKey
            }
            R.id.menu_outdoor -> {
                selectedMapTypeLabel = MapType.OUTDOOR.labelKey
            }
            R.id.menu_public_lands -> {
                selectedMapTypeLabel = MapType.PUBLIC_LANDS.labelKey
            }
            R.id.menu_terrain -> {
                selectedMapTypeLabel = MapType.TERRAIN.labelKey
            }
        }

        mapItems?.forEach { item ->
            if (item.label == selectedMapTypeLabel) {
                if (item.isActiveFor.contains(SubscriptionProduct.PRO)) {
                    selectedMapType = item
                }
            }
        }

        return selectedMapType
    }

    /**
     * A null or unknown value gives MAP_TYPE_NONE, so overlays then draw over an empty base map.
     */
    private fun getGoogleMapsBaseMapType(sdkMapType: String?): Int {
        return when (sdkMapType) {
            "NORMAL" -> GoogleMap.MAP_TYPE_NORMAL
            "SATELLITE" -> GoogleMap.MAP_TYPE_SATELLITE
            "TERRAIN" -> GoogleMap.MAP_TYPE_TERRAIN
            "HYBRID" -> GoogleMap.MAP_TYPE_HYBRID
            else -> GoogleMap.MAP_TYPE_NONE
        }
    }

    private fun addTileProviders(tileWidth: Int, tileHeight: Int) {
        selectedMapType?.also {

            for (i in it.tileLayers.indices) {
                // Each layer's zoom bounds are copied into locals that the provider below
                // captures.
                val minZoom = it.tileLayers[i].zRange.min
                val maxZoom = it.tileLayers[i].zRange.max
                val tileProvider = object : UrlTileProvider(tileWidth, tileHeight) {
                    // The maps SDK may request tiles from several threads; this locks on the
                    // provider object.
                    @Synchronized
                    override fun getTileUrl(x: Int, y: Int, zoom: Int): URL? {
                        // Returning null means no tile is drawn at zoom levels outside the layer's
                        // range.
                        if (zoom < minZoom || zoom > maxZoom) {
                            return null
                        }

                        var url: URL? = null
                        val urlMapTile = it.tileLayers[i].url
                        if (urlMapTile != null) {
                            try {
                                // The template's placeholders are filled in, for example
                                // "tiles/$z/$x/$y" at zoom 5, x 10, y 12 becomes "tiles/5/10/12".
                                val urlStr =
                                    urlMapTile.replace("\$z", zoom.toString())
                                        .replace("\$y", y.toString())
                                        .replace("\$x", x.toString())
                                // A malformed result leaves url null, so that tile is simply not
                                // drawn.
                                url = URL(urlStr)
                            } catch (e: MalformedURLException) {
                                //Do nothing
                            }
                        }
                        return url
                    }
                }
                // With three layers the z-indices are -3, -2 and -1, so later layers draw above
                // earlier ones and all sit below overlays at the default index 0.
                val zIndex: Float = i.toFloat() - it.tileLayers.size
                val tileOverlay = mGoogleMap?.addTileOverlay(
                    TileOverlayOptions()
                        .zIndex(zIndex)
                        .tileProvider(tileProvider)
                )
                tileOverlays.add(tileOverlay)
            }
        }
    }

    interface OnPermissionResultListener {
        fun permissionGranted()
        fun permissionDenied()
    }

    private var mGoogleApiClient: GoogleApiClient? = null
    private var mPermissionListener: OnPermissionResultListener? = null

    /**
     * Stores the listener; if permission is already granted, it calls the listener at once and
     * clears it, otherwise it requests permission and onRequestPermissionsResult delivers the
     * answer.
     */
    protected fun locationPermission(listener: OnPermissionResultListener) {
        mPermissionListener = listener

        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            mPermissionListener?.also {
                it.permissionGranted()
            }

            mPermissionListener = null
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    this,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
            ) {
                // The rationale toast is shown just before the system dialog, not instead of it.
                Toast.makeText(
                    this,
                    "Location is needed for several mapping functions.",
                    Toast.LENGTH_LONG
                )
                    .show()
            }

            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                RC_ACTIVITY_ALLOW_LOCATION
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (requestCode == RC_ACTIVITY_ALLOW_LOCATION) {
            // An empty grantResults, as when the request is interrupted, calls neither callback.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mPermissionListener?.also {
                    it.permissionGranted()
                }
            } else if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                mPermissionListener?.also {
                    it.permissionDenied()
                }
            }
        }

        // The listener is cleared for any request code, including ones this activity did not send.
        mPermissionListener = null
    }

    override fun onStart() {
        super.onStart()
        mGoogleApiClient?.connect()
    }

    override fun onStop() {
        super.onStop()

        mGoogleApiClient?.disconnect()
        mGoogleApiClient = null
    }

    companion object {
        /**
         * onRequestPermissionsResult matches on this code to tell location results apart from
         * other requests.
         */
        const val RC_ACTIVITY_ALLOW_LOCATION = 207

        private const val TILE_SIZE_256 = 256
    }

    private var mGoogleMap: GoogleMap? = null
    private var mSupportMapFragment: SupportMapFragment? = null
}
