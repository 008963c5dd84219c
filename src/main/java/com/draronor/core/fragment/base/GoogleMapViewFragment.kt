/*
 * Hosts a Google MapView inside an abstract fragment, forwards the fragment lifecycle to it and
 * manages which base map, tile overlays and map type list are shown. When the async map is ready,
 * onMapReady sets the Google map type, picks the starting MapType from the activity intent and
 * hands it to changeMapType. An optional right-hand drawer lists every MapType and takes the same
 * path when a row is tapped. Overlays sit in four slots whose setters remove the previous overlay,
 * and a network callback registered between onResume and onPause reruns sideLoadOfflineTiles to
 * switch to offline tiles on slow links. Location permission and GoogleApiClient requests each
 * keep one pending listener, which is notified once and then cleared.
 */
package com.draronor.core.fragment.base

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.TileOverlay
import com.google.android.gms.maps.model.TileOverlayOptions
import com.google.android.gms.maps.model.UrlTileProvider
import com.draronor.core.R
import com.draronor.core.activity.MappingActivity
import com.draronor.core.mvvm.delegate.AnalyticsDelegate
import com.draronor.core.mvvm.delegate.AuthorizationDelegate
import com.draronor.core.mvvm.delegate.PreferencesDelegate
import com.draronor.core.mvvm.delegate.PromotionalMaterialDelegate
import com.draronor.core.mvvm.delegate.SubscriptionDelegate
import com.draronor.core.net.DraroNorRetrofitService
import com.draronor.core.repository.EventRepository
import com.draronor.core.util.offline.OfflineTileProvider
import com.squareup.picasso.Picasso
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import timber.log.Timber

/**
 * Subclasses supply layoutID. That layout must contain the google_map_view MapView and may contain
 * drawerLayout with rightDrawerRecyclerView. Subclasses can hook onMapReady(MapView). Koin
 * resolves each injected service on its first access, not at construction.
 */
abstract class GoogleMapViewFragment : Fragment(), OnMapReadyCallback {
    protected val subscriptionDelegate by inject<SubscriptionDelegate>()
    protected val authorizationDelegate by inject<AuthorizationDelegate>()
    protected val preferencesDelegate by inject<PreferencesDelegate>()
    private val promotionalMaterialDelegate by inject<PromotionalMaterialDelegate>()
    protected val analyticsDelegate by inject<AnalyticsDelegate>()
    val draroNorRetrofitService by inject<DraroNorRetrofitService>()
    private val eventRepository by inject<EventRepository>()

    /**
     * Of these levels, only PRO is checked in this class: it drives the premium badge in the
     * drawer rows, and ANON and REGISTRATION layers show no badge.
     */
    enum class RequirementLevel {
        ANON,
        REGISTRATION,
        PRO
    }

    /**
     * Declaration order matters: the drawer binds MapType.values() in this order and uses ordinal
     * as the adapter position, so inserting or reordering entries changes which row is checked.
     * googleMapType is a var, so a write to it changes it for every user of the enum in the
     * process. onMapReady skips entries with MAP_TYPE_NONE when it sets the Google map type, and
     * sideLoadOfflineTiles always gives them the offline tile layer.
     */
    enum class MapType(
            val titleStringResource: Int,
            var googleMapType: Int,
            val hasPointQuery: Boolean = false,
            val queryDescriptionResource: Int = R.string.missing,
            val descriptionStringResource: Int = R.string.missing,
            val imageResource: Int = 0,
            val requirementLevel: RequirementLevel = RequirementLevel.ANON,
            val promotionalMaterialType: PromotionalMaterialDelegate.PromotionalMaterialType? = null,
            val analyticsTag: String? = null,
            val enabledBySharedPrefKey: String? = null,
            val titleSharedPrefKey: String? = null,
            val descriptionSharedPrefKey: String? = null,
            val imageResourceSharedPrefKey: String? = null
    ) {
        SATELLITE(
                R.string.google_map_type_satellite,
                GoogleMap.MAP_TYPE_SATELLITE,
                descriptionStringResource = R.string.google_map_type_satellite_description,
                imageResource = R.drawable.maptype_satellite,
                analyticsTag = "GMSSatellite"
        ),
        HYBRID(
                R.string.google_map_type_hybrid,
                GoogleMap.MAP_TYPE_HYBRID,
                descriptionStringResource = R.string.google_map_type_hybrid_description,
                imageResource = R.drawable.maptype_hybrid,
                analyticsTag = "GMSHybrid"
        ),
        /**
         * Uses the Google hybrid base. It is the only type that onMapReady also zooms to level 14
         * when the type arrives through the intent.
         */
        PARCEL_DATA(
                R.string.property_info,
                GoogleMap.MAP_TYPE_HYBRID,
                hasPointQuery = true,
                queryDescriptionResource = R.string.property_info_query_description,
                descriptionStringResource = R.string.parcel_data_description,
                imageResource = R.drawable.maptype_parcel,
                requirementLevel = RequirementLevel.REGISTRATION,
                analyticsTag = "ParcelInfo"
        ),
        HUNTING_LANDS(
                R.string.hunting_activity,
                GoogleMap.MAP_TYPE_NONE,
                hasPointQuery = true,
                queryDescriptionResource = R.string.hunting_lands_query_description,
                descriptionStringResource = R.string.hunting_activity_description,
                imageResource = R.drawable.maptype_hunting,
                requirementLevel = RequirementLevel.PRO,
                promotionalMaterialType = PromotionalMaterialDelegate.PromotionalMaterialType.HUNTING_LANDS,
                analyticsTag = "Hunting Land"
        ),
        PUBLIC_LANDS(
                R.string.public_lands,
                GoogleMap.MAP_TYPE_NONE,
                hasPointQuery = true,
                queryDescriptionResource = R.string.public_lands_query_description,
                descriptionStringResource = R.string.public_lands_description,
                imageResource = R.drawable.maptype_public_lands,
                requirementLevel = RequirementLevel.PRO,
                promotionalMaterialType = PromotionalMaterialDelegate.PromotionalMaterialType.PUBLIC_LANDS,
                analyticsTag = "PublicLands"
        ),
        /**
         * When this type arrives through the intent, onMapReady does not pass it to changeMapType.
         * It checks the HYBRID row and asks the MappingActivity's huntMapFragment to show its 3D
         * web view instead.
         */
        _3D(
                R.string.maptype_3d,
                GoogleMap.MAP_TYPE_NONE,
                descriptionStringResource = R.string.maptype_3d_description,
                imageResource = R.drawable.maptype_3d,
                requirementLevel = RequirementLevel.PRO,
                promotionalMaterialType = PromotionalMaterialDelegate.PromotionalMaterialType._3D,
                analyticsTag = "_3D"
        ),
        /**
         * This is the only entry with enabledBySharedPrefKey. Its drawer row has zero height until
         * PREF_PLANET_URL holds a non-empty string in sync_file. Once shown, its title and
         * description come from PREF_PLANET_TITLE and PREF_PLANET_DESCRIPTION instead of string
         * resources.
         */
        PLANET(
                R.string.planet,
                GoogleMap.MAP_TYPE_NONE,
                imageResource = R.drawable.maptype_planet,
                requirementLevel = RequirementLevel.PRO,
                promotionalMaterialType = PromotionalMaterialDelegate.PromotionalMaterialType.PLANET,
                analyticsTag = "Planet",
                enabledBySharedPrefKey = "PREF_PLANET_URL",
                titleSharedPrefKey = "PREF_PLANET_TITLE",
                descriptionSharedPrefKey = "PREF_PLANET_DESCRIPTION"
        ),
        TERRAPULSE(
                R.string.tree_cover,
                GoogleMap.MAP_TYPE_NONE,
                descriptionStringResource = R.string.tree_cover_description,
                imageResource = R.drawable.maptype_terrapulse,
                requirementLevel = RequirementLevel.PRO,
                promotionalMaterialType = PromotionalMaterialDelegate.PromotionalMaterialType.HABITAT_SUITABILITY,
                analyticsTag = "Tree Cover"
        ),
        NATURAL_ATLAS(
                R.string.natural_atlas,
                GoogleMap.MAP_TYPE_NONE,
                descriptionStringResource = R.string.natural_atlas_description,
                imageResource = R.drawable.maptype_natural_atlas,
                requirementLevel = RequirementLevel.PRO,
                analyticsTag = "Natural Atlas"
        ),

        TERRAIN(
                R.string.google_map_type_terrain,
                GoogleMap.MAP_TYPE_TERRAIN,
                descriptionStringResource = R.string.google_map_type_terrain_description,
                imageResource = R.drawable.maptype_terrain,
                analyticsTag = "GMSTerrain"
        ),
        OUTDOOR(
                R.string.google_map_type_outdoor,
                GoogleMap.MAP_TYPE_NONE,
                descriptionStringResource = R.string.google_map_type_outdoor_description,
                imageResource = R.drawable.maptype_outdoors,
                analyticsTag = "Outdoors"
        ),
        TOPO(
                R.string.google_map_type_arcgis_topo,
                GoogleMap.MAP_TYPE_NONE,
                descriptionStringResource = R.string.google_map_type_arcgis_topo_description,
                imageResource = R.drawable.maptype_topographic,
                analyticsTag = "ArcGisTopo"
        ),

        MAPBOX_SATELLITE(
                R.string.maptype_mapbox_satellite,
                GoogleMap.MAP_TYPE_NONE,
                descriptionStringResource = R.string.maptype_mapbox_satellite_description,
                imageResource = R.drawable.maptype_mapbox_satellite,
                requirementLevel = RequirementLevel.PRO,
                promotionalMaterialType = PromotionalMaterialDelegate.PromotionalMaterialType.MAPBOX_SATELLITE,
                analyticsTag = "Mapbox Satellite"
        ),
        CONTOUR_LINES(
                R.string.contours,
                GoogleMap.MAP_TYPE_HYBRID,
                descriptionStringResource = R.string.contours_description,
                imageResource = R.drawable.maptype_contours,
                analyticsTag = "Contour Lines"
        ),
        STREETS(
                R.string.google_map_type_normal,
                GoogleMap.MAP_TYPE_NORMAL,
                descriptionStringResource = R.string.google_map_type_normal_description,
                imageResource = R.drawable.maptype_normal,
                analyticsTag = "GMSNormal"
        ),
        ATA(
                R.string.ata,
                GoogleMap.MAP_TYPE_HYBRID,
                hasPointQuery = true,
                queryDescriptionResource = R.string.ata_query_description,
                descriptionStringResource = R.string.ata_description,
                imageResource = R.drawable.maptype_ata,
                requirementLevel = RequirementLevel.PRO,
                analyticsTag = "ATA"
        )
    }

    //region Overlays

    internal var curFrontOverlay: TileOverlay? = null
        set(value) {
            // The old overlay is removed from the map before the new one is stored, so this slot
            // never leaves an orphaned overlay behind. Assigning null just clears the slot.
            field?.remove()
            field = value
        }

    internal var curTileOverlay: TileOverlay? = null
        set(value) {
            field?.remove()
            field = value
        }

    private var curWeatherOverlay: TileOverlay? = null
        set(value) {
            field?.remove()
            field = value
        }

    /**
     * sideLoadOfflineTiles assigns this slot. Because the setter removes the previous overlay,
     * repeated calls on a slow link do not stack offline layers.
     */
    private var curOfflineOverlay: TileOverlay? = null
        set(value) {
            field?.remove()
            field = value
        }

    /**
     * onViewCreated builds this only when an activity is attached. sideLoadOfflineTiles reads it,
     * and the network callback that calls sideLoadOfflineTiles is registered in onResume, after
     * onViewCreated has run.
     */
    private lateinit var otpMapBox: OfflineTileProvider

    internal val utpTopo: UrlTileProvider by lazy {
        object : UrlTileProvider(256, 256) {
            override fun getTileUrl(x: Int, y: Int, zoom: Int): URL? = null
        }
    }

    internal val utpMapBox by lazy {
        object : UrlTileProvider(256, 256) {
            override fun getTileUrl(x: Int, y: Int, zoom: Int): URL? = null
        }
    }

    internal val utpMapBoxPublicLands by lazy {
        object : UrlTileProvider(256, 256) {
            override fun getTileUrl(x: Int, y: Int, zoom: Int): URL? = null
        }
    }

    internal val utpMapBoxHuntingLands by lazy {
        object : UrlTileProvider(256, 256) {
            override fun getTileUrl(x: Int, y: Int, zoom: Int): URL? = null
        }
    }

    internal val utpMapBoxSatellite by lazy {
        object : UrlTileProvider(256, 256) {
            override fun getTileUrl(x: Int, y: Int, zoom: Int): URL? = null
        }
    }

    internal val utpMapBoxContour by lazy {
        object : UrlTileProvider(256, 256) {
            override fun getTileUrl(x: Int, y: Int, zoom: Int): URL? = null
        }
    }

    internal val utpTerraPulseOverlay by lazy {
        object : UrlTileProvider(256, 256) {
            override fun getTileUrl(x: Int, y: Int, zoom: Int): URL? = null
        }
    }

    internal val utpTreeCover by lazy {
        object : UrlTileProvider(256, 256) {
            override fun getTileUrl(x: Int, y: Int, zoom: Int): URL? = null
        }
    }

    internal val utpNaturalAtlas by lazy {
        object : UrlTileProvider(256, 256) {
            override fun getTileUrl(x: Int, y: Int, zoom: Int): URL? = null
        }
    }

    internal val utpMapBoxAta by lazy {
        object : UrlTileProvider(256, 256) {
            override fun getTileUrl(x: Int, y: Int, zoom: Int): URL? = null
        }
    }

    private val utpWeather by lazy {
        object : UrlTileProvider(256, 256) {
            override fun getTileUrl(x: Int, y: Int, zoom: Int): URL? = null
        }
    }

    private val utpWeatherOverlay by lazy {
        object : UrlTileProvider(256, 256) {
            override fun getTileUrl(x: Int, y: Int, zoom: Int): URL? = null
        }
    }

    internal val utpPlanet by lazy {
        object : UrlTileProvider(256, 256) {
            override fun getTileUrl(x: Int, y: Int, zoom: Int): URL? = null
        }
    }

    internal val parcelTileProvider = object : UrlTileProvider(256, 256) {
        override fun getTileUrl(x: Int, y: Int, zoom: Int): URL? = null
    }

    // Re-evaluates the offline tile fallback whenever the network changes
    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
            // The callback runs on a ConnectivityManager thread, so the map work is posted to the
            // UI thread. With no activity attached, the change is ignored.
            activity?.runOnUiThread { sideLoadOfflineTiles() }
        }
    }

    /**
     * Builds a tile provider from a "$z/$y/$x" URL template; when a logging template and a profile id
     * are available, the filled-in logging URL is requested in the background.
     */
    private fun utpWithLogging(baseUrl: String?, loggingUrl: String?): UrlTileProvider =
            object : UrlTileProvider(256, 256) {
                @Synchronized
                override fun getTileUrl(x: Int, y: Int, zoom: Int): URL? {
                    val url = baseUrl ?: return null
                    val tileUrl = url.replace("\$z", zoom.toString())
                            .replace("\$y", y.toString())
                            .replace("\$x", x.toString())
                    var logUrl = loggingUrl
                    val profileId = authorizationDelegate.profileId
                    if (!logUrl.isNullOrBlank() && !profileId.isNullOrBlank()) {
                        logUrl = logUrl.replace("\$z", zoom.toString())
                        logUrl = logUrl.replace("\$y", y.toString())
                        logUrl = logUrl.replace("\$x", x.toString())
                        logUrl = logUrl.replace("\$profile_id", profileId.toString())
                        GlobalScope.launch {
                            try {
                                URL(logUrl).openStream().close()
                            } catch (e: Exception) {
                                Timber.v(e)
                            }
                        }
                    }
                    return URL(tileUrl)
                }
            }

    //endregion

    //region Types, Models, Listeners
    interface OnPermissionResultListener {
        fun PERMISSION_granted()
        fun PERMISSION_denied()
    }

    /**
     * GOOGLE_API_Client passes the client here, either at once when one already exists or after
     * the first successful connection.
     */
    interface OnGoogleAPIClientListener {
        fun onGoogleApiClientReady(googleApiClient: GoogleApiClient?)
    }

    companion object {
        const val TAG = "GoogleMapViewFragment"
        /**
         * onMapReady reads this extra as a Serializable MapType. A missing extra, or an extra of
         * another type, falls back to HYBRID.
         */
        const val EXTRA_SELECTED_MAP_TYPE = "EXTRA_SELECTED_MAP_TYPE"
        const val PREF_WEATHER_OVERLAY_HOURS_OFFSET = "PREF_WEATHER_OVERLAY_OFFSET"
        /**
         * addWeatherOverlay shows the weather layer only when this key holds a string other than
         * the literal text null or an empty string.
         */
        const val PREF_LAYER_TYPE = "PREF_LAYER_TYPE"
        const val PREF_FIRST_TIME_PLANET_BOOLEAN = "PREF_FIRST_TIME_PLANET_BOOLEAN"

        /**
         * onRequestPermissionsResult handles only this request code. Results for 208 clear the
         * pending listener without calling it.
         */
        const val RC_ACTIVITY_ALLOW_LOCATION = 207
        const val RC_ACTIVITY_ALLOW_BACKGROUND_LOCATION = 208

        /**
         * sideLoadOfflineTiles compares the fastest downstream bandwidth against this value. At 99
         * kbps or less the link counts as degraded; at 100 or more Google tiles are used.
         */
        const val DEGRADED_CONNECTION_THRESHOLD_KBPS = 100

        /**
         * A higher z-index draws on top. From top to bottom the order is weather at 0.05, front at
         * -1, tile at -2 and offline at -3, so offline tiles sit beneath every other overlay.
         */
        private const val WEATHER_OVERLAY_Z_INDEX = 0.05f
        private const val FRONT_OVERLAY_Z_INDEX = -1f
        private const val TILE_OVERLAY_Z_INDEX = -2f
        private const val OFFLINE_OVERLAY_Z_INDEX = -3f
    }

    //endregion

    //region Fields
    var prefs: SharedPreferences? = null
    private var mMapView: MapView? = null
    /**
     * Only onMapReady assigns this. It stays null until the async map callback has run, which is
     * why map calls in this class use safe calls.
     */
    var mGoogleMap: GoogleMap? = null
        protected set
    /**
     * GOOGLE_API_Client builds this client, onStart connects it, and onStop disconnects and drops
     * it.
     */
    protected var mGoogleApiClient: GoogleApiClient? = null

    internal var isOffline: Boolean = false

    /**
     * Holds the pending permission listener. It is cleared after an immediate grant and after any
     * permission result arrives.
     */
    private var mPermissionListener: OnPermissionResultListener? = null
    /**
     * Holds the listener waiting for the first onConnected. It is cleared after one delivery.
     */
    private var mGoogleAPIClientListener: OnGoogleAPIClientListener? = null
    /**
     * This stays null when the layout has no drawerLayout, which turns the checkedPosition writes
     * in onMapReady into no-ops.
     */
    private var mapTypeAdapter: MapTypeAdapter? = null
    protected var mapLayerChange = false
    internal var changingMaps = false
    internal var justArrivedFromIntent = false
    /**
     * Holds the Google map type that was active before sideLoadOfflineTiles switched to satellite
     * for a slow link. It is null when nothing needs restoring.
     */
    internal var mapTypeBeforeOfflining: Int? = null

    /**
     * Defaults to HYBRID. sideLoadOfflineTiles reads it to choose between a Google base map and
     * offline tiles.
     */
    var selectedMapType: MapType = MapType.HYBRID
        internal set

    /**
     * Stored through PreferencesDelegate under PREF_PLANET_URL, the same key name the PLANET entry
     * uses as its enabledBySharedPrefKey.
     */
    var planetUrl: String? by preferencesDelegate.PreferenceDelegateString("PREF_PLANET_URL")
    var planetOverlayUrl: String? by preferencesDelegate.PreferenceDelegateString("PREF_PLANET_OVERLAY")

    //endregion

    //region Helper Properties
    protected abstract val layoutID: Int
    //endregion

    //region Lifecycle
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view is inflated without attaching it; the fragment manager adds it to container.
        val rootView = inflater.inflate(layoutID, container, false)

        mMapView = rootView?.findViewById(R.id.google_map_view)
        // The layout must contain google_map_view, or the !! throws. MapView needs onCreate before
        // any other lifecycle call. getMapAsync later calls onMapReady(GoogleMap) on the main
        // thread.
        mMapView!!.onCreate(savedInstanceState)
        mMapView!!.getMapAsync(this)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The drawer is optional. Only layouts that include drawerLayout get the map type list,
        // and those layouts must also contain rightDrawerRecyclerView.
        if (requireView().findViewById<DrawerLayout>(R.id.drawerLayout) != null) {
            requireView().findViewById<RecyclerView>(R.id.rightDrawerRecyclerView).layoutManager = LinearLayoutManager(context)

            mapTypeAdapter = MapTypeAdapter()
            requireView().findViewById<RecyclerView>(R.id.rightDrawerRecyclerView).adapter = mapTypeAdapter
            requireView().findViewById<RecyclerView>(R.id.rightDrawerRecyclerView).itemAnimator = null
        }

        // The offline tile provider takes the activity as its context. Without an activity,
        // otpMapBox stays uninitialised.
        activity?.let { otpMapBox = OfflineTileProvider(it) }

        // This is the same file the drawer rows read for layers that preferences enable.
        prefs = activity?.getSharedPreferences("sync_file", Context.MODE_PRIVATE)

        justArrivedFromIntent = true

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Without this call the fragment receives no onOptionsItemSelected calls, so the layers
        // menu item could not open the drawer.
        setHasOptionsMenu(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        return if (id == R.id.menu_hunt_map_layers) {
            // This assumes the layout has drawerLayout. The drawer slides in from the end edge,
            // where rightDrawerRecyclerView lives.
            requireView().findViewById<DrawerLayout>(R.id.drawerLayout).openDrawer(Gravity.END)
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        mGoogleMap = googleMap

        // MAP_TYPE_NONE is 0, so types drawn only by overlays leave the Google map type untouched.
        // The check reads selectedMapType, which still holds its value from before the map was
        // ready, HYBRID by default.
        if (selectedMapType.googleMapType > GoogleMap.MAP_TYPE_NONE)
            mGoogleMap?.mapType = selectedMapType.googleMapType

        /**
         * Configures the built-in Google Maps UI controls.
         */
        mGoogleMap?.uiSettings?.apply {
            isMapToolbarEnabled = false
            isIndoorLevelPickerEnabled = false
            isTiltGesturesEnabled = true
            isMyLocationButtonEnabled = false
        }

        // The subclass hook runs after the UI settings are applied and before the starting map
        // type is applied.
        onMapReady(mMapView!!)
        // For example, an intent carrying MapType.TOPO selects TOPO, while no extra or a different
        // Serializable yields HYBRID.
        val type = (activity?.intent?.getSerializableExtra(EXTRA_SELECTED_MAP_TYPE) as? MapType)
                ?: MapType.HYBRID

        //make sure to uncheck all non-active map layers.
        if (type == MapType._3D) {
            // The 3D view is not a Google map type, so the HYBRID row is shown as checked and
            // changeMapType is not called. The host activity must be a MappingActivity, or the
            // cast below throws.
            mapTypeAdapter?.checkedPosition = MapType.HYBRID.ordinal
            // Every entry sets analyticsTag, so toString yields the tag itself, here _3D.
            eventRepository.insertBehaviorEvent("selected_map_layer", null, type.analyticsTag.toString())
            (activity as MappingActivity).huntMapFragment?.showWebView3d()
        } else {
            // ordinal doubles as the drawer position because the adapter binds MapType.values() in
            // declaration order.
            mapTypeAdapter?.checkedPosition = type.ordinal
            changeMapType(type)
        }

        // Zoom in once the map view has been laid out
        if (type == MapType.PARCEL_DATA) {
            // zoomTo keeps the current camera centre and only sets zoom level 14.
            mMapView?.post(object : Runnable {
                override fun run() {
                    mGoogleMap?.moveCamera(CameraUpdateFactory.zoomTo(14f))
                }
            })
        }
    }

    /**
     * Subclass hook, called from onMapReady(GoogleMap) with the hosting MapView. It is empty by
     * default.
     */
    protected open fun onMapReady(mapView: MapView) {}

    protected open fun onMapTypeChanged(mapItem: MapType) {}

    override fun onStart() {
        // MapView must receive each host lifecycle event. On the start side it is forwarded before
        // super; in onPause, onStop, onDestroy and onLowMemory it is forwarded after super.
        mMapView?.onStart()
        super.onStart()

        // This reconnects only a client that GOOGLE_API_Client has built since the last onStop,
        // because onStop drops the client.
        mGoogleApiClient?.connect()
    }

    override fun onResume() {
        mMapView?.onResume()
        super.onResume()
        // Network changes are watched only while the fragment is resumed. onPause unregisters the
        // same callback object.
        setNetworkChangeListener(true)
    }

    override fun onPause() {
        super.onPause()

        mMapView?.onPause()
        setNetworkChangeListener(false)
    }

    override fun onStop() {
        super.onStop()

        if (mGoogleApiClient != null)
            mGoogleApiClient?.disconnect()

        // Dropping the client means the next GOOGLE_API_Client call builds and connects a fresh
        // one.
        mGoogleApiClient = null

        mMapView?.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        mMapView?.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mMapView?.onLowMemory()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == RC_ACTIVITY_ALLOW_LOCATION) {
            // An empty grantResults array, which the platform returns when the request is
            // interrupted, notifies neither callback.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mPermissionListener?.PERMISSION_granted()
            } else if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                mPermissionListener?.PERMISSION_denied()
            }
        }
        // The listener is cleared for every request code, so it is notified at most once.
        mPermissionListener = null
    }
    //endregion

    //region Map Layers
    internal fun setGoogleAttributionVisibility(isVisible: Boolean) {
        // Finds the Google logo view inside the MapView by its tag. Setting GONE rather than
        // INVISIBLE also removes it from layout.
        val watermark = mMapView!!.findViewWithTag<View>("GoogleWatermark")
        watermark.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun addWeatherOverlay() {
        // If prefs is null, both comparisons are true and the overlay is still added. Any other
        // stored string also adds the layer.
        if (prefs?.getString(PREF_LAYER_TYPE, "") != "null" && prefs?.getString(PREF_LAYER_TYPE, "") != "") {
            // The old overlay's cached tiles are dropped before the setter removes it. The setter
            // then installs the new overlay at 20 percent transparency above every other overlay.
            curWeatherOverlay?.clearTileCache()
            curWeatherOverlay = mGoogleMap?.addTileOverlay(TileOverlayOptions()
                    .zIndex(WEATHER_OVERLAY_Z_INDEX)
                    .transparency(0.2f)
                    .tileProvider(utpWeatherOverlay))
        } else {
            // This hides the current weather layer from the map; the field itself is left as it
            // is.
            curWeatherOverlay?.remove()
        }
    }

    fun changeMapType(mapType: MapType) {
        // The switch itself runs in changeMapTypeAsync, launched with this fragment on the main
        // dispatcher in GlobalScope. The coroutine is therefore not bound to the fragment's
        // lifecycle, and this call returns before the switch happens.
        GlobalScope.launch(Dispatchers.Main) { changeMapTypeAsync(this@GoogleMapViewFragment, mapType) }
    }

    private fun setNetworkChangeListener(registerListener: Boolean) {
        // Without an activity there is no ConnectivityManager, so neither registration nor
        // unregistration happens.
        val connectivityManager = activity?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return
        if (registerListener) {
            // Adding two transport types matches networks that use either cellular or Wi-Fi.
            val request = NetworkRequest.Builder()
                    .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .build()
            connectivityManager.registerNetworkCallback(request, networkCallback)
        } else {
            connectivityManager.unregisterNetworkCallback(networkCallback)
        }
    }

    private fun getFastestNetworkDownloadKbps(): Int {
        // Returns 0 when no activity is attached, which sideLoadOfflineTiles treats as a degraded
        // link.
        val connectivityManager = activity?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return 0
        var fastestKbps = 0
        // Takes the maximum linkDownstreamBandwidthKbps over all networks, and gives 0 when there
        // are none. For example, Wi-Fi at 30000 and cellular at 80 give 30000, while a lone
        // cellular link at 80 gives 80, under the threshold.
        for (network in connectivityManager.allNetworks) {
            val capabilities = connectivityManager.getNetworkCapabilities(network)
            if (capabilities != null && fastestKbps < capabilities.linkDownstreamBandwidthKbps) {
                fastestKbps = capabilities.linkDownstreamBandwidthKbps
            }
        }
        return fastestKbps
    }

    /**
     * Shows the offline tiles underneath the map when the connection is too slow for Google tiles,
     * or always for map types that have no Google base layer.
     */
    internal fun sideLoadOfflineTiles() {
        // Example: HYBRID with a fastest link of 60 kbps stores MAP_TYPE_HYBRID, shows satellite
        // and adds offline tiles beneath it. When a later change reports 5000 kbps, the overlay is
        // removed and HYBRID is restored.
        if (selectedMapType.googleMapType != GoogleMap.MAP_TYPE_NONE) {
            if (getFastestNetworkDownloadKbps() < DEGRADED_CONNECTION_THRESHOLD_KBPS) {
                // The type comes from selectedMapType rather than the map, so repeated slow
                // callbacks keep the original type instead of recording satellite.
                mapTypeBeforeOfflining = selectedMapType.googleMapType
                mGoogleMap?.let { map ->
                    map.mapType = GoogleMap.MAP_TYPE_SATELLITE
                    curOfflineOverlay = map.addTileOverlay(TileOverlayOptions()
                            .zIndex(OFFLINE_OVERLAY_Z_INDEX)
                            .tileProvider(otpMapBox))
                }
            } else {
                // This branch also runs when nothing was offlined. In that case
                // mapTypeBeforeOfflining is null and the map type is left alone.
                curOfflineOverlay?.remove()
                mapTypeBeforeOfflining?.let { mGoogleMap?.mapType = it }
                mapTypeBeforeOfflining = null
            }
        } else {
            // Each call replaces the previous offline overlay through the setter rather than
            // adding another one.
            curOfflineOverlay = mGoogleMap?.addTileOverlay(TileOverlayOptions()
                    .zIndex(OFFLINE_OVERLAY_Z_INDEX)
                    .tileProvider(otpMapBox))
        }
    }
    //endregion

    //region Permissions
    private fun permissionAlert(context: Context?, background: Boolean = false) {
        if (background) {
            AlertDialog.Builder(context)
                    .setTitle(context?.getString(R.string.alert_bk_location_head))
                    .setMessage(context?.getString(R.string.alert_bk_location_body))
                    .setPositiveButton(R.string.okay, null)
                    .show()
        } else {
            AlertDialog.Builder(context)
                    .setTitle(context?.getString(R.string.alert_location_head))
                    .setMessage(context?.getString(R.string.alert_location_body))
                    .setPositiveButton(R.string.okay, null)
                    .show()
        }
    }

    /**
     * The listener is stored first so onRequestPermissionsResult can reach it. If fine location is
     * already granted, the listener is told at once. Otherwise an explanation dialog appears, and
     * only OK triggers the system request with RC_ACTIVITY_ALLOW_LOCATION. No thanks leaves the
     * listener pending without calling it. Without an activity nothing happens.
     */
    fun PERMISSION_location(listener: OnPermissionResultListener) {
        mPermissionListener = listener
        activity?.let { fragmentActivity ->
            if (ContextCompat.checkSelfPermission(fragmentActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mPermissionListener?.PERMISSION_granted()
                mPermissionListener = null
            } else {
                AlertDialog.Builder(context).apply {
                    setTitle(context?.getString(R.string.alert_location_head))
                    setMessage(context?.getString(R.string.alert_location_body))
                    setPositiveButton(R.string.okay) { _, _ ->
                        ActivityCompat.requestPermissions(fragmentActivity,
                                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                                RC_ACTIVITY_ALLOW_LOCATION)
                    }
                    setNegativeButton(R.string.no_thanks, null)
                    show()
                }
            }
        }
    }

    /**
     * Before Android 10 (API 29) there is no separate background permission, so fine location is
     * checked and requested instead. From Q onward ACCESS_BACKGROUND_LOCATION is used. The result
     * comes back under RC_ACTIVITY_ALLOW_BACKGROUND_LOCATION.
     */
    protected fun PERMISSION_background_location(listener: OnPermissionResultListener) {
        mPermissionListener = listener
        activity?.let { fragmentActivity ->
            val permissionState = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                ContextCompat.checkSelfPermission(fragmentActivity, Manifest.permission.ACCESS_FINE_LOCATION)
            } else {
                ContextCompat.checkSelfPermission(fragmentActivity, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
            }
            if (permissionState == PackageManager.PERMISSION_GRANTED) {
                mPermissionListener?.PERMISSION_granted()
                mPermissionListener = null
            } else {
                AlertDialog.Builder(context).apply {
                    setTitle(context?.getString(R.string.alert_bk_location_head))
                    setMessage(context?.getString(R.string.alert_bk_location_body))
                    setPositiveButton(R.string.okay) { _, _ ->
                        val permission = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
                            Manifest.permission.ACCESS_FINE_LOCATION
                        else
                            Manifest.permission.ACCESS_BACKGROUND_LOCATION
                        ActivityCompat.requestPermissions(fragmentActivity,
                                arrayOf(permission),
                                RC_ACTIVITY_ALLOW_BACKGROUND_LOCATION)
                    }
                    setNegativeButton(R.string.no_thanks, null)
                    show()
                }
            }
        }
    }

    /**
     * A call while a client exists gets that client immediately, even if it has not connected yet,
     * and does not touch the stored listener. Otherwise a LocationServices client is built and
     * connected, and its first connection is reported.
     */
    fun GOOGLE_API_Client(listener: OnGoogleAPIClientListener?) {
        val existingClient = mGoogleApiClient
        if (existingClient == null) {
            mGoogleAPIClientListener = listener
            mGoogleApiClient = GoogleApiClient.Builder(requireActivity())
                    .addConnectionCallbacks(object : GoogleApiClient.ConnectionCallbacks {
                        override fun onConnected(bundle: Bundle?) {
                            if (mGoogleAPIClientListener != null) {
                                // The listener is delivered once. It is cleared after the first
                                // connection, so later reconnects do not call it again.
                                mGoogleAPIClientListener!!.onGoogleApiClientReady(mGoogleApiClient)
                            }
                            mGoogleAPIClientListener = null
                        }

                        override fun onConnectionSuspended(i: Int) {}
                    })
                    .addApi(LocationServices.API)
                    .build()
            mGoogleApiClient?.connect()
        } else {
            listener?.onGoogleApiClientReady(existingClient)
        }
    }
    //endregion

    //region Map Type Drawer
    inner class MapTypeAdapter : RecyclerView.Adapter<MapTypeAdapter.BaseMapViewHolder>() {
        /**
         * Index into MapType.values() of the highlighted row. Every write rebinds all rows, so
         * both the old and the new row repaint.
         */
        var checkedPosition = 0
            set(value) {
                field = value
                notifyDataSetChanged()
            }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseMapViewHolder {
            val layout = LayoutInflater.from(parent.context).inflate(R.layout.base_map_layer_layout, parent, false)
            return BaseMapViewHolder(layout)
        }

        /**
         * One row per MapType, including layers enabled by a preference, which bind with zero
         * height while hidden.
         */
        override fun getItemCount(): Int = MapType.values().size

        override fun onBindViewHolder(holder: BaseMapViewHolder, position: Int) {
            holder.bind(MapType.values()[position])
        }

        inner class BaseMapViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            fun bind(mapItem: MapType) {
                // This is the same sync_file store the fragment opens in onViewCreated. It is read
                // on every bind, so a newly written preference shows on the next rebind.
                val sharedPreferences = context?.getSharedPreferences("sync_file", Context.MODE_PRIVATE)

                // Layers enabled by a shared preference stay collapsed until that preference is set
                val layoutParams = itemView.layoutParams
                if (mapItem.enabledBySharedPrefKey != null) {
                    if (sharedPreferences?.getString(mapItem.enabledBySharedPrefKey, null).isNullOrEmpty()) {
                        // The zero-height row stays in the adapter so that ordinals still match
                        // positions.
                        layoutParams.height = 0
                    } else {
                        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                } else {
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
                itemView.layoutParams = layoutParams

                // Compares checkedPosition with the row's position at bind time; that matches the
                // ordinal because rows follow enum order.
                val color = if (checkedPosition == adapterPosition) {
                    resources.getColor(R.color.cool_green)
                } else {
                    Color.WHITE
                }
                itemView.findViewById<TextView>(R.id.baseMapTitle).setTextColor(color)
                itemView.findViewById<TextView>(R.id.baseMapDescription).setTextColor(color)
                itemView.findViewById<TextView>(R.id.pointQueryIndicator).setTextColor(color)

                // Resource text and the bundled image are set first; items driven by preferences
                // override them below.
                itemView.findViewById<TextView>(R.id.baseMapTitle).setText(mapItem.titleStringResource)
                itemView.findViewById<TextView>(R.id.baseMapDescription).setText(mapItem.descriptionStringResource)
                itemView.findViewById<ImageView>(R.id.baseMapImage).setImageResource(mapItem.imageResource)

                if (mapItem.imageResourceSharedPrefKey != null) {
                    // Picasso replaces the bundled image with one loaded from the stored location.
                    // If the load cannot start, the error is logged at debug level and the bundled
                    // image stays.
                    if (!sharedPreferences?.getString(mapItem.imageResourceSharedPrefKey, null).isNullOrEmpty()) {
                        try {
                            Picasso.get()
                                    .load(sharedPreferences?.getString(mapItem.imageResourceSharedPrefKey, null))
                                    .noFade()
                                    .fit()
                                    .centerCrop()
                                    .into(itemView.findViewById<ImageView>(R.id.baseMapImage))
                        } catch (e: Exception) {
                            Timber.d("Failed to load dynamic map layer image.")
                        }
                    }
                }

                if (mapItem.enabledBySharedPrefKey != null) {
                    // Layers enabled by a preference take their title and description from
                    // preferences, with empty text when a value is missing. This replaces the
                    // resource strings set above.
                    itemView.findViewById<TextView>(R.id.baseMapTitle).text =
                            sharedPreferences?.getString(mapItem.titleSharedPrefKey, "")
                    itemView.findViewById<TextView>(R.id.baseMapDescription).text =
                            sharedPreferences?.getString(mapItem.descriptionSharedPrefKey, "")
                }

                // Setting checkedPosition rebinds every row before the map switch is launched.
                itemView.setOnClickListener {
                    checkedPosition = adapterPosition
                    changeMapType(mapItem)
                }

                if (mapItem.hasPointQuery) {
                    itemView.findViewById<TextView>(R.id.pointQueryIndicator).visibility = View.VISIBLE
                } else {
                    itemView.findViewById<TextView>(R.id.pointQueryIndicator).visibility = View.GONE
                }

                // The badge appears only on PRO layers, and only while the user is not Pro.
                itemView.findViewById<TextView>(R.id.premiumIndicator).visibility =
                        if (mapItem.requirementLevel != RequirementLevel.PRO || subscriptionDelegate.isPro) View.GONE else View.VISIBLE
            }
        }
    }
    //endregion

}
