/*
 * Hosts a map view for subclasses that supply the layout. It forwards the fragment lifecycle to
 * the MapView, and once the map is ready it picks the first base map item from the intent extra,
 * the shared MappingViewModel's selection, or the hybrid item. The shared view model drives the
 * base map type, the tile overlays and the offline overlay through LiveData observers registered
 * in onViewCreated. When the layout has a right drawer, MapTypeAdapter lists the activity's map
 * items and runs each click through promo, paywall and access checks before changeMapType. The
 * fragment also builds a weather tile overlay from SharedPreferences values and runs location
 * permission requests with one pending listener.
 */
package com.draronor.core.mvvm.mapping.ui

import android.Manifest
import android.animation.Animator
import android.animation.ValueAnimator
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.load
import coil.size.Scale
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.TileOverlay
import com.google.android.gms.maps.model.TileOverlayOptions
import com.google.android.gms.maps.model.UrlTileProvider
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.draronor.core.R
import com.draronor.core.data.room.entity.MapItemEntity
import com.draronor.core.databinding.BaseMapLayerLayoutBinding
import com.draronor.core.mvvm.delegate.AnalyticsDelegate
import com.draronor.core.mvvm.delegate.AuthorizationDelegate
import com.draronor.core.mvvm.delegate.PreferencesDelegate
import com.draronor.core.mvvm.delegate.PromotionalMaterialDelegate
import com.draronor.core.mvvm.mapping.MappingViewModel
import com.draronor.core.mvvm.subscriptions.models.SubscriptionProduct.PRO
import com.draronor.core.mvvm.subscriptions.models.SubscriptionProduct.PRO_WHITETAIL
import com.draronor.core.mvvm.subscriptions.ui.SubscriptionsActivity
import com.draronor.core.mvvm.util.PaywallUtil
import com.draronor.core.net.DraroNorRetrofitService
import com.draronor.core.repository.EventRepository
import com.draronor.core.ui.view.TouchableWrapper
import com.draronor.core.util.AirshipUtils
import com.draronor.core.util.analytics.HSAnalytics
import com.draronor.core.util.offline.OfflineTileProvider
import java.net.MalformedURLException
import java.net.URL
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import timber.log.Timber

/**
 * Subclasses must provide layoutID and may override the onMapReady(MapView) and onMapTypeChanged
 * hooks; everything else here reads the map through mGoogleMap and the shared view model.
 */
abstract class GoogleMapViewFragment : Fragment(), OnMapReadyCallback {

    /**
     * labelKey is compared with MapItemEntity.label; in this class comparisons are made for
     * HYBRID, THREE_D, PLANET and PARCEL_DATA.
     */
    enum class MapType(val labelKey: String) {
        SATELLITE("google_satellite"),
        HYBRID("google_hybrid"),
        PARCEL_DATA("parcel"),
        HUNTING_LANDS("hunt"),
        PUBLIC_LANDS("public_lands"),
        THREE_D("three_d"),
        PLANET("planet"),
        TERRAPULSE("treecover"),
        NATURAL_ATLAS("natural_atlas"),
        TERRAIN("google_terrain"),
        OUTDOOR("outdoor"),
        TOPO("topo_quad"),
        MAPBOX_SATELLITE("mapbox_satellite"),
        CONTOUR_LINES("contours"),
        STREETS("google_streets"),
        ATA("ata_locations"),
        RUT_MAP("rut"),
        CROP_LANDS("crop"),
        DEER_HABITAT("deerhabitat"),
        NAIP_SATELLITE("mapbox_naip")
    }

    companion object {
        val TAG: String = GoogleMapViewFragment::class.java.simpleName

        /**
         * onMapReady reads this extra through getSerializableExtra and casts it to String, so the
         * extra must hold a String label; a Serializable of another type fails the cast.
         */
        const val EXTRA_SELECTED_MAP_TYPE = "EXTRA_SELECTED_MAP_TYPE"

        /**
         * Integer hours ahead read on every weather tile request: 0 gives the current.png tile,
         * and 3 gives a file name of +3hour.png.
         */
        const val PREF_WEATHER_OVERLAY_HOURS_OFFSET = "PREF_WEATHER_OVERLAY_OFFSET"
        const val PREF_LAYER_TYPE = "PREF_LAYER_TYPE"
        const val TILE_SIZE_256 = 256
        const val TILE_SIZE_512 = 512

        /**
         * TileOverlayOptions default to z-index 0, so the weather overlay draws just above default
         * overlays and the offline overlay, at -20,000, draws beneath any overlay with a higher
         * z-index.
         */
        private const val WEATHER_OVERLAY_Z_INDEX = 0.05f
        private const val OFFLINE_OVERLAY_Z_INDEX = -20_000f

        /**
         * Request codes passed to ActivityCompat.requestPermissions; onRequestPermissionsResult
         * acts only on these two.
         */
        const val RC_ACTIVITY_ALLOW_LOCATION = 207
        const val RC_ACTIVITY_ALLOW_BACKGROUND_LOCATION = 208
    }

    private var mMapView: MapView? = null
    /**
     * Null until onMapReady runs; every map call in this class goes through ?. so calls made
     * before then do nothing.
     */
    var mGoogleMap: GoogleMap? = null
        protected set
    var mTouchableWrapperView: TouchableWrapper? = null
    private var mapTypeAdapter: MapTypeAdapter? = null
    protected var drawerLayout: DrawerLayout? = null
    private var rightDrawerRecyclerView: RecyclerView? = null
    private var planetDateButton: TextView? = null
    private var planetCalendarIcon: ImageView? = null
    protected val authorizationDelegate: AuthorizationDelegate by inject()

    @get:LayoutRes
    protected abstract val layoutID: Int

    var prefs: SharedPreferences? = null
    protected val preferencesDelegate: PreferencesDelegate by inject()
    private val promotionalMaterialDelegate: PromotionalMaterialDelegate by inject()
    protected val analyticsDelegate: AnalyticsDelegate by inject()
    val draroNorRetrofitService: DraroNorRetrofitService by inject()
    private val eventRepository: EventRepository by inject()
    /**
     * Set to true when the user picks a different 2D layer from the drawer; it is left for
     * subclasses to read.
     */
    protected var mapLayerChange = false

    private lateinit var offlineTileProvider: OfflineTileProvider

    private var offlineMapAnimator: ValueAnimator? = null
    /**
     * Assigning a new overlay removes the previous one first, so there is at most one offline
     * overlay on the map, and assigning null just removes it.
     */
    private var curOfflineOverlay: TileOverlay? = null
        set(value) {
            field?.remove()
            field = value
        }

    private val utpWeather by lazy {
        object : UrlTileProvider(TILE_SIZE_512, TILE_SIZE_512) {
            @Synchronized
            override fun getTileUrl(x: Int, y: Int, zoom: Int): URL? {
                return URL(
                    String.format(
                        "https://maps.aerisapi.com/AERIS_CLIENT_CREDENTIALS_PLACEHOLDER/precip,radar-global,wind-dir/%d/%d/%d/current.png",
                        zoom,
                        x,
                        y
                    )
                )
            }
        }
    }

    /**
     * Looks the view up by tag inside the MapView; if no view carries that tag, nothing changes.
     */
    private fun setGoogleAttributionVisibility(isVisible: Boolean) {
        mMapView?.findViewWithTag<View>("GoogleWatermark")?.visibility =
            if (isVisible) VISIBLE else GONE
    }

    /**
     * Picks the first base map in this order: the intent extra, then the view model's current
     * selection, then the hybrid item. A 3D pick is handed to huntMapFragment's web view instead
     * of changeMapType. For example, an extra of "three_d" puts the hybrid item into the view
     * model first and then opens the 3D view; with no extra and no selection, the SDK type is set
     * to hybrid and the hybrid item is applied.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        mGoogleMap = googleMap

        // A null LiveData value counts as off; the offline overlay is placed before any base layer
        // is chosen.
        val offlineMapsEnabled = mappingViewModel.offlineMapsEnabled.value ?: false
        toggleOfflineMaps(offlineMapsEnabled)

        val mapItems = (activity as? MappingActivity)?.mapItems
        var defaultMapItem = mapItems?.find {
            it.label == MapType.HYBRID.labelKey
        }

        val mapTypeToSelect = activity?.intent?.getSerializableExtra(EXTRA_SELECTED_MAP_TYPE) as String?

        var hasPreselectedMap = false
        if (mapTypeToSelect != null) {
            var hybridMapItem: MapItemEntity? = null
            var preselectedMapItem: MapItemEntity? = null

            // A single pass records the item matching the extra and the hybrid item; because of
            // the else-if, when the extra is the hybrid label itself, hybridMapItem stays null.
            mapItems?.forEach { mapItem ->
                if (mapItem.label == mapTypeToSelect) {
                    preselectedMapItem = mapItem
                } else if (mapItem.label == MapType.HYBRID.labelKey) {
                    hybridMapItem = mapItem
                }
            }

            // If no item has the requested label, defaultMapItem keeps the hybrid item, so an
            // unknown extra still falls back to hybrid.
            if (preselectedMapItem != null) {
                defaultMapItem = preselectedMapItem
            }

            // hasPreselectedMap is true whenever any item was found, either the requested one or
            // the hybrid fallback; only when both are missing does the view model's selection take
            // over.
            if (defaultMapItem != null) {
                // For a 3D pick, the view model gets the hybrid item as its selected map type.
                if (defaultMapItem.label == MapType.THREE_D.labelKey) {
                    hybridMapItem?.let { mappingViewModel.changeMapType(it) }
                }
                hasPreselectedMap = true
            }
        }

        if (!hasPreselectedMap) {
            val selectedBaseMap = mappingViewModel.selectedMapType.value

            // With no selection in the view model, the SDK type is set to hybrid directly, because
            // defaultMapItem may itself be null when the activity lists no hybrid item.
            defaultMapItem = if (selectedBaseMap == null) {
                googleMap.mapType = GoogleMap.MAP_TYPE_HYBRID
                defaultMapItem
            } else {
                selectedBaseMap
            }
        }

        googleMap.uiSettings.apply {
            isMapToolbarEnabled = false
            isIndoorLevelPickerEnabled = false
            isTiltGesturesEnabled = true
            isMyLocationButtonEnabled = false
        }

        // The subclass hook runs after the UI settings and before the chosen item is applied.
        mMapView?.let { onMapReady(it) }

        // Only the 2D branch calls changeMapType; the 3D branch highlights the row of the current
        // selection, logs a behavior event and passes the item to the 3D web view.
        defaultMapItem?.let {
            if (it.label == MapType.THREE_D.labelKey) {
                val selectedMapType = mappingViewModel.selectedMapType.value
                if (selectedMapType != null) {
                    // indexOf gives -1 for an item missing from the list, which highlights no row;
                    // a null list falls back to row 0.
                    val selectedPosition = mapItems?.indexOf(selectedMapType) ?: 0
                    mapTypeAdapter?.setCheckedPosition(selectedPosition)
                }

                val gaTagLabel = it.tags?.ga ?: getString(R.string.no_ga_tag)
                eventRepository.insertBehaviorEvent("selected_map_layer", null, gaTagLabel)
                (activity as? MappingActivity)?.huntMapFragment?.showWebView3d(it)
            } else {
                val defaultMapItemPosition = mapItems?.indexOf(it) ?: 0
                mapTypeAdapter?.setCheckedPosition(defaultMapItemPosition)
                changeMapType(it)
            }
        }
    }

    /**
     * The drawer list and the Planet date controls are looked up only for the hunt_map_mapping
     * layout; for other layouts they stay null and the adapter is never built. MapView.onCreate
     * has to run before getMapAsync, which later calls back onMapReady on this fragment.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View? = inflater.inflate(layoutID, container, false)
        if (layoutID == R.layout.hunt_map_mapping) {
            rightDrawerRecyclerView = view?.findViewById(R.id.rightDrawerRecyclerView)
            planetDateButton = view?.findViewById(R.id.planetDateButton)
            planetCalendarIcon = view?.findViewById(R.id.planetCalendarIcon)
        }
        mMapView = view?.findViewById(R.id.google_map_view)
        mMapView?.onCreate(savedInstanceState)
        mMapView?.getMapAsync(this)
        drawerLayout = view?.findViewById(R.id.drawerLayout)
        mTouchableWrapperView = view?.findViewById(R.id.mapViewTouchableWrapper)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With either view missing, mapTypeAdapter stays null, and setCheckedPosition and
        // updateMapSelectionDrawer become no-ops. Setting itemAnimator to null makes notify calls
        // rebind rows without change animations.
        if (drawerLayout != null && rightDrawerRecyclerView != null) {
            rightDrawerRecyclerView!!.layoutManager = LinearLayoutManager(rightDrawerRecyclerView!!.context)
            mapTypeAdapter = MapTypeAdapter()
            rightDrawerRecyclerView!!.adapter = mapTypeAdapter
            rightDrawerRecyclerView!!.itemAnimator = null
        }

        // toggleOfflineMaps uses this provider when enabling, so it has to be created before
        // offline maps are turned on.
        offlineTileProvider = OfflineTileProvider(requireContext())

        // The weather overlay reads its settings from this file; before this line prefs is null.
        prefs = activity?.getSharedPreferences("sync_file", Context.MODE_PRIVATE)

        // Only the SDK base type follows the LiveData here; zoom limits, analytics and the Planet
        // controls are updated only by changeMapType.
        mappingViewModel.selectedMapType.observe(viewLifecycleOwner) { mapItem ->
            if (mapItem == null) return@observe

            mGoogleMap?.let { googleMap ->
                googleMap.mapType = getGoogleMapsBaseMapType(mapItem.sdkMapType)
            }
        }

        // Each non-null emission removes every previous overlay and adds the new set; if the map
        // is not ready yet, mapNotNull leaves the list empty. A null emission keeps the current
        // overlays.
        mappingViewModel.tileOverlayOptions.observe(viewLifecycleOwner) { options ->
            if (options != null) {
                tileOverlays.forEach { it.remove() }

                tileOverlays = options.mapNotNull { tileOptions ->
                    mGoogleMap?.addTileOverlay(tileOptions)
                }
            }
        }

        // A null value counts as disabled.
        mappingViewModel.offlineMapsEnabled.observe(viewLifecycleOwner) { enabled ->
            toggleOfflineMaps(enabled == true)
        }
    }

    /**
     * Overlays added from the latest view model options, kept so the next emission can remove
     * them.
     */
    private var tileOverlays: List<TileOverlay> = emptyList()

    @CallSuper
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Without this call, the layers menu item would never reach onOptionsItemSelected.
        setHasOptionsMenu(true)
    }

    @CallSuper
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == R.id.menu_hunt_map_layers) {
            drawerLayout?.openDrawer(Gravity.END)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Enabling replaces the offline overlay with a fading one. Disabling fades the current overlay
     * to full transparency and then removes it. Cancelling a running fade also fires
     * onAnimationEnd, which removes the overlay then current, before a new one is assigned.
     */
    private fun toggleOfflineMaps(enabled: Boolean) {
        offlineMapAnimator?.cancel()

        if (enabled) {
            curOfflineOverlay?.remove()

            curOfflineOverlay = mGoogleMap?.addTileOverlay(
                TileOverlayOptions().apply {
                    zIndex(OFFLINE_OVERLAY_Z_INDEX)
                    fadeIn(true)
                    tileProvider(offlineTileProvider)
                }
            )
        } else {
            // Fade the overlay out over half a second, then remove it.
            val animator = ValueAnimator.ofFloat(curOfflineOverlay?.transparency ?: 0f, 1f).apply {
                // The fade starts at the overlay's current transparency (0 is opaque); with no
                // overlay it runs from 0 to 1 and updates nothing.
                duration = 500L
                addUpdateListener {
                    curOfflineOverlay?.transparency = it.animatedValue as Float
                }
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}

                    override fun onAnimationEnd(animation: Animator) {
                        curOfflineOverlay?.remove()
                    }

                    override fun onAnimationCancel(animation: Animator) {}

                    override fun onAnimationRepeat(animation: Animator) {}

                })
                start()
            }

            // Kept so that the next toggle can cancel this fade.
            offlineMapAnimator = animator
        }
    }

    /**
     * A layer type that is missing, empty or the string "null" removes the weather overlay and
     * stops. Otherwise a new overlay replaces the old one, and the curWeatherOverlay setter
     * removes the old one. Tile URLs are built from prefs on each request.
     */
    fun addWeatherOverlay() {
        if (prefs?.getString(PREF_LAYER_TYPE, "") == "null"
            || prefs?.getString(PREF_LAYER_TYPE, "") == "") {
            curWeatherOverlay?.remove()
            return
        }

        curWeatherOverlay?.clearTileCache()
        curWeatherOverlay = mGoogleMap?.addTileOverlay(
            TileOverlayOptions().apply {
                zIndex(WEATHER_OVERLAY_Z_INDEX)
                transparency(0.2f)
                tileProvider(utpWeatherOverlay)
            }
        )
    }

    /**
     * As with the offline overlay, the setter removes the previous overlay before storing the new
     * one.
     */
    private var curWeatherOverlay: TileOverlay? = null
        set(value) {
            field?.remove()
            field = value
        }

    /**
     * Created on the first addWeatherOverlay call. urlPrefix is read from prefs only once, at
     * creation, so later changes to the prefix pref reach tiles only in a new fragment instance.
     * With layer "L", offset 3, zoom 5, x 10 and y 12, the URL is the prefix followed by
     * L/5/10/12/+3hour.png.
     */
    private val utpWeatherOverlay by lazy {
        object : UrlTileProvider(TILE_SIZE_256, TILE_SIZE_256) {
            val urlPrefix =
                prefs?.getString(
                    "PREF_WEATHER_URL_PREFIX",
                    "https://maps.aerisapi.com/AERIS_CLIENT_CREDENTIALS_PLACEHOLDER/"
                )
                    ?: "https://maps.aerisapi.com/AERIS_CLIENT_CREDENTIALS_PLACEHOLDER/"

            @Synchronized
            override fun getTileUrl(x: Int, y: Int, zoom: Int): URL? {
                val hourlyOffset = prefs?.getInt(PREF_WEATHER_OVERLAY_HOURS_OFFSET, 0)
                val forecastHours = if (hourlyOffset != 0) "+" + hourlyOffset + "hour.png" else "current.png"
                val unprocessedLayerType = prefs?.getString(PREF_LAYER_TYPE, "")

                var layerTypeString = ""
                if (unprocessedLayerType != "") {
                    layerTypeString = "$unprocessedLayerType/"
                }

                // A null URL makes UrlTileProvider report no tile for that position, so an unset
                // layer type gives an empty overlay rather than an error.
                val url: String? = if (unprocessedLayerType == "" || unprocessedLayerType == "null" || unprocessedLayerType == null) {
                    null
                } else {
                    "$urlPrefix$layerTypeString$zoom/$x/$y/$forecastHours"
                }

                if (url == null) return null

                // A prefix that does not form a valid URL gives no tile instead of throwing on the
                // tile thread.
                return try {
                    URL(url)
                } catch (e: MalformedURLException) {
                    null
                }
            }
        }
    }

    /**
     * Applies a base map item in a fixed order: view model selection, screen-view analytics,
     * Planet date controls, SDK base type and zoom range from zRange, watermark hidden, options
     * menu rebuilt, subclass hook, then a map-type event only when this instance is a
     * HuntMapUIFragment.
     */
    fun changeMapType(mapItem: MapItemEntity) {
        mappingViewModel.changeMapType(mapItem)
        mapItem.tags?.ga?.let {
            analyticsDelegate.logScreenViewEvent(it)
        }

        planetDateButton?.visibility =
            if (mapItem.label == MapType.PLANET.labelKey) VISIBLE else GONE
        planetCalendarIcon?.visibility =
            if (mapItem.label == MapType.PLANET.labelKey) VISIBLE else GONE

        mGoogleMap?.apply {
            mapType = getGoogleMapsBaseMapType(mapItem.sdkMapType)
            setMinZoomPreference(mapItem.zRange.min.toFloat())
            setMaxZoomPreference(mapItem.zRange.max.toFloat())
        }

        // Runs after every base map change, so the watermark stays hidden after each switch.
        setGoogleAttributionVisibility(false)

        activity?.invalidateOptionsMenu()

        onMapTypeChanged(mapItem)

        if (this is HuntMapUIFragment) {
            AirshipUtils.logEvent(
                AirshipUtils.EventName.MAP_TYPE_VIEWED,
                hashMapOf(AirshipUtils.EventPropertyName.MAP_TYPE to (mapItem.label ?: "unknown"))
            )
        }
    }

    /**
     * Rebinds every row, so visibility from showItem, access state and premium labels are checked
     * again.
     */
    fun updateMapSelectionDrawer() {
        mapTypeAdapter?.notifyDataSetChanged()
    }

    /**
     * A null or unrecognised sdkMapType gives MAP_TYPE_NONE, so only tile overlays draw under the
     * map.
     */
    private fun getGoogleMapsBaseMapType(sdkMapType: String?): Int {
        return when (sdkMapType) {
            "SATELLITE" -> GoogleMap.MAP_TYPE_SATELLITE
            "TERRAIN" -> GoogleMap.MAP_TYPE_TERRAIN
            "HYBRID" -> GoogleMap.MAP_TYPE_HYBRID
            "NORMAL" -> GoogleMap.MAP_TYPE_NORMAL
            else -> GoogleMap.MAP_TYPE_NONE
        }
    }

    /**
     * Holds one pending listener; a new request replaces it, and the listener is cleared after any
     * completed result or an immediate grant.
     */
    private var mPermissionListener: OnPermissionResultListener? = null

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Fine and background location results reach the listener. On R and later, a granted fine
        // location step of a background request goes on to request background location. Empty
        // results from an interrupted request clear the listener without a callback.
        val isLocationRequest = requestCode == RC_ACTIVITY_ALLOW_LOCATION ||
            requestCode == RC_ACTIVITY_ALLOW_BACKGROUND_LOCATION
        val allGranted = grantResults.isNotEmpty() &&
            grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        when {
            // The first-permission check tells the two steps apart: the follow-up background
            // request uses the same code, but its first permission is the background one, so its
            // result falls to the branches below.
            requestCode == RC_ACTIVITY_ALLOW_BACKGROUND_LOCATION && allGranted &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.R &&
                permissions.firstOrNull() == Manifest.permission.ACCESS_FINE_LOCATION -> {
                ActivityCompat.requestPermissions(
                    requireActivity(),
                    arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION),
                    RC_ACTIVITY_ALLOW_BACKGROUND_LOCATION
                )
                // Returning here keeps the listener for the background step's result.
                return
            }
            isLocationRequest && allGranted ->
                mPermissionListener?.permissionGranted()
            // Non-empty results with at least one denial report denied; on Q, the combined fine
            // and background request needs both granted to report granted.
            isLocationRequest && grantResults.isNotEmpty() ->
                mPermissionListener?.permissionDenied()
        }
        mPermissionListener = null
    }

    /**
     * Does nothing, and stores no listener, when the fragment is not added. An existing fine grant
     * calls back at once; otherwise a dialog explains the request, and OK asks the system with
     * RC_ACTIVITY_ALLOW_LOCATION. After "no thanks" the listener stays stored with no callback.
     */
    protected fun locationPermission(listener: OnPermissionResultListener) {
        if (!isAdded) {
            return
        }

        mPermissionListener = listener

        if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
            == PackageManager.PERMISSION_GRANTED) {
            mPermissionListener?.permissionGranted()
            mPermissionListener = null
            FirebaseCrashlytics.getInstance().setCustomKey("location_permission_granted", true)
        } else {
            val alertDialog = AlertDialog.Builder(context)
            alertDialog.setTitle(getString(R.string.alert_location_head))
            alertDialog.setMessage(getString(R.string.alert_location_body))
            // The Crashlytics key is set to true when OK is tapped, before the system result is
            // known.
            alertDialog.setPositiveButton(R.string.okay) { _, _ ->
                ActivityCompat.requestPermissions(
                    requireActivity(),
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), RC_ACTIVITY_ALLOW_LOCATION
                )
                FirebaseCrashlytics.getInstance().setCustomKey("location_permission_granted", true)
            }
            alertDialog.setNegativeButton(R.string.no_thanks) { _, _ ->
                FirebaseCrashlytics.getInstance().setCustomKey("location_permission_granted", false)
            }

            alertDialog.show()
        }
    }

    protected fun backgroundLocationPermission(listener: OnPermissionResultListener) {
        if (!isAdded) {
            return
        }

        mPermissionListener = listener

        // Before Q, fine location also covers background use. From Q on, background location is a
        // separate permission. On Q it is requested together with fine location; from R on it is
        // requested on its own once fine location is granted.
        val locationPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContextCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.ACCESS_BACKGROUND_LOCATION
            )
        } else {
            ContextCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION
            )
        }

        if (locationPermission == PackageManager.PERMISSION_GRANTED) {
            mPermissionListener?.permissionGranted()
            mPermissionListener = null
            FirebaseCrashlytics.getInstance().setCustomKey("background_location_permission_granted", true)
        } else {
            // Picks what to request by version: below Q, fine only; on Q, fine and background
            // together; from R on, background alone when fine is granted, else fine first, and
            // onRequestPermissionsResult then asks for background.
            val fineGranted = ContextCompat.checkSelfPermission(
                requireActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
            val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && fineGranted) {
                arrayListOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
            } else {
                arrayListOf(Manifest.permission.ACCESS_FINE_LOCATION)
            }
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                permissions.add(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
            }

            // As in locationPermission, a negative answer leaves the listener stored with no
            // callback.
            val alertDialog = AlertDialog.Builder(context)
            alertDialog.setTitle(getString(R.string.alert_bk_location_head))
            alertDialog.setMessage(getString(R.string.alert_bk_location_body))
            alertDialog.setPositiveButton(R.string.okay) { _, _ ->
                ActivityCompat.requestPermissions(
                    requireActivity(),
                    permissions.toTypedArray(),
                    RC_ACTIVITY_ALLOW_BACKGROUND_LOCATION
                )
                FirebaseCrashlytics.getInstance().setCustomKey("background_location_permission_granted", true)
            }
            alertDialog.setNegativeButton(R.string.no_thanks) { _, _ ->
                FirebaseCrashlytics.getInstance().setCustomKey("background_location_permission_granted", false)
            }

            alertDialog.show()
        }
    }

    /**
     * Hook called from onMapReady after the UI settings and before the first base map is applied.
     */
    protected open fun onMapReady(mapView: MapView) {}

    /**
     * Hook called near the end of changeMapType, after the map and the Planet controls are
     * updated.
     */
    protected open fun onMapTypeChanged(mapItem: MapItemEntity) {
    }

    /**
     * MapView lifecycle calls are forwarded: start and resume run before super, while pause, stop,
     * destroy and low memory run after it.
     */
    override fun onStart() {
        mMapView?.onStart()
        super.onStart()
    }

    override fun onResume() {
        mMapView?.onResume()
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
        mMapView?.onPause()
    }

    override fun onStop() {
        super.onStop()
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

    /**
     * A completed location request calls at most one of these; an interrupted request or a
     * dismissed dialog calls neither.
     */
    interface OnPermissionResultListener {
        fun permissionGranted()
        fun permissionDenied()
    }

    /**
     * Activity-scoped, so other fragments of the same activity share the selection, overlays and
     * offline flag observed here.
     */
    private val mappingViewModel: MappingViewModel by sharedViewModel()

    /**
     * Rows come straight from MappingActivity.mapItems on every call, so the list can change
     * between updates; checkedPosition marks the highlighted row.
     */
    inner class MapTypeAdapter : RecyclerView.Adapter<MapTypeAdapter.BaseMapViewHolder>() {

        // Starts at 0, so the first row shows as selected until setCheckedPosition or a click
        // moves it.
        private var checkedPosition = 0
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseMapViewHolder {
            val binding = BaseMapLayerLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return BaseMapViewHolder(binding)
        }

        override fun getItemCount(): Int {
            // Shows no rows when the host activity is not a MappingActivity.
            return (activity as? MappingActivity)?.mapItems?.size ?: 0
        }

        override fun onBindViewHolder(holder: BaseMapViewHolder, position: Int) {
            val mapItems = (activity as? MappingActivity)?.mapItems
            // Skips binding when the activity's list is empty or shorter than the position being
            // bound.
            if (mapItems?.isNotEmpty() != true || position >= mapItems.size) {
                return
            }

            val mapItem = mapItems[position]
            // A row whose item showItem rejects is hidden and loses its click handler.
            if (!mappingViewModel.showItem(mapItem)) {
                holder.itemView.visibility = GONE
                holder.itemView.setOnClickListener(null)
                return
            }
            holder.itemView.visibility = VISIBLE
            holder.bind(
                mapItem
            )
        }

        // Rebinds all rows so that the old and new highlighted rows both repaint.
        fun setCheckedPosition(adapterPosition: Int) {
            checkedPosition = adapterPosition
            notifyDataSetChanged()
        }

        inner class BaseMapViewHolder(private val viewBinding: BaseMapLayerLayoutBinding) : RecyclerView.ViewHolder(viewBinding.root) {
            fun bind(mapItem: MapItemEntity) {
                viewBinding.root.layoutParams = itemView.layoutParams

                // if the selected position is the current adapter position then set the textview to be cool green
                val textColor = if (checkedPosition == adapterPosition) {
                    resources.getColor(R.color.cool_green)
                } else {
                    Color.WHITE
                }

                viewBinding.baseMapTitle.setTextColor(textColor)
                viewBinding.baseMapDescription.setTextColor(textColor)
                viewBinding.pointQueryIndicator.setTextColor(textColor)
                viewBinding.baseMapTitle.text = mapItem.title
                viewBinding.baseMapDescription.text = mapItem.description

                mapItem.img?.let {
                    try {
                        viewBinding.baseMapImage.load(it) {
                            crossfade(false)
                            scale(Scale.FIT)
                        }
                    } catch (ex: Exception) {
                        Timber.d("Failed to load dynamic map layer image.")
                    }
                }

                // Gates run in order: parcel data without pro access, pro items with a promo tag
                // and no access, whitetail items with a promo tag and no access, then any item
                // without access. Each gate stops the click. Only a click with access changes the
                // map.
                itemView.setOnClickListener {
                    // The parcel gate checks only pro access, not hasAccessToMapItem.
                    if (mapItem.label == MapType.PARCEL_DATA.labelKey && !mappingViewModel.hasProAccess()) {
                        activity?.let {
                            // The subscriptions screen opens only when showPromoDialog returns
                            // false.
                            if (!promotionalMaterialDelegate.showPromoDialog(
                                    PRO,
                                    PromotionalMaterialDelegate.PromotionalMaterialType.PARCEL.urlSuffix,
                                    it
                                )
                            ) {
                                startActivity(
                                    Intent(
                                    requireActivity(),
                                    SubscriptionsActivity::class.java
                                )
                                )
                            }
                        }
                        return@setOnClickListener
                    }

                    // The pro-feature analytics event is logged on every click of a pro item, even
                    // when the user already has access.
                    if (mapItem.requiresProductId.contains(PRO)) {
                        mapItem.tags?.ka?.let { HSAnalytics.logMapTypeProFeatureAccessed(it, PRO) }

                        // Pro items without a promoTag skip this gate and reach the access check
                        // below.
                        if (mapItem.promoTag != null &&
                            mapItem.requiresProductId.contains(PRO) &&
                            !mappingViewModel.hasAccessToMapItem(mapItem)) {
                            if (!promotionalMaterialDelegate.showPromoDialog(
                                    PRO,
                                    mapItem.promoTag.orEmpty(),
                                    requireActivity()
                                )
                            ) {
                                startActivity(
                                    Intent(
                                        requireActivity(),
                                        SubscriptionsActivity::class.java
                                    )
                                )
                            }

                            return@setOnClickListener
                        }
                    } else if (mapItem.requiresProductId.contains(PRO_WHITETAIL)) {
                        mapItem.tags?.ka?.let { HSAnalytics.logMapTypeProFeatureAccessed(it, PRO_WHITETAIL) }

                        if (mapItem.promoTag != null &&
                            mapItem.requiresProductId.contains(PRO_WHITETAIL) &&
                            !mappingViewModel.hasAccessToMapItem(mapItem)
                        ) {
                            if (!promotionalMaterialDelegate.showPromoDialog(
                                PRO_WHITETAIL,
                                mapItem.promoTag.orEmpty(),
                                requireActivity()
                            )
                            ) {
                                startActivity(
                                    Intent(
                                        requireActivity(),
                                        SubscriptionsActivity::class.java
                                    )
                                )
                            }

                            return@setOnClickListener
                        }
                    }

                    // A user who already has pro but lacks access is shown the whitetail paywall;
                    // any other user is shown the pro paywall. The drawer closes either way.
                    if (!mappingViewModel.hasAccessToMapItem(mapItem)) {
                        if (mappingViewModel.hasProAccess()) {
                            PaywallUtil.showPaywall(
                                itemView.context,
                                PRO_WHITETAIL,
                                authorizationDelegate.isLoggedIn()
                            )
                        } else if (!mappingViewModel.hasProAccess()) {
                            PaywallUtil.showPaywall(
                                itemView.context,
                                PRO,
                                authorizationDelegate.isLoggedIn()
                            )
                        }

                        drawerLayout?.closeDrawers()

                        return@setOnClickListener
                    }

                    // The row recolours at once, without waiting for a rebind; 3D rows keep their
                    // colour because checkedPosition never moves to them.
                    if (mapItem.label != MapType.THREE_D.labelKey) {
                        viewBinding.baseMapTitle.setTextColor(
                            resources.getColor(R.color.cool_green)
                        )
                        viewBinding.baseMapDescription.setTextColor(
                            resources.getColor(R.color.cool_green)
                        )
                        viewBinding.pointQueryIndicator.setTextColor(
                            resources.getColor(R.color.cool_green)
                        )
                    }

                    // Clicking the row that is already checked does nothing further, and the
                    // drawer stays open.
                    if (checkedPosition != adapterPosition) {
                        if (mapItem.label == MapType.THREE_D.labelKey) {
                            activity?.let {
                                // Writes false under the from_home_screen key in the default
                                // preferences before the 3D view opens.
                                PreferenceManager.getDefaultSharedPreferences(it)
                                    .edit()
                                    .putBoolean(getString(R.string.from_home_screen), false)
                                    .apply()
                            }

                            val gaTagLabel = mapItem.tags?.ga ?: getString(R.string.no_ga_tag)
                            eventRepository.insertBehaviorEvent("selected_map_layer", null, gaTagLabel)

                            AirshipUtils.logEvent(
                                AirshipUtils.EventName.MAP_TYPE_VIEWED,
                                hashMapOf(AirshipUtils.EventPropertyName.MAP_TYPE to MapType.THREE_D.labelKey)
                            )

                            (activity as MappingActivity?)?.huntMapFragment?.showWebView3d(mapItem)
                        } else {
                            // Only the old row is rebound, which turns it back to white; the
                            // clicked row was already recoloured above.
                            val previousClickedPosition = checkedPosition
                            checkedPosition = adapterPosition
                            notifyItemChanged(previousClickedPosition)
                            mapLayerChange = true
                            changeMapType(mapItem)
                        }

                        drawerLayout?.closeDrawers()
                    }
                }

                // The point-query indicator shows only for items that have a queryUrl.
                viewBinding.pointQueryIndicator.visibility = if (mapItem.queryUrl == null) {
                    GONE
                } else {
                    VISIBLE
                }

                (!mappingViewModel.hasAccessToMapItem(mapItem)).let {
                    // Items the user cannot open show a premium label built by the view model from
                    // the item's required product ids; for other items the label is hidden and its
                    // text cleared.
                    viewBinding.premiumIndicator.visibility = if (it) VISIBLE else GONE
                    viewBinding.premiumIndicator.text = if (it) {
                        mappingViewModel.getPremiumLabelText(requireContext(), mapItem.requiresProductId)
                    } else {
                        null
                    }
                }
            }
        }
    }

    /**
     * Null before the view is created, or when no view in the MapView carries this tag.
     */
    val compassButton: View?
        get() = mMapView?.findViewWithTag<View>("GoogleMapCompass")
}
