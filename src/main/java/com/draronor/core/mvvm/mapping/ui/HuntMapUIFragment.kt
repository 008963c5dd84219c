/*
 * Adds the interactive layer on top of the map rendering base class: bottom navigation picks
 * switch the base's rendering flags and trigger a re-render, while marker taps and list picks go
 * out through listeners that the owner sets. Every sheet fragment opens in one shared bottom sheet
 * through showInBottomSheet. Vector query results are kept as polygons in vectorQueryPolygons,
 * keyed by object id, so later calls can fill, zoom to or clear them. The weather layer and
 * forecast hour are stored in prefs, and each change to them ends in addWeatherOverlay. Views are
 * found through findUiView, so a control may sit in the fragment's layout or in the activity's.
 */
package com.draronor.core.mvvm.mapping.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.IntentSender
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.collection.valueIterator
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.GravityCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentOnAttachListener
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.draronor.core.R
import com.draronor.core.adapter.WeatherHoursAdapter
import com.draronor.core.adapter.WeatherOverlaySwitchAdapter
import com.draronor.core.data.Model
import com.draronor.core.data.gson.VectorQueryObject
import com.draronor.core.data.gson.gis.PropertySearchResponse
import com.draronor.core.data.model.ParcelInfoModel
import com.draronor.core.data.model.VectorQueryType
import com.draronor.core.data.model.mapping.LineModel
import com.draronor.core.data.model.mapping.MarkerModel
import com.draronor.core.data.model.mapping.ShapeModel
import com.draronor.core.data.model.mapping.SightingModel
import com.draronor.core.data.room.entity.MapItemEntity
import com.draronor.core.data.room.entity.ReservableStandWithMarkerData
import com.draronor.core.data.room.entity.ReservationWithStandMarkerData
import com.draronor.core.data.room.entity.TrailCamPlacementEntityWithPhoto
import com.draronor.core.data.room.entity.WeatherOverlayEntity
import com.draronor.core.data.util.UnitType
import com.draronor.core.databinding.DialogOfflineMapNameBinding
import com.draronor.core.fragment.base.TraceDrawerToggleListener
import com.draronor.core.fragment.base.WeatherOverlayZIndexComparator
import com.draronor.core.fragment.dialog.DatePickerDialogWeatherFragment
import com.draronor.core.mvvm.delegate.UserSettings
import com.draronor.core.mvvm.mapping.MappingViewModel
import com.draronor.core.mvvm.mapping.bottomsheets.child.filtersheet.FilterSheetFilterOptionsListFragment
import com.draronor.core.mvvm.mapping.bottomsheets.parent.FilterListBottomSheetFragment
import com.draronor.core.mvvm.mapping.bottomsheets.parent.PropertyOwnerBottomSheetFragment
import com.draronor.core.mvvm.mapping.bottomsheets.parent.ReserveBottomSheetFragment
import com.draronor.core.mvvm.mapping.bottomsheets.parent.VectorQueryBottomSheetFragment
import com.draronor.core.mvvm.search.models.MapCoordsLocation
import com.draronor.core.mvvm.search.models.PropertySearchErrors
import com.draronor.core.mvvm.search.models.PropertySearchInfo
import com.draronor.core.mvvm.search.models.PropertySearchMeta
import com.draronor.core.mvvm.search.ui.MapSearchActivity
import com.draronor.core.mvvm.solunar.SolunarActivity
import com.draronor.core.mvvm.subscriptions.models.SubscriptionProduct
import com.draronor.core.mvvm.util.PaywallUtil
import com.draronor.core.mvvm.weather.WeatherActivity
import com.draronor.core.service.foreground.TraceLineService
import com.draronor.core.util.HSBottomSheetBehavior
import com.draronor.maps.MarkerIconLookup
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.Polyline
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.Gson
import com.google.maps.android.SphericalUtil
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlin.math.roundToInt
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * The map of MappingActivity. The bottom navigation picks which map objects are shown (map objects,
 * harvests, sightings, trail cams or stand reservations); the bottom sheet holds the filter list,
 * property owner, stand reservation and vector query sheets; the map buttons open the hunt zone,
 * weather, solunar, trace line and map layer tools. Drawing, measuring and the compass stay with the
 * activity, which asks this fragment to render, zoom to and clear what is on the map.
 */
open class HuntMapUIFragment : HuntMapRenderFeaturesFragment() {

    /**
     * Activity-scoped through sharedViewModel, so the selected map type, the previous search tab
     * and offline downloads are state shared with the activity.
     */
    private val mappingViewModel: MappingViewModel by sharedViewModel()
    /**
     * Read only to pick the unit for trace line lengths.
     */
    private val userSettings: UserSettings by inject()

    /**
     * These listeners are set through their setters and stay null until then. Every call through
     * them uses a safe call, so an unset listener is skipped.
     */
    private var onMarkerSelectedListener: OnMarkerSelectedListener? = null
    private var onSightingMarkerSelectedListener: OnSightingMarkerSelectedListener? = null
    private var onLineSelectedListener: OnLineSelectedListener? = null
    private var onShapeSelectedListener: OnShapeSelectedListener? = null
    private var onHuntZoneClickListener: OnHuntZoneClickListener? = null
    private var onBottomNavItemClickListener: OnBottomNavItemClickListener? = null
    /**
     * Its result becomes the bottom navigation listener's return value. When it is unset, every
     * selection is accepted as true.
     */
    private var onNavigationItemSelectedListener: ((MenuItem) -> Boolean)? = null

    /**
     * Set once in onViewCreated. It stays null when the layout has no bottomNavigationView.
     */
    var bottomNavigationView: BottomNavigationView? = null
        private set

    /**
     * Taken from the sheet's CoordinatorLayout params in onViewCreated, or created there. Every
     * open and close of a sheet goes through its state.
     */
    var bottomSheetBehavior: HSBottomSheetBehavior<LinearLayout>? = null
        private set

    /**
     * Set while the map shows a shared object; the main UI is hidden in that time.
     */
    var sharedObjectUuid: String? = null

    /**
     * Whether the trace toolbox is open; the trace button toggles it.
     */
    var pIsTraceDrawerOpen = false

    /**
     * Polygons drawn for the current vector query, keyed by the query object's id.
     */
    val vectorQueryPolygons = HashMap<Long, ArrayList<Polygon>?>()
    /**
     * The pin for the last point query. Each showPointQuery replaces it, and
     * removeVectorQueryCurrentMarker clears it.
     */
    private var vectorQueryCurrentMarker: Marker? = null
    /**
     * The pin for a searched place, kept apart from searchMarkers. removeSearchMarkers clears
     * both.
     */
    private var mapSearchMarker: Marker? = null

    /**
     * Looked up on each read, so it is null before the view exists and after it is destroyed.
     */
    val googleMapView: MapView?
        get() = view?.findViewById(R.id.google_map_view)

    /**
     * This view and the three after it may sit in either layout. findUiView tries the fragment
     * first.
     */
    val bottomToolBoxQueryDescription: RelativeLayout?
        get() = findUiView(R.id.bottomToolBoxQueryDescription)

    val bottomBoxQueryDescriptionTitle: TextView?
        get() = findUiView(R.id.bottomBoxQueryDescriptionTitle)

    val bottomBoxQueryDescriptionText: TextView?
        get() = findUiView(R.id.bottomBoxQueryDescriptionText)

    val bottomBoxQuerySearchLocation: TextView?
        get() = findUiView(R.id.bottomBoxQuerySearchLocation)

    /**
     * Built on first use and then kept. If it is null, point queries draw no pin.
     */
    val vectorQueryMarkerIcon: Bitmap? by lazy { markerIconProvider.bitmapForVectorQueryMarker() }

    /**
     * The bottom navigation item in use; map objects until the navigation exists.
     */
    val selectedNavBarContext: Int
        get() = bottomNavigationView?.selectedItemId ?: R.id.contextMapObjects

    /**
     * Null when the host is another activity or the fragment is detached, which makes every call
     * made through it a no-op.
     */
    private val mapActivity: MappingActivity?
        get() = activity as? MappingActivity

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The listener is set before the intent's item is selected. Setting selectedItemId acts
        // like a tap, so the starting context takes the same path as a user's choice.
        bottomNavigationView = view.findViewById<BottomNavigationView?>(R.id.bottomNavigationView)?.apply {
            // A tap first notifies the owner, then hides any open sheet, then re-renders for the
            // new item. The owner's selection listener runs last.
            setOnItemSelectedListener { item ->
                onBottomNavItemClickListener?.onBottomNavItemClick()
                closeBottomSheet()
                updateRenderedContext(item.itemId)
                // Returning false keeps the previous item selected.
                onNavigationItemSelectedListener?.invoke(item) ?: true
            }
            // The context the map is opened in (HomeViewModel.navigateToMapIntent puts it).
            activity?.intent?.getIntExtra("EXTRA_SELECTED_CONTEXT", 0)?.takeIf { it != 0 }?.let { selectedItemId = it }
        }
        // Applies the starting context even when no selection fired. With no navigation view, this
        // is the map objects context.
        updateRenderedContext(selectedNavBarContext)
        // A choice in the filter sheet redraws the map with the types and dates chosen.
        huntMapViewModel.markerFilterSelection.observe(viewLifecycleOwner) { if (pGoogleMap != null) renderFeatures() }
        huntMapViewModel.markerDateFilter.observe(viewLifecycleOwner) { if (pGoogleMap != null) renderFeatures() }

        // Only runs when the layout has a bottomSheet. Otherwise bottomSheetBehavior stays null
        // and every state change does nothing.
        view.findViewById<LinearLayout?>(R.id.bottomSheet)?.let { sheet ->
            val params = sheet.layoutParams as? CoordinatorLayout.LayoutParams
            // Reuses a behavior declared in the layout if it is an HSBottomSheetBehavior, or
            // installs a new one on the params.
            @Suppress("UNCHECKED_CAST")
            bottomSheetBehavior = (params?.behavior as? HSBottomSheetBehavior<LinearLayout>)
                ?: HSBottomSheetBehavior<LinearLayout>().also { params?.behavior = it }
            // Must come before STATE_HIDDEN, because a behavior that is not hideable ignores the
            // hidden state.
            bottomSheetBehavior?.isHideable = true
            // The sheet starts hidden and opens only when a sheet fragment attaches.
            bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
        }

        findUiView<View>(R.id.webView3dCloseButton)?.setOnClickListener { hideWebView3d() }

        findUiView<View>(R.id.huntZoneButton)?.setOnClickListener {
            onHuntZoneClickListener?.onHuntZoneClick()
        }
        findUiView<View>(R.id.weatherButton)?.setOnClickListener {
            startActivity(Intent(requireContext(), WeatherActivity::class.java))
        }
        findUiView<View>(R.id.solunarButton)?.setOnClickListener {
            startActivity(Intent(requireContext(), SolunarActivity::class.java))
        }
        findUiView<View>(R.id.actionHuntMapLayers)?.setOnClickListener {
            // Opens the layer drawer from the end edge, which is the right edge in left-to-right
            // layouts.
            drawerLayout?.openDrawer(GravityCompat.END)
        }
        findUiView<View>(R.id.listFilterBottomsheetToggle)?.setOnClickListener {
            showFilterListBottomSheet()
        }
        findUiView<View>(R.id.traceButton)?.setOnClickListener(TraceDrawerToggleListener(this))
        findUiView<View>(R.id.bottomBoxTraceRecord)?.setOnClickListener {
            // One button both starts and stops recording, chosen by whether the service is running
            // at the moment of the tap.
            if (TraceLineService.isServiceRunning) {
                stopTraceLineService()
            } else {
                // Recording starts only after location permission and the location settings check
                // succeed.
                requestTraceLineService()
            }
        }
        findUiView<View>(R.id.bottomBoxTraceSaveLine)?.setOnClickListener {
            // A line needs at least two points, so with one point or none nothing is saved.
            val traceLine = huntMapData?.traceLine ?: emptyList()
            if (traceLine.size > 1) {
                mapActivity?.addTraceLineDialog(traceLine)
            }
        }
        // Opened from the offline maps list's download button: the box downloads the area the map shows.
        if (activity?.intent?.hasExtra(MappingActivity.EXTRA_DOWNLOAD_BUTTON) == true) {
            // These controls are shown only in download mode. Cancel finishes the activity without
            // downloading anything.
            findUiView<View>(R.id.bottomBoxDownload)?.visibility = View.VISIBLE
            findUiView<View>(R.id.bottomBoxDownloadCancelButton)?.setOnClickListener { activity?.finish() }
            findUiView<View>(R.id.bottomBoxDownloadConfirmButton)?.setOnClickListener { showOfflineMapNameDialog() }
        }
    }

    /**
     * Shows on the map only what belongs to the chosen navigation item.
     */
    private fun updateRenderedContext(itemId: Int) {
        // Each of the four non-default items sets exactly one flag. Map objects leaves all four
        // false, and tasks are turned off on every switch.
        isRenderingHarvests = itemId == R.id.contextHarvests
        isRenderingSightings = itemId == R.id.contextSightings
        isRenderingTrailcams = itemId == R.id.contextTrailcams
        isRenderingReservableStands = itemId == R.id.contextStandReservations
        isRenderingTasks = false
        // Before the map is ready only the flags change. The next render then uses them.
        if (pGoogleMap != null) {
            renderFeatures()
        }
    }

    /**
     * Each pass also hides the markers, harvests and sightings outside the filter sheet's dates.
     */
    override fun renderFeatures() {
        // Runs after the base class's drawing, so the date filter applies to the markers that pass
        // has just made.
        super.renderFeatures()
        // Only markers tagged with a MarkerModel are filtered. Other markers keep their
        // visibility.
        markers.valueIterator().forEach { m -> (m.tag as? MarkerModel)?.let { huntMapViewModel.setMapMarkerVisibility(m, it) } }
        (harvestMarkers.valueIterator().asSequence() + sightingMarkers.valueIterator().asSequence()).forEach { m ->
            (m.tag as? SightingModel)?.let { huntMapViewModel.setSightingsMarkerVisibility(m, it) }
        }
    }

    /** Asks the offline map's name; OK downloads the shown area. */
    private fun showOfflineMapNameDialog() {
        val inputView = DialogOfflineMapNameBinding.inflate(layoutInflater)
        val dialog = AlertDialog.Builder(requireContext())
            .setTitle(R.string.name_offline_map_area)
            .setView(inputView.root)
            .setPositiveButton(android.R.string.ok) { _, _ -> downloadOfflineMap(inputView.editText.text.toString(), false) }
            .setNegativeButton(R.string.action_cancel, null)
            .show()
        // OK starts disabled, and only the text watcher added below can change that. So a name has
        // to be typed before OK can first be used.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled = false
        inputView.editText.addTextChangedListener(OfflineMapNameTextWatcher(dialog, inputView, this))
    }

    fun downloadOfflineMap(name: String, shouldOverwrite: Boolean) {
        // With no map nothing is downloaded. Bounds and zoom are read at the time of the call, and
        // the zoom is truncated, so 14.8 becomes 14.
        val map = mGoogleMap ?: return
        mappingViewModel.downloadOfflineMap(
            requireContext(), name, shouldOverwrite, map.projection.visibleRegion.latLngBounds, map.cameraPosition.zoom.toInt()
        )
    }

    /**
     * Looks in the fragment's view first, then in the activity. Returns null when neither has the
     * id, including before the view is created.
     */
    private fun <T : View> findUiView(id: Int): T? =
        view?.findViewById<T>(id) ?: activity?.findViewById(id)

    fun setOnMarkerSelectedListener(listener: OnMarkerSelectedListener?) {
        onMarkerSelectedListener = listener
    }

    fun setOnSightingMarkerSelectedListener(listener: OnSightingMarkerSelectedListener?) {
        onSightingMarkerSelectedListener = listener
    }

    fun setOnLineSelectedListener(listener: OnLineSelectedListener?) {
        onLineSelectedListener = listener
    }

    fun setOnShapeSelectedListener(listener: OnShapeSelectedListener?) {
        onShapeSelectedListener = listener
    }

    fun setOnHuntZoneClickListener(listener: OnHuntZoneClickListener?) {
        onHuntZoneClickListener = listener
    }

    fun setOnBottomNavItemClickListener(listener: OnBottomNavItemClickListener?) {
        onBottomNavItemClickListener = listener
    }

    /**
     * Called after the fragment has switched to the selected item; its result is the selection's.
     */
    fun setOnNavigationItemSelectedListener(listener: ((MenuItem) -> Boolean)?) {
        onNavigationItemSelectedListener = listener
    }

    fun markerClicked(model: MarkerModel) {
        onMarkerSelectedListener?.markerSelected(model)
    }

    fun sightingMarkerClicked(model: SightingModel) {
        onSightingMarkerSelectedListener?.sightingSelected(model)
    }

    fun lineClicked(model: LineModel) {
        onLineSelectedListener?.lineSelected(model)
    }

    fun shapeClicked(model: ShapeModel) {
        onShapeSelectedListener?.shapeSelected(model)
    }

    /**
     * A tap on a marker the fragment owns: a property search result opens its owner sheet and a
     * reservable stand opens the reservation sheet. Other markers are left to the map.
     */
    fun onMarkerClicked(marker: Marker) {
        // Tags are set where markers are added. A reservable stand opens the reservation sheet by
        // its remote id, and any other MarkerModel does nothing here.
        when (val tag = marker.tag) {
            is PropertySearchInfo -> showPropertyOwnerDetailsBottomSheet(tag)
            is MarkerModel -> if (MarkerIconLookup.isReservableStand(tag.mType)) {
                showReserveBottomSheet(tag.remoteId)
            }
        }
    }

    /**
     * A map touch at latLng, as if the user had tapped the map there.
     */
    fun onTouch(latLng: LatLng, marker: Marker?) {
        // Both steps run. A touched marker gets its marker handling, and the activity still
        // receives the point as a map click.
        marker?.let { onMarkerClicked(it) }
        mapActivity?.onMapClick(latLng)
    }

    fun renderMarker(model: MarkerModel): Marker? {
        // A model without a location draws nothing and returns null.
        val location = model.location ?: return null
        val icon = BitmapDescriptorFactory.fromBitmap(
            markerIconProvider.bitmapForTypeAndColor(model.mType, model.appearanceColor)
        )
        // The tag lets onMarkerClicked and the filter pass in renderFeatures find the model again.
        // Returns null when the map is not ready.
        return pGoogleMap?.addMarker(MarkerOptions().position(location).icon(icon))?.also {
            it.tag = model
        }
    }

    fun renderLine(model: LineModel): Polyline? = drawLine(model)

    /**
     * The points of a line, read from its JSON array of {"lat", "lng"} objects.
     */
    private fun linePoints(model: LineModel): List<LatLng> = try {
        // Malformed JSON, or any point missing lat or lng, makes the whole line empty. zoomToLine
        // then does not move the camera.
        val ptsArray = JSONArray(model.dataJson)
        (0 until ptsArray.length()).map { index ->
            val point = ptsArray.getJSONObject(index)
            LatLng(point.getDouble("lat"), point.getDouble("lng"))
        }
    } catch (e: Exception) {
        emptyList()
    }

    fun renderShape(model: ShapeModel): Polygon? = renderPolygon(model)

    fun zoomToMarker(model: MarkerModel, onFinish: () -> Unit) {
        // onFinish only goes to the camera callback, so with no location or no map nothing ever
        // calls it.
        val location = model.location ?: return
        pGoogleMap?.animateCamera(
            CameraUpdateFactory.newLatLngZoom(location, ZOOM_TO_OBJECT), ZoomToMarkerCallback(onFinish)
        )
    }

    fun zoomToSighting(model: SightingModel, onFinish: () -> Unit) {
        // Sightings carry plain lat and lng values, so there is no location to be missing.
        pGoogleMap?.animateCamera(
            CameraUpdateFactory.newLatLngZoom(LatLng(model.lat, model.lng), ZOOM_TO_OBJECT),
            ZoomToSightingCallback(onFinish)
        )
    }

    fun zoomToLine(model: LineModel, onFinish: () -> Unit) {
        // Fits all points with ZOOM_PADDING pixels of margin on each side. A line with no readable
        // points leaves the camera where it is.
        val bounds = boundsOf(linePoints(model)) ?: return
        pGoogleMap?.animateCamera(
            CameraUpdateFactory.newLatLngBounds(bounds, ZOOM_PADDING), ZoomToLineCallback(onFinish)
        )
    }

    fun zoomToShape(model: ShapeModel, onFinish: () -> Unit) {
        // Uses the points of every polygon in the shape's WKT. A missing or unparseable WKT gives
        // no points and no zoom.
        val bounds = boundsOf(renderShapePoints(model)) ?: return
        pGoogleMap?.animateCamera(
            CameraUpdateFactory.newLatLngBounds(bounds, ZOOM_PADDING), ZoomToShapeCallback(onFinish)
        )
    }

    private fun renderShapePoints(model: ShapeModel): List<LatLng> =
        model.wkt?.let { wkt ->
            try {
                // The colors are transparent because these options are only read for their points
                // and never added to the map.
                polygonOptionsList(wkt, Color.TRANSPARENT, Color.TRANSPARENT).flatMap { it.points }
            } catch (e: Exception) {
                null
            }
        } ?: emptyList()

    private fun boundsOf(points: List<LatLng>): LatLngBounds? {
        // LatLngBounds.Builder.build throws when nothing was included, so an empty list returns
        // null instead.
        if (points.isEmpty()) return null
        val builder = LatLngBounds.Builder()
        points.forEach { builder.include(it) }
        return builder.build()
    }

    fun resetCameraPadding() {
        // Removes any map padding, so later camera moves center on the whole view.
        pGoogleMap?.setPadding(0, 0, 0, 0)
    }

    /**
     * Centres the camera on latLng at the current zoom.
     */
    fun moveCameraAt(latLng: LatLng) {
        pGoogleMap?.animateCamera(CameraUpdateFactory.newLatLng(latLng))
    }

    /**
     * Hides or shows everything laid over the map, as when a shared object is on screen.
     */
    fun toggleMainUI(show: Boolean) {
        // GONE rather than INVISIBLE, so the hidden controls free their space for the map.
        val visibility = if (show) View.VISIBLE else View.GONE
        bottomNavigationView?.visibility = visibility
        findUiView<View>(R.id.mapButtons)?.visibility = visibility
        findUiView<View>(R.id.listFilterBottomsheetToggle)?.visibility = visibility
        findUiView<View>(R.id.footerDropShadow)?.visibility = visibility
    }

    /**
     * Back closes the 3D view or an open bottom sheet first; true when it did.
     */
    fun onBackPressed(): Boolean {
        // The 3D view takes priority. If it is visible, an open sheet behind it is left as it is
        // until the next Back.
        val webView = findUiView<WebView>(R.id.webView3d)
        if (webView?.visibility == View.VISIBLE) {
            hideWebView3d()
            return true
        }
        val state = bottomSheetBehavior?.state
        // A collapsed or hidden sheet lets Back pass through. Any other state, such as expanded,
        // half expanded, dragging or settling, is closed.
        if (state != null && state != BottomSheetBehavior.STATE_HIDDEN && state != BottomSheetBehavior.STATE_COLLAPSED) {
            closeBottomSheet()
            return true
        }
        // False tells the caller to handle Back itself.
        return false
    }

    // region 3D view

    @SuppressLint("SetJavaScriptEnabled")
    fun showWebView3d(mapItem: MapItemEntity? = mappingViewModel.selectedMapType.value) {
        val webView = findUiView<WebView>(R.id.webView3d) ?: return
        // Only the first tile layer's URL is loaded. A map type without tile layers opens nothing.
        val url = mapItem?.tileLayers?.firstOrNull()?.url ?: return
        val loading = findUiView<View>(R.id.webView3dLoadingIndicator)
        webView.settings.javaScriptEnabled = true
        // A new client is set on each open. It hides the loading indicator when the page finishes.
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                loading?.visibility = View.GONE
            }
        }
        loading?.visibility = View.VISIBLE
        webView.visibility = View.VISIBLE
        findUiView<View>(R.id.webView3dCloseButton)?.visibility = View.VISIBLE
        webView.loadUrl(url)
    }

    private fun hideWebView3d() {
        findUiView<WebView>(R.id.webView3d)?.apply {
            // Stops loading so a hidden page does not keep fetching.
            stopLoading()
            visibility = View.GONE
        }
        findUiView<View>(R.id.webView3dCloseButton)?.visibility = View.GONE
        findUiView<View>(R.id.webView3dLoadingIndicator)?.visibility = View.GONE
    }

    // endregion

    // region Bottom sheets

    fun closeBottomSheet() {
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
    }

    /**
     * Puts sheetFragment in the bottom sheet and opens it half way once it is attached. The callback
     * made from the attach listener removes the fragment again when the sheet closes.
     */
    private fun showInBottomSheet(
        sheetFragment: Fragment,
        tag: String,
        callback: (FragmentOnAttachListener) -> BottomSheetBehavior.BottomSheetCallback
    ) {
        // Matches by identity, so only this sheet's attach opens the bottom sheet, not some other
        // child fragment.
        val attachListener = FragmentOnAttachListener { _, attached ->
            if (attached === sheetFragment) {
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HALF_EXPANDED
            }
        }
        // Registered before the transaction below, so it is already in place when the fragment
        // attaches.
        childFragmentManager.addFragmentOnAttachListener(attachListener)
        // Each opened sheet adds its own callback to the behavior.
        bottomSheetBehavior?.addBottomSheetCallback(callback(attachListener))
        // commitAllowingStateLoss lets a sheet open even after the state has been saved. Such a
        // change can be lost if the activity is recreated.
        childFragmentManager.beginTransaction()
            .replace(R.id.bottomSheetFragmentContainer, sheetFragment, tag)
            .commitAllowingStateLoss()
    }

    private fun showFilterListBottomSheet() {
        // Without map data no sheet opens.
        val data = huntMapData ?: return
        val sheetType = when (selectedNavBarContext) {
            R.id.contextHarvests -> FilterSheetFilterOptionsListFragment.SheetType.HARVESTS
            R.id.contextSightings -> FilterSheetFilterOptionsListFragment.SheetType.SIGHTINGS
            R.id.contextTrailcams -> FilterSheetFilterOptionsListFragment.SheetType.TRAIL_CAMS
            R.id.contextStandReservations -> {
                // Stand reservations use the reservation sheet instead of a filter list. A null
                // stand id means it opens from the list button, not from a marker.
                showReserveBottomSheet(null)
                return
            }
            else -> FilterSheetFilterOptionsListFragment.SheetType.OBJECTS
        }
        val sheet = FilterListBottomSheetFragment.newInstance(
            data,
            sheetType,
            listener = object : FilterListBottomSheetFragment.Listener {
                // Each pick closes the sheet and then follows the same path as a map tap, so the
                // owner receives it as a selection.
                override fun onMapObjectItemClicked(model: Model) {
                    closeBottomSheet()
                    when (model) {
                        is MarkerModel -> markerClicked(model)
                        is LineModel -> lineClicked(model)
                        is ShapeModel -> shapeClicked(model)
                    }
                }

                override fun onSightingClicked(model: SightingModel) {
                    closeBottomSheet()
                    sightingMarkerClicked(model)
                }

                // Harvests arrive as SightingModel and go to the sighting listener.
                override fun onHarvestClicked(model: SightingModel) {
                    closeBottomSheet()
                    sightingMarkerClicked(model)
                }

                override fun onTrailCamClicked(model: TrailCamPlacementEntityWithPhoto) {
                    closeBottomSheet()
                    // A trail cam pick only moves the camera. No listener is told about it.
                    model.latLong?.let { moveCameraAt(it) }
                }
            }
        )
        showInBottomSheet(sheet, FilterListBottomSheetFragment.TAG) {
            FilterListBottomSheetCallback(sheet, this, it)
        }
    }

    private fun showReserveBottomSheet(standId: Long?) {
        // Gets the stand markers as they are drawn right now, plus the tapped stand's id, which is
        // null when the sheet opens from the list button.
        val sheet = ReserveBottomSheetFragment.newInstance(
            reservableStandMarkers,
            standId,
            bottomSheetBehavior,
            object : ReserveBottomSheetFragment.Listener {
                override fun onReservableStandItemClicked(standWithReservations: ReservableStandWithMarkerData) {
                    standWithReservations.latLong?.let { moveCameraAt(it) }
                }

                override fun onReservationItemClicked(reservation: ReservationWithStandMarkerData) {
                    reservation.latLong?.let { moveCameraAt(it) }
                }

                override fun showInternetAlert() {
                    showObjectDeletedDialog()
                }
            }
        )
        showInBottomSheet(sheet, ReserveBottomSheetFragment.TAG) {
            ReserveStandBottomSheetCallback(sheet, this, it)
        }
    }

    fun showPropertyOwnerDetailsBottomSheet(propertyInfo: PropertySearchInfo) {
        // Wraps the single result as a one-item search response, so the owner sheet shows it just
        // as it would a search result.
        val response = PropertySearchResponse(
            arrayOf(propertyInfo),
            emptyArray<PropertySearchErrors>(),
            PropertySearchMeta(1, 0f, distance = false, area = false)
        )
        val sheet = PropertyOwnerBottomSheetFragment.newInstance(
            response,
            bottomSheetBehavior,
            object : PropertyOwnerBottomSheetFragment.Listener {
                override fun onBackToSearchClicked() {
                    closeBottomSheet()
                }

                // Saving a boundary only closes the sheet here.
                override fun onSaveBoundaryClicked(parcelInfoModel: ParcelInfoModel) {
                    closeBottomSheet()
                }

                override fun onListViewShown(searchResponse: PropertySearchResponse) {}

                // Each detail view clears earlier query shapes, then draws the parcel filled in
                // yellow under the search result's id.
                override fun onDetailViewShown(parcelInfoModel: ParcelInfoModel) {
                    clearVectorQueryObjects()
                    parcelInfoModel.wkt?.let { wkt ->
                        renderVectorQueryPolygons(propertyInfo.id, wkt, Color.YELLOW, true)
                    }
                }
            }
        )
        showInBottomSheet(sheet, PropertyOwnerBottomSheetFragment.TAG) {
            PropertyOwnerBottomSheetCallback(sheet, this, it)
        }
    }

    /**
     * Takes the result of the map search the activity started: a searched place gets a search
     * marker and the search box, property owner results get their markers. An OK from the
     * request to turn location on for recording starts recording the trip.
     */
    @Deprecated("Results come through the activity's onActivityResult")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Returns before the search checks, so this result never reaches them.
        if (requestCode == REQUEST_CHECK_SETTINGS && resultCode == Activity.RESULT_OK) {
            startTraceLineService()
            return
        }
        // Everything after this needs an OK result from the map search that carries data.
        if (requestCode != MappingActivity.MAP_SEARCH_RESULT_CODE || resultCode != Activity.RESULT_OK || data == null) {
            return
        }
        data.getParcelableExtra<MapSearchActivity.Tab>(MapSearchActivity.EXTRA_SAVED_TAB)?.let {
            mappingViewModel.previousSearchTab = it
        }
        data.getParcelableExtra<MapCoordsLocation>(MapSearchActivity.EXTRA_LOCATION_RESULTS)?.let {
            showMapSearchLocation(it)
        }
        // Unparseable JSON or a response without data gives an empty list. The old search markers
        // are removed in either case before the new results are drawn.
        data.getStringExtra(MapSearchActivity.EXTRA_PROPERTY_OWNER_RESULTS)?.let { json ->
            val results = try {
                Gson().fromJson(json, PropertySearchResponse::class.java)?.data?.toList()
            } catch (e: Exception) {
                null
            } ?: emptyList()
            removeSearchMarkers()
            renderPropertyOwnerResults(results)
        }
    }

    /**
     * Marks a searched place and shows the search box, whose save button starts a marker there.
     */
    private fun showMapSearchLocation(location: MapCoordsLocation) {
        // A location missing either coordinate shows nothing and leaves the old markers as they
        // are.
        val latitude = location.latitude ?: return
        val longitude = location.longitude ?: return
        val latLng = LatLng(latitude, longitude)
        removeSearchMarkers()
        // The marker and camera move run in a coroutine on lifecycleScope, after this method
        // returns, and are dropped if the lifecycle ends first.
        lifecycleScope.launch {
            mapSearchMarker = pGoogleMap?.addMarker(getMarkerOptions(latLng))
            pGoogleMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, MINIMUM_ZOOM_LEVEL))
        }
        // Without the search box the pin still appears, but no address or buttons are shown.
        val searchBox = findUiView<View>(R.id.bottomBoxMapSearch) ?: return
        findUiView<TextView>(R.id.bottomBoxMapSearchAddress1)?.text = location.text
        findUiView<TextView>(R.id.bottomBoxMapSearchAddress2)?.text = ""
        findUiView<TextView>(R.id.bottomBoxMapSearchCoords)?.text =
            String.format(Locale.US, "%.5f, %.5f", latitude, longitude)
        findUiView<View>(R.id.bottomBoxMapSearchCancelButton)?.setOnClickListener {
            hideMapSearchBottomBox()
            removeSearchMarkers()
        }
        findUiView<View>(R.id.bottomBoxMapSearchSaveButton)?.setOnClickListener {
            hideMapSearchBottomBox()
            // Save hands the point to the activity to start a new marker there. The search pin
            // stays until removeSearchMarkers runs.
            mapActivity?.addNewMapObjectMarker(latLng)
            mapActivity?.addMarker()
        }
        searchBox.visibility = View.VISIBLE
    }

    fun removeSearchMarkers() {
        // Drawn results are removed from the map before the list is cleared, and the
        // searched-place pin goes last.
        unrenderMapSearchMarkers()
        searchMarkers.clear()
        mapSearchMarker?.remove()
        mapSearchMarker = null
    }

    fun isMapSearchVisible(): Boolean =
        findUiView<View>(R.id.bottomBoxMapSearch)?.visibility == View.VISIBLE

    fun hideMapSearchBottomBox() {
        findUiView<View>(R.id.bottomBoxMapSearch)?.visibility = View.GONE
    }

    fun isReservationsToolSelected(): Boolean =
        selectedNavBarContext == R.id.contextStandReservations

    // endregion

    // region Vector queries

    /**
     * Queries the selected map layer at latLng and shows the result in the vector query sheet.
     */
    fun showPointQuery(latLng: LatLng) {
        // Needs a selected map type. With no map the zoom passed on is 0.0.
        val mapItem = mappingViewModel.selectedMapType.value ?: return
        val zoom = pGoogleMap?.cameraPosition?.zoom?.toDouble() ?: 0.0
        val url = mappingViewModel.getVectorQueryUrl(mapItem.queryUrl ?: "", latLng, zoom)
        // The sheet opens before the pin moves. showVectorQuery clears the last query's polygons
        // but not its pin, which is removed on the next line.
        showVectorQuery(VectorQueryType.MapLayer(latLng, url), mapItem.label, mapItem.title)
        vectorQueryCurrentMarker?.remove()
        vectorQueryMarkerIcon?.let { icon ->
            vectorQueryCurrentMarker = pGoogleMap?.addMarker(
                MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromBitmap(icon))
            )
        }
    }

    /**
     * Looks up the soil types within the shape and shows them in the vector query sheet.
     */
    fun fetchSoilData(model: ShapeModel) {
        val wkt = model.wkt ?: return
        // Soil data has no map label, and its title is the soil data string.
        showVectorQuery(VectorQueryType.SoilData(wkt), null, getString(R.string.soil_data))
    }

    private fun showVectorQuery(type: VectorQueryType, mapLabel: String?, mapTitle: String?) {
        // Every new query starts with an empty polygon map, so ids from the last query are never
        // taken for objects drawn now.
        clearVectorQueryObjects()
        val sheet = VectorQueryBottomSheetFragment.newInstance(
            bottomSheetBehavior,
            object : VectorQueryBottomSheetFragment.Listener {
                override fun onListViewShown(vectorQueryObjects: List<VectorQueryObject>?, vectorQueryType: VectorQueryType) {
                    renderVectorQueryObjects(vectorQueryObjects ?: emptyList())
                }

                override fun onDetailViewShown(vectorQueryObject: VectorQueryObject?, vectorQueryType: VectorQueryType, shouldZoom: Boolean) {
                    vectorQueryObject ?: return
                    // Passing the object as selected as well redraws it filled, even when its
                    // outline is already on the map.
                    renderVectorQueryObjects(listOf(vectorQueryObject), listOf(vectorQueryObject))
                    if (shouldZoom) {
                        zoomToVectorQueryObject(vectorQueryObject)
                    }
                }

                override fun onAddMarkerClicked(vectorQueryObject: VectorQueryObject, vectorQueryType: VectorQueryType) {
                    closeBottomSheet()
                    // Only a map layer query has a point. For soil data this just closes the
                    // sheet.
                    val latLng = (vectorQueryType as? VectorQueryType.MapLayer)?.location ?: return
                    mapActivity?.addNewMapObjectMarker(latLng)
                    mapActivity?.addMarker()
                }

                override fun onAddShapeClicked(vectorQueryObject: VectorQueryObject, vectorQueryType: VectorQueryType) {
                    // An object without geometry leaves the sheet open and adds nothing.
                    val wkt = vectorQueryObject.geometry ?: return
                    closeBottomSheet()
                    // The outline already drawn for this object is handed over with the new shape,
                    // or null when none was drawn.
                    val polygon = vectorQueryPolygons[vectorQueryObject.id]?.firstOrNull()
                    mapActivity?.setMapObject(
                        MapObject.Shape(ShapeModel().apply { this.wkt = wkt }, polygon, isNew = true)
                    )
                }
            }
        )
        showInBottomSheet(sheet, VectorQueryBottomSheetFragment.TAG) {
            VectorQueryBottomSheetCallback(sheet, this, it)
        }
        // The sheet fetches once it has started.
        sheet.bindVectorQuery(type, mapLabel, mapTitle)
    }

    /**
     * Draws every object's polygons; objects in selected are filled, the others only outlined.
     */
    fun renderVectorQueryObjects(
        objects: List<VectorQueryObject>,
        selected: List<VectorQueryObject> = emptyList()
    ) {
        // An object that is already drawn and not selected is left as it is. A selected one is
        // removed and drawn again filled, so selecting the same object twice does not stack
        // polygons.
        objects.forEach { queryObject ->
            val wkt = queryObject.geometry ?: return@forEach
            if (vectorQueryPolygons.containsKey(queryObject.id)) {
                if (!selected.contains(queryObject)) return@forEach
                vectorQueryPolygons.remove(queryObject.id)?.forEach { it.remove() }
            }
            val color = Color.parseColor(queryObject.sanitizedColor)
            renderVectorQueryPolygons(queryObject.id, wkt, color, selected.contains(queryObject))
        }
    }

    private fun renderVectorQueryPolygons(id: Long, wkt: String, color: Int, filled: Boolean) {
        // Fill uses the outline color at alpha 125 of 255, just under half opaque. Outline-only
        // shapes get a transparent fill.
        val fill = if (filled) Color.argb(125, Color.red(color), Color.green(color), Color.blue(color)) else Color.TRANSPARENT
        val polygons = try {
            // A WKT that fails to parse stores an empty list under the id. The object then counts
            // as drawn in renderVectorQueryObjects.
            polygonOptionsList(wkt, color, fill).mapNotNull { pGoogleMap?.addPolygon(it) }
        } catch (e: Exception) {
            emptyList()
        }
        // Replaces any list already stored under the id. The polygons in that old list stay on the
        // map unless the caller removed them first, as renderVectorQueryObjects does.
        vectorQueryPolygons[id] = ArrayList(polygons)
    }

    fun zoomToVectorQueryObject(vectorQueryObject: VectorQueryObject) {
        // An id with no polygons gives an empty list, which yields no bounds, so the camera does
        // not move.
        zoomToVectorQueryPolygonLists(hashMapOf(Pair(vectorQueryObject.id, vectorQueryPolygons[vectorQueryObject.id] ?: ArrayList())))
    }

    fun zoomToVectorQueryPolygonLists(polygonLists: HashMap<Long, ArrayList<Polygon>>) {
        // The points of every polygon in every list form one bounding box.
        val bounds = boundsOf(polygonLists.values.flatten().flatMap { it.points }) ?: return
        pGoogleMap?.animateCamera(
            CameraUpdateFactory.newLatLngBounds(bounds, ZOOM_PADDING), ZoomToVectorQueryPolygonListsCallback()
        )
    }

    fun clearVectorQueryObjects() {
        // Polygons are removed from the map before the map entries are cleared, because clearing
        // the entries alone would leave them drawn.
        vectorQueryPolygons.values.forEach { polygons -> polygons?.forEach { it.remove() } }
        vectorQueryPolygons.clear()
    }

    fun removeVectorQueryCurrentMarker() {
        vectorQueryCurrentMarker?.remove()
        vectorQueryCurrentMarker = null
    }

    // endregion

    // region Weather overlay

    val weatherHoursAdapter = WeatherHoursAdapter()
    /**
     * The LiveData currently observed. It is kept so the observer can be taken off it when
     * observing again or closing the box.
     */
    private var selectedOverlays: LiveData<List<WeatherOverlayEntity>>? = null

    /** The selected overlays' types, lowest first, become the layer the weather tiles show. */
    val selectedOverlayObserver = Observer<List<WeatherOverlayEntity>> { overlays ->
        val types = overlays.sortedWith(WeatherOverlayZIndexComparator()).mapNotNull { it.type?.takeIf(String::isNotEmpty) }
        // Missing and empty types are dropped. If none remain, null is stored instead of a joined
        // string, and the overlay is rebuilt either way. Types rain then wind would be stored as
        // "rain,wind".
        prefs?.edit()?.putString(PREF_LAYER_TYPE, types.takeIf { it.isNotEmpty() }?.joinToString(","))?.apply()
        addWeatherOverlay()
    }

    override fun onMapReady(googleMap: GoogleMap) {
        super.onMapReady(googleMap)
        // An intent can ask for the weather box to open as soon as the map is ready.
        if (activity?.intent?.getBooleanExtra("INTENT_SHOW_WEATHER_OVERLAY", false) == true) {
            showWeatherOverlay()
        }
    }

    /**
     * The weather overlay and its box (layer switches, hours and dates) for Pro users; others see
     * the paywall.
     */
    fun showWeatherOverlay() {
        // Users without Pro access see only the paywall, and the box is not set up.
        if (!mappingViewModel.hasProAccess()) {
            PaywallUtil.showPaywall(requireContext(), SubscriptionProduct.PRO, authorizationDelegate.isLoggedIn())
            return
        }
        val box = findUiView<View>(R.id.bottomToolBoxWeather) ?: return
        val switches = findUiView<RecyclerView>(R.id.overlaySwitchesRecyclerView)
        switches?.layoutManager = LinearLayoutManager(requireContext())
        // Each open creates a new switch adapter and adds another observer of the overlay list.
        switches?.adapter = WeatherOverlaySwitchAdapter(this).also { adapter ->
            weatherOverlayViewModel.getOverlays()
            weatherOverlayViewModel.weatherOverlays?.observe(viewLifecycleOwner) { adapter.setData(it) }
        }
        findUiView<RecyclerView>(R.id.weatherSliderRecyclerView)?.apply {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
            adapter = weatherHoursAdapter
        }
        // Builds WEATHER_HOURS + 1 entries, one per hour from now. The first entry has a null
        // hour; each other entry holds the hour of day and the weekday. At 22:00, entry 3 is hour
        // 1 of the next day.
        weatherHoursAdapter.setData((0..WEATHER_HOURS).map { hours ->
            val time = Calendar.getInstance().apply { add(Calendar.HOUR_OF_DAY, hours) }
            (if (hours == 0) null else time.get(Calendar.HOUR_OF_DAY)) to time.get(Calendar.DAY_OF_WEEK)
        })
        weatherHoursAdapter.setOnItemClickListener(object : WeatherHoursAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) = showWeatherHour(position)
        })
        findUiView<View>(R.id.weatherCurrentButton)?.setOnClickListener { showWeatherHour(0) }
        // Steps one day from the stored hour. showWeatherHour clamps the result, so going back
        // from hour 10 gives 0.
        findUiView<View>(R.id.weatherDateBack)?.setOnClickListener { showWeatherHour(weatherHour() - 24) }
        findUiView<View>(R.id.weatherDateForward)?.setOnClickListener { showWeatherHour(weatherHour() + 24) }
        findUiView<View>(R.id.weatherDateButton)?.setOnClickListener {
            DatePickerDialogWeatherFragment().show(childFragmentManager, DatePickerDialogWeatherFragment::class.java.simpleName)
        }
        findUiView<View>(R.id.weatherDetailedForecastButton)?.setOnClickListener {
            startActivity(Intent(requireContext(), WeatherActivity::class.java))
        }
        // Both controls flip the layer list between shown and hidden. With no list present they do
        // nothing.
        val toggleLayers = View.OnClickListener { switches?.isVisible = switches?.isVisible != true }
        findUiView<View>(R.id.weatherLayersOpenButton)?.setOnClickListener(toggleLayers)
        findUiView<View>(R.id.weatherLayersChevron)?.setOnClickListener(toggleLayers)
        findUiView<View>(R.id.weatherCloseButton)?.setOnClickListener {
            box.visibility = View.GONE
            // Closing stops following the switches and clears the stored layer before the overlay
            // is rebuilt.
            selectedOverlays?.removeObserver(selectedOverlayObserver)
            prefs?.edit()?.putString(PREF_LAYER_TYPE, null)?.apply()
            addWeatherOverlay()
        }
        // Restores the last stored hour, clamped, before the box appears.
        showWeatherHour(weatherHour())
        // Observing the selection also stores its layer types through selectedOverlayObserver.
        updateSelectedWeatherOverlays()
        box.visibility = View.VISIBLE
    }

    /** Observes the selected overlays anew, so the tile layer follows the switches. */
    fun updateSelectedWeatherOverlays() {
        selectedOverlays?.removeObserver(selectedOverlayObserver)
        // Removing the observer first keeps one observation when the box reopens or the LiveData
        // instance changes.
        selectedOverlays = weatherOverlayViewModel.selectedOverlays.also { it.observe(viewLifecycleOwner, selectedOverlayObserver) }
    }

    /**
     * Defaults to 0, meaning now, when nothing is stored or prefs is missing.
     */
    private fun weatherHour(): Int = prefs?.getInt(PREF_WEATHER_OVERLAY_HOURS_OFFSET, 0) ?: 0

    /** Shows the forecast hours from now (0 is now) on the tiles, the hour slider and the date button. */
    private fun showWeatherHour(hours: Int) {
        // Values outside 0..WEATHER_HOURS are clamped: -5 becomes 0 and 130 becomes 120. The
        // clamped value is stored, so the day buttons step from it.
        val hour = hours.coerceIn(0, WEATHER_HOURS)
        prefs?.edit()?.putInt(PREF_WEATHER_OVERLAY_HOURS_OFFSET, hour)?.apply()
        val time = Calendar.getInstance().apply { add(Calendar.HOUR_OF_DAY, hour) }
        // The date button shows the target day in the device locale.
        findUiView<TextView>(R.id.weatherDateButton)?.text = SimpleDateFormat("EEE MMM d", Locale.getDefault()).format(time.time)
        goToRecyclerViewPosition(time)
        weatherHoursAdapter.notifyDataSetChanged()
        addWeatherOverlay()
    }

    /** Scrolls the hour slider to the hour of calendar. */
    fun goToRecyclerViewPosition(calendar: Calendar) {
        // Rounds the gap to whole hours, so 2 h 40 min ahead lands on position 3. Past times clamp
        // to position 0.
        val hours = ((calendar.timeInMillis - System.currentTimeMillis()) / 3_600_000.0).roundToInt()
        findUiView<RecyclerView>(R.id.weatherSliderRecyclerView)?.scrollToPosition(hours.coerceIn(0, WEATHER_HOURS))
    }

    // endregion

    // region Trace line

    public override fun onTraceLineUpdate() {
        // The base class handles the update first, then the toolbox shows the result.
        super.onTraceLineUpdate()
        onTraceLineUpdateUI()
    }

    fun isToolBoxTraceVisible(): Boolean =
        findUiView<View>(R.id.bottomToolBoxTrace)?.visibility == View.VISIBLE

    /**
     * Refreshes the trace toolbox: the record button follows the service, and the saved length
     * follows the trace line.
     */
    fun onTraceLineUpdateUI() {
        val running = TraceLineService.isServiceRunning
        val traceLine = huntMapData?.traceLine ?: emptyList()
        findUiView<TextView>(R.id.bottomBoxTraceRecord)?.isSelected = running
        // Saving is allowed only after recording has stopped and the line has at least two points.
        findUiView<View>(R.id.bottomBoxTraceSaveLine)?.isEnabled = !running && traceLine.size > 1
        // The length is refreshed only while the toolbox is shown.
        if (isToolBoxTraceVisible()) {
            setTraceDistanceUI(traceLine, traceLine.size > 1)
        }
    }

    /**
     * Shows the length along locations in the user's units, or hides the length when visible is
     * false.
     */
    fun setTraceDistanceUI(listLocations: List<LatLng>, visible: Boolean = true) {
        val measurement = findUiView<TextView>(R.id.bottomBoxTraceMeasurement) ?: return
        // INVISIBLE keeps the text's space, so the toolbox layout does not shift.
        measurement.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        // computeLength gives meters along the path, and 0 for fewer than two points.
        measurement.text = getDistanceBasedOnUserPreferences(SphericalUtil.computeLength(listLocations))
    }

    /**
     * length in meters, shown in the trace line unit the user picked.
     */
    fun getDistanceBasedOnUserPreferences(length: Double): String {
        val unit = if (userSettings.units == UnitType.KEY_METRIC) {
            userSettings.traceLineMetricUnits
        } else {
            userSettings.traceLineImperialUnits
        }
        // Falls back to meters when no conversion comes back. The value is shown with two decimals
        // and a point, so 1234.567 reads 1234.57.
        val converted = UnitType(length, UnitType.METER).tryConversionTo(unit) ?: length
        return String.format(Locale.US, "%.2f", converted)
    }

    private fun requestTraceLineService() {
        // A denied permission does nothing, so recording never starts.
        locationPermission(object : OnPermissionResultListener {
            override fun permissionGranted() {
                // Asks for high-accuracy updates every 10 s, and never more often than every 5 s.
                // setAlwaysShow marks location as required for the settings prompt.
                val request = LocationSettingsRequest.Builder()
                    .addLocationRequest(
                        LocationRequest.create()
                            .setInterval(10000)
                            .setFastestInterval(5000)
                            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    )
                    .setAlwaysShow(true)
                    .build()
                val onGranted = TraceLinePermissionGrantedListener(this@HuntMapUIFragment)
                LocationServices.getSettingsClient(requireContext())
                    .checkLocationSettings(request)
                    .addOnSuccessListener { onGranted(it) }
                    .addOnFailureListener { e ->
                        // Location is off: the user is asked to turn it on, and an OK comes back
                        // to onActivityResult under REQUEST_CHECK_SETTINGS.
                        if (e is ResolvableApiException) {
                            // If the prompt cannot be started, the error is ignored and recording
                            // does not start.
                            try {
                                e.startResolutionForResult(requireActivity(), REQUEST_CHECK_SETTINGS)
                            } catch (ignored: IntentSender.SendIntentException) {
                            }
                        }
                    }
            }

            override fun permissionDenied() {}
        })
    }

    // endregion

    interface OnBottomNavItemClickListener {
        /**
         * Called on every bottom navigation selection, before the sheet closes and the map
         * re-renders.
         */
        fun onBottomNavItemClick()
    }

    interface OnHuntZoneClickListener {
        fun onHuntZoneClick()
    }

    interface OnMarkerSelectedListener {
        /**
         * markerClicked forwards to this, including map object picks from the filter list.
         */
        fun markerSelected(model: MarkerModel)
    }

    interface OnSightingMarkerSelectedListener {
        fun sightingSelected(model: SightingModel)
    }

    interface OnLineSelectedListener {
        fun lineSelected(model: LineModel)
    }

    interface OnShapeSelectedListener {
        fun shapeSelected(model: ShapeModel)
    }

    companion object {
        val TAG: String = HuntMapUIFragment::class.java.simpleName

        /**
         * Zoom level for a single marker or sighting.
         */
        private const val ZOOM_TO_OBJECT = 17f
        /**
         * Pixels of margin left around fitted bounds.
         */
        private const val ZOOM_PADDING = 100
        /**
         * Request code under which the location settings result returns to onActivityResult.
         */
        private const val REQUEST_CHECK_SETTINGS = 4083

        /** The last hour of the weather forecast, five days on, as far as the date picker reaches. */
        private const val WEATHER_HOURS = 120
    }
}
