package com.draronor.core.mvvm.mapping.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.preference.PreferenceManager

import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.google.gson.Gson
import com.google.maps.android.PolyUtil
import com.draronor.core.R
import com.draronor.core.activity.ManageHuntAreasActivity
import com.draronor.core.data.gson.VectorQueryObject
import com.draronor.core.data.gson.gis.PropertySearchResponse
import com.draronor.core.data.model.HuntAreaRequestModel
import com.draronor.core.data.model.ParcelInfoModel
import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.data.util.UnitType
import com.draronor.core.fragment.SupportedCountyDialogFragment
import com.draronor.core.fragment.dialog.LatLngDialogFragment
import com.draronor.core.mvvm.delegate.PromotionalMaterialDelegate
import com.draronor.core.mvvm.mapping.HuntAreaMapViewModel
import com.draronor.core.mvvm.mapping.MappingViewModel
import com.draronor.core.mvvm.search.models.MapCoordsLocation
import com.draronor.core.mvvm.subscriptions.models.SubscriptionProduct
import com.draronor.core.mvvm.subscriptions.ui.SubscriptionsActivity
import com.draronor.core.service.intent.HSHuntArea
import com.draronor.core.service.intent.HSUser
import com.draronor.core.util.extensions.showLongToast
import com.kochava.base.ReferralReceiver
import com.vividsolutions.jts.io.WKTReader

import java.util.Locale

import kotlinx.coroutines.launch

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

/**
 * [HuntAreaMapFragment] is responsible for the management &
 - rendering of any Hunt Areas
 */
class HuntAreaMapFragment: HuntAreaRenderFragment(), View.OnClickListener,
    GoogleMap.InfoWindowAdapter {

    /* region Fields
    **************************************************************************************************/

    private val mObserver = object: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {

            ReferralReceiver().onReceive(context, intent)

            val action = intent.action
            // The action is compared case-insensitively. A null action never matches.
            if (action?.equals(HSHuntArea.UPDATE_HUNT_AREAS, true) == true) {
                notifyUpdate()
            }
        }
    }

    /**
     * [mbAddHuntArea] is a value that determines whether or not the "Add Hunt Area"
     *  controls are to be displayed or not.
     */
    private var mbAddHuntArea = false

    /**
     * [mActorMarker] is actual map marker that should be rendered for prompting a
     * valid coordinate for a new Hunt Area. When [mbAddHuntArea] is true,
     * this marker is repositioned to the map click locations or map location
     * from the "Goto Lat/Long" dialog.
     */
    private var mActorMarker: Marker? = null

    /**
     * [mFocusMarker] is the currently focused Hunt Area marker. Its info window is
     * shown or hidden depending on whether it is within the visible map bounds.
     */
    private var mFocusMarker: Marker? = null

    /**
     * [ActionListener] the callback the parent Activity should implement to
     * support the actions required. This is only to support "Create", "Request" and "Update"
     * actions for a Hunt Area. Map rendering and actions are purely managed directly
     * by this Fragment internally.
     */
    var actionListener: ActionListener? = null

    /**
     * [mParcelInfo] parcel information for the selected location. This may or
     * may not contain valid parcel shape information.
     */
    private var mParcelInfo: ParcelInfoModel? = null

    /* endregion **********************************************************************************/

    /* region Controls
    **************************************************************************************************/

    private var bottomBoxManageHuntAreasInfo: LinearLayout? = null
    private var bottomBoxManageHuntAreasInfoOk: TextView? = null

    private var checkboxParcelInfoSave: CheckBox? = null
    private var actionMyLocation: View? = null
    private var toggleAddHuntArea: View? = null

    private var actionParcelInfoInfo: View? = null
    private var actionParcelInfoZoom: View? = null
    private var actionParcelInfoSubscribe: Button? = null
    private var parcelInfoStatusSubscribe: View? = null
    private var parcelInfoStatusQuestion: View? = null
    internal var parcelInfoLoadingSpinner: ProgressBar? = null
    private var parcelInfoStatusAnswer: View? = null
    private var parcelInfoTextOwner: TextView? = null
    private var parcelInfoTextArea: TextView? = null

    private var controlsAddHuntArea: View? = null
    private var actionAddHuntArea: Button? = null
    private var actionAddHuntAreaLatLong: Button? = null
    private var actionAddHuntAreaAddress: Button? = null
    private var actionAddHuntAreaMyLocation: Button? = null
    private var controlsParcelInfo: View? = null

    /* endregion **********************************************************************************/

    /* region ParcelInfo
    **************************************************************************************************/

    /**
     * [parcelQueryUrl]  Parcel Query URL
     */
    internal var parcelQueryUrl: String? = null

    /**
     * [mPolygonList] is when a [Polygon] has been rendered for a specific location
     */
    private var mPolygonList: MutableList<Polygon> = mutableListOf()

    /**
     * [promotionalMaterialDelegate] contains Promotional Material Delegate
     */
    private val promotionalMaterialDelegate: PromotionalMaterialDelegate by inject()

    internal val mappingViewModel: MappingViewModel by sharedViewModel()

    /**
     * [huntAreaMapViewModel] contains LiveData highlighting Map Items
     */
    private val huntAreaMapViewModel : HuntAreaMapViewModel by sharedViewModel()

    /* endregion **********************************************************************************/

    /**
     * [ownerSearchMarkers] holds the markers placed when searching by owner names
     */
    private val ownerSearchMarkers: MutableList<Marker> = mutableListOf()

    /* region Action Listener
    **************************************************************************************************/

    /**
     * [ActionListener] defines an implementation which can resolve different action states
     * for managing Hunt Areas
     */
    interface ActionListener {
        /**
         * [onCreateHuntArea] is executed when a Hunt Area is to be created.
         * A [LatLng] representing the user-intended position, as well as a possible
         * [ParcelInfoModel] is provided.
         * @param location [LatLng]
         * @param parcelInfoModel [ParcelInfoModel]
         */
        fun onCreateHuntArea(location: LatLng, parcelInfoModel: ParcelInfoModel?)

        /**
         * [onRequestHuntArea] is executed when the user attempts to manage an existing
         * Hunt Area Request. The [HuntAreaRequestModel] this marker is managing
         * is provided.
         * @param request [HuntAreaRequestModel] the Hunt Area Request
         */
        fun onRequestHuntArea(request: HuntAreaRequestModel?)

        /**
         * [onUpdateHuntArea] is executed when the user attempts to manage an existing
         * Hunt Area itself. The [HuntAreaExt] this marker is managing
         * is provided.
         * @param huntArea [HuntAreaExt]
         */
        fun onUpdateHuntArea(huntArea: HuntAreaExt)
    }

    /* endregion **********************************************************************************/

    /* region Map Actions
    **************************************************************************************************/

    /**
     * [addHuntAreaMapClick] activated when the map is clicked, and handles the logic for placing a
     * hunt area marker and displaying the correct data about the requested hunt area.
     */
    private val addHuntAreaMapClick = GoogleMap.OnMapClickListener { location ->
        if (mbAddHuntArea) {
            actionParcelInfoInfo?.visibility = View.VISIBLE
            controlsParcelInfo?.visibility = View.VISIBLE

            /* Move Marker */
            if (mActorMarker == null) {
                mActorMarker = mGoogleMap?.addMarker(
                    MarkerOptions()
                        .visible(true)
                        .draggable(true)
                        .position(location)
                        .icon(
                            BitmapDescriptorFactory.fromResource(R.drawable.marker_hunt_area_selected)
                        )
                )
            } else {
                mActorMarker?.position = location
            }

            /* Detect we have shape information */
            var bHasInfo = false
            for (polygon in mPolygonList) {
                // A tap counts as inside a rendered parcel when it lies within some polygon's
                // outer ring and in none of that polygon's holes. The loop stops at the first such
                // polygon, because later iterations would overwrite bHasInfo. Passing false to
                // containsLocation treats the edges as rhumb lines rather than great-circle
                // segments.
                bHasInfo = PolyUtil.containsLocation(location, polygon.points, false)
                if (bHasInfo) {
                    var bInHole = false
                    for (hole in polygon.holes) {
                        bInHole = PolyUtil.containsLocation(location, hole, false)
                        if (bInHole) {
                            break
                        }
                    }

                    if (bInHole) {
                        bHasInfo = false
                    }
                }

                if (bHasInfo) {
                    break
                }
            }

            if (bHasInfo) {
                // A tap inside the parcel already shown keeps the current parcel info and shapes
                // and starts no new lookup. The marker has still moved, but the lat/long label is
                // left as it was.
                return@OnMapClickListener
            } else {
                /* Reset Parcel Information */
                mParcelInfo = null

                for (polygon in mPolygonList) {
                    polygon.remove()
                }
                mPolygonList.clear()

                // Without Pro the question state is shown, and with Pro the answer state is shown.
                // The two views are always set opposite to each other.
                parcelInfoStatusQuestion?.visibility = if (!mappingViewModel.hasProAccess()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

                parcelInfoStatusAnswer?.visibility = if (!mappingViewModel.hasProAccess()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }

                /* Update Information */
                actionAddHuntAreaLatLong?.text = String.format(
                    Locale.US,
                    "%.4f, %.4f",
                    location.latitude,
                    location.longitude
                )

                actionAddHuntArea?.isEnabled = true

                /* Parcel lookup is only available with Pro access */
                if (!mappingViewModel.hasProAccess()) {
                    // Without Pro access the marker and label are updated, but no parcel query is
                    // made.
                    return@OnMapClickListener
                } else {
                    // The parcel lookup runs in the fragment's lifecycleScope, so it is cancelled
                    // when the fragment is destroyed.
                    lifecycleScope.launch {
                        queryHuntAreaMapClick(location)
                    }
                }
            }
        }
    }

    /**
     * [defaultMarkerClick] is intercepted both in [mbAddHuntArea] mode, or not;
     * it handles showing the info window for the specific map marker
     */
    private val defaultMarkerClick = GoogleMap.OnMarkerClickListener { marker ->
        if (mbAddHuntArea) {
            // Owner search markers are told apart only by this string tag. In add mode, tapping
            // one acts like a map tap at its position, which places the actor marker there and
            // runs the parcel lookup.
            if (marker.getTag() == "ownerSearchMarker") {
                addHuntAreaMapClick.onMapClick(marker.position)
                mGoogleMap?.moveCamera(
                    CameraUpdateFactory.newLatLng(marker.position))
            }
        }
        else {
            if (marker == mFocusMarker) {
                // Returning false for the marker that already has focus lets the map run its
                // default handling: it opens the info window and centres on the marker.
                return@OnMarkerClickListener false
            }

            var bFound = false
            for (i in 0 until pMapMarker.size()) {
                if (pMapMarker.valueAt(i) == marker) {
                    if (marker != mFocusMarker) {
                        bFound = true

                        /* Remove Focus */
                        if (mFocusMarker != null) {
                            if (mFocusMarker!!.isInfoWindowShown) {
                                mFocusMarker!!.hideInfoWindow()
                            }
                            mFocusMarker!!.setIcon(
                                BitmapDescriptorFactory.fromResource(R.drawable.marker_hunt_area)
                            )
                        }

                        /* Apply Focus; show info if possible */
                        mFocusMarker = marker
                        if (mFocusMarker != null) {
                            if (mFocusMarker!!.position != null) {
                                // The info window is shown only while the marker lies inside the
                                // visible region. The camera idle listener in onMapReady shows or
                                // hides it as the camera moves.
                                if (mGoogleMap?.projection?.visibleRegion?.latLngBounds
                                        ?.contains(mFocusMarker!!.position) == true
                                ) {
                                    mFocusMarker!!.showInfoWindow()
                                }
                            }
                        }
                        mFocusMarker!!.setIcon(
                            BitmapDescriptorFactory.fromResource(R.drawable.marker_hunt_area_selected)
                        )

                        break
                    }
                }
            }

            /* Was a Hunt Area Request */
            if (!bFound && pMapRequestMarker.containsValue(marker)) {
                actionListener?.onRequestHuntArea(getRequestModelFromMarker(marker))

                return@OnMarkerClickListener true
            }
        }

        // Returning true consumes the click, so the map neither centres on the marker nor opens
        // its info window by itself. Focus and info windows are managed above.
        return@OnMarkerClickListener true
    }

    /**
     * [infoWindowClickListener] we want the click of the info window to redirect to
     * update view
     */
    private val infoWindowClickListener = GoogleMap.OnInfoWindowClickListener { marker ->
        if (!mbAddHuntArea) {
            var currentId: Long = -1

            /* Get Hunt Area */
            for (i in 0 until pMapMarker.size()) {
                if (marker == pMapMarker.valueAt(i)) {
                    currentId = pMapMarker.keyAt(i)
                    break
                }
            }

            // -1 stays when no marker matches, and any id of zero or below is treated as no hunt
            // area.
            if (currentId > 0) {
                for (ext in pListLocation) {
                    if (ext.id == currentId) {
                        actionListener?.onUpdateHuntArea(ext)
                    }
                }
            }
        }
    }

    /* endregion **********************************************************************************/

    /* region Parcel Info
    **************************************************************************************************/

    /**
     * [showVectorQueryObjects] begins the logical process of displaying shape information
     * on the map
     * @param objects   [List<VectorQueryObject?>] the objects query to parse for display
     */
    internal fun showVectorQueryObjects(objects: List<VectorQueryObject?>) {

        mGoogleMap?.setOnMapClickListener(addHuntAreaMapClick)

        if (objects.isNotEmpty()) {
            // Only the first query result is used; any further objects are ignored.
            mParcelInfo = objects.firstOrNull()?.toParcelInfoModel()

            // Owner, area and the save checkbox are filled in only while an actor marker exists.
            // The shapes are still rendered below either way.
            if (mActorMarker != null) {
                mActorMarker?.setIcon(
                    BitmapDescriptorFactory.fromResource(R.drawable.marker_hunt_area_selected)
                )

                /* Owner, Area */
                parcelInfoTextOwner?.text = mParcelInfo?.owner

                mParcelInfo?.area?.let { area ->
                    val acres = UnitType(area, UnitType.METER_SQUARE).tryConversionTo(UnitType.ACRE)
                    parcelInfoTextArea?.text = String.format(
                        Locale.US,
                        "%.2f acres",
                        acres
                    )
                }

                /* Animate States */
                parcelInfoStatusQuestion?.visibility = View.GONE
                parcelInfoStatusAnswer?.visibility = View.VISIBLE

                checkboxParcelInfoSave?.isEnabled = true
                // The checkbox starts checked, so addHuntAreaDialog passes this parcel info to
                // onCreateHuntArea unless the user unchecks it.
                checkboxParcelInfoSave?.isChecked = true
                actionParcelInfoZoom?.visibility = View.VISIBLE

                /* Post Click Action */
                activity?.let { activity ->
                    val intent = Intent("post_parcel_info_click", null, getActivity(), HSUser::class.java).apply {
                        val source = "Manage Hunt Areas"
                        putExtra("extra_parcel_info_click_source", source)
                    }
                    HSUser.enqueueWork(requireActivity(), intent)
                }
            }
        } else {
            /* Owner, Area */
            parcelInfoTextOwner?.text = ""
            parcelInfoTextArea?.text = ""

            /* Animate States */
            parcelInfoStatusQuestion?.visibility = View.GONE
            parcelInfoStatusAnswer?.visibility = View.VISIBLE

            // With no results the checkbox is unchecked and disabled. addHuntAreaDialog then
            // passes null parcel info, and the checkbox listener hides any polygons.
            checkboxParcelInfoSave?.isEnabled = false
            checkboxParcelInfoSave?.isChecked = false
        }

        // When there is no parcel info, or it has no WKT, this only clears the previous shapes.
        renderParcelInfo(mParcelInfo?.wkt)
    }

    /**
     * [renderParcelInfo] displays a known WKT shape from the query result
     * @param wkt [String?]
     * @return    [Boolean] success
     */
    private fun renderParcelInfo(wkt: String?): Boolean {
        /* Clear Previous */
        for (polygon in mPolygonList) {
            // Old shapes are removed first, including when wkt is null or empty. This keeps a
            // previous parcel from staying on the map.
            polygon.remove()
        }
        mPolygonList.clear()

        /* Render Shapes */
        if (wkt != null && wkt.isNotEmpty()) {
            try {
                val WKT = WKTReader()
                // A malformed WKT string makes read throw. That is caught below, and the method
                // then returns false.
                val geometry = WKT.read(wkt)
                if (geometry != null) {
                    // One bounds builder is shared by all parts so that the camera fits the union
                    // of the shapes.
                    val polygonBuilder = LatLngBounds.Builder()

                    val tmpPolygon = mutableListOf<Polygon>()
                    val numGeometries = geometry.numGeometries
                    for (i in 0 until numGeometries) {
                        val polygonOpts = PolygonOptions().apply {
                            strokeColor(
                                ResourcesCompat.getColor(
                                    resources,
                                    R.color.shape_boundary,
                                    requireActivity().theme
                                )
                            )
                            strokeWidth(
                                resources.getDimensionPixelSize(R.dimen.hunt_map_shape_stroke)
                                    .toFloat()
                            )
                            fillColor(
                                ResourcesCompat.getColor(
                                    resources,
                                    R.color.shape_fill_boundary,
                                    requireActivity().theme
                                )
                            )
                        }

                        val g = geometry.getGeometryN(i)
                        // Every part must be a JTS Polygon, as it is for a POLYGON or
                        // MULTIPOLYGON. Any other geometry type throws ClassCastException, which
                        // the catch below handles by returning false.
                        val polygon = g as com.vividsolutions.jts.geom.Polygon
                        val ex = polygon.exteriorRing
                        val coordinates = ex.coordinates
                        for (j in coordinates.indices) {
                            // WKT lists each coordinate as x then y, meaning longitude then
                            // latitude, so y becomes the latitude. For example, "POLYGON((-93.1
                            // 45.0, ...))" gives LatLng(45.0, -93.1).
                            val latLng = LatLng(coordinates[j].y, coordinates[j].x)
                            polygonOpts.add(latLng)
                            polygonBuilder.include(latLng)
                        }

                        val holes = polygon.numInteriorRing
                        if (holes > 0) {
                            /* Check Holes */
                            for (j in 0 until holes) {
                                val ring = polygon.getInteriorRingN(j)
                                val interiorCoordinates = ring.coordinates
                                val holePoints: MutableList<LatLng> = mutableListOf()
                                for (k in interiorCoordinates.indices) {
                                    holePoints.add(
                                        LatLng(
                                            interiorCoordinates[k].y,
                                            interiorCoordinates[k].x
                                        )
                                    )
                                }
                                polygonOpts.addHole(holePoints)
                            }
                        }

                        val temp_polygon = mGoogleMap?.addPolygon(
                            polygonOpts
                        )
                        temp_polygon?.let { tmpPolygon.add(it) }
                    }
                    // mPolygonList is replaced only after every part has been added. This way the
                    // hit test in addHuntAreaMapClick always sees one whole parcel.
                    mPolygonList = tmpPolygon
                    // The bounds cover every ring point of every part, so the camera frames the
                    // whole parcel. build() throws IllegalStateException when no point was
                    // included, for example with an empty geometry, and the catch below handles
                    // that.
                    mGoogleMap?.moveCamera(
                        CameraUpdateFactory.newLatLngBounds(
                            polygonBuilder.build(),
                            resources.getDimensionPixelSize(R.dimen.hunt_map_zoom_padding)
                        )
                    )

                    return true
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return false
    }

    /* endregion **********************************************************************************/

    /**
     * [notifyUpdate] called when a Hunt Area is added, updated, or when the application
     * returns; this ensures correcting rendering in all situations.
     */
    fun notifyUpdate() {
        /* Force Default */
        mbAddHuntArea = false

        /* Reset Markers */
        mActorMarker?.remove()
        mActorMarker = null

        /* Reset Focus */
        if (mFocusMarker?.isInfoWindowShown != true) {
            // The focus info window is reopened here whatever the visible bounds are.
            mFocusMarker?.showInfoWindow()
        }

        /* Grab Availability & Map Areas */
        onLoadData()

        // Markers are rendered after onLoadData has reloaded the data. onUpdateControlState runs
        // last so that its alpha and visibility settings apply to the markers just rendered.
        mGoogleMap?.let { map -> renderMapMarkers(map) }

        /* Adjust Control State */
        onUpdateControlState()
    }

    /**
     * [onLoadData] is executed when a map is ready or when the information
     * should be reloaded for whatever reason.
     */
    override fun onLoadData() {
        super.onLoadData()

        // This only hides the subscribe status. onUpdateControlState is what shows it again when
        // there is no Pro access.
        if (mappingViewModel.hasProAccess()) {
            parcelInfoStatusSubscribe?.visibility = View.GONE
        }
    }

    /**
     * [getInfoContents] attempts to intercept the event for the display of an
     * info window
     * @param marker [Marker]
     * @return       [View?]
     */
    override fun getInfoContents(marker: Marker): View? {
        /* Format Display */
        var windowView: View? = null

        // For markers that are not hunt areas (requests, actor, owner search) this returns null,
        // so the map falls back to its default info contents.
        val model = getLocationModelFrom(marker)
        if (model != null) {
            val infoWindow  = requireActivity().layoutInflater
                .inflate(R.layout.map_info_content_hunt_area, null, false)

            val title = infoWindow.findViewById<TextView>(R.id.textHuntAreaName)
            title.text = model.name

            val locationText = infoWindow.findViewById<TextView>(R.id.text_hunt_area_location)
            locationText.text = String.format(
                Locale.US,
                "%.4f, %.4f",
                model.location?.latitude,
                model.location?.longitude
            )

            windowView = infoWindow
        }

        return windowView
    }

    /**
     * [getLocationModelFrom] returns the correct location model for the selected
     * [Marker]
     * @param marker [Marker]
     * @return       [HuntAreaExt?]
     */
    private fun getLocationModelFrom(marker: Marker): HuntAreaExt? {
        var huntArea: HuntAreaExt? = null

        /* Grab ID */
        var currentId: Long = -1
        for (i in 0 until pMapMarker.size()) {
            if (marker == pMapMarker.valueAt(i)) {
                currentId = pMapMarker.keyAt(i)
                break
            }
        }
        if (currentId > 0) {
            huntArea = pListLocation.firstOrNull{ areaExt -> currentId == areaExt.id}
        }

        return huntArea
    }

    /**
     * [getRequestModelFromMarker] returns the correct request model for the selected
     * [Marker]
     * @param marker [Marker]
     * @return       [HuntAreaRequestModel?]
     */
    private fun getRequestModelFromMarker(marker: Marker): HuntAreaRequestModel? {
        var huntAreaRequest: HuntAreaRequestModel? = null

        /* Grab ID */
        val currentId = pMapRequestMarker.entries.firstOrNull{ entry -> marker == entry.value }?.key

        // A null or empty request id counts as no match.
        if (currentId != null && currentId.isNotEmpty()) {
            huntAreaRequest = pHuntAreaRequests.firstOrNull { locationRequestModel -> currentId == locationRequestModel.id }
        }

        return huntAreaRequest
    }

    /**
     * [focusOnHuntArea] place focus on the explicit Hunt Area for management
     * @param model [HuntAreaExt]
     */
    fun focusOnHuntArea(model: HuntAreaExt) {
        /* Grab Marker */
        var focusMarker: Marker?
        for (i in 0 until pMapMarker.size()) {
            if (model.id != pMapMarker.keyAt(i)) {
                continue
            }

            /* Attempt to Move */
            focusMarker = pMapMarker.valueAt(i)
            val markerPosition = focusMarker.position
            mGoogleMap?.animateCamera(CameraUpdateFactory.newLatLng(markerPosition))

            /* Load Info if possible */
            mbAddHuntArea = false
            // mbAddHuntArea is cleared first so that the click takes the focus branch. The click
            // runs while the camera is still animating, so the info window opens now only if the
            // marker is already visible. Otherwise the camera idle listener opens it once the
            // animation ends.
            defaultMarkerClick.onMarkerClick(focusMarker)

            break
        }
    }

    /* region User Actions
    **************************************************************************************************/

    /**
     * [onClick]
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.action_my_location ->
                myLocationAction()
            R.id.action_parcel_info_subscribe -> {
                /* Get Product ID */
                val product = SubscriptionProduct.PRO

                /* Promo Manager */
                val promoMaterial = PromotionalMaterialDelegate.PromotionalMaterialType.PARCEL.urlSuffix
                if (!promotionalMaterialDelegate.showPromoDialog(product, promoMaterial, requireActivity())) {
                    startActivity(
                        Intent(requireActivity(), SubscriptionsActivity::class.java)
                    )
                }
            }
            R.id.action_parcel_info_zoom -> {
                val builder  = LatLngBounds.Builder()

                // build() throws on an empty builder, so the zoom runs only while shapes exist.
                if (mPolygonList.size > 0) {

                    for (polygon in mPolygonList) {
                        val points = polygon.points

                        for (pt in points) {
                            builder.include(pt)
                        }

                    }

                    mGoogleMap?.moveCamera(
                        CameraUpdateFactory.newLatLngBounds(
                            builder.build(),
                            resources
                                .getDimensionPixelSize(R.dimen.hunt_map_zoom_padding)
                        )
                    )
                }
                // The button stays hidden until the camera starts moving again in add mode with
                // parcel info present.
                actionParcelInfoZoom?.visibility = View.GONE
            }
            R.id.action_add_hunt_area ->
                addHuntAreaDialog()
            R.id.action_add_hunt_area_lat_long ->
                latLngDialog()
            R.id.action_add_hunt_area_address ->
                (activity as? ManageHuntAreasActivity)?.startMapSearchActivity()
            R.id.action_add_hunt_area_my_location ->
                setMarkerMyLocation()
            else -> {}
        }
    }

    /**
     * [onUpdateControlState] decides the correct state for most display elements
     */
    private fun onUpdateControlState() {
        /* Focused on Hunt Areas */
        if (mbAddHuntArea) {
            /* Reset Controls */
            mActorMarker?.isVisible = true
            if (mPolygonList.size > 0) {
                for (polygon in mPolygonList) {
                    polygon.isVisible = true
                }
            }
            // A focused marker loses its selected icon only if its info window was open when add
            // mode began.
            if (mFocusMarker?.isInfoWindowShown == true) {
                mFocusMarker?.hideInfoWindow()
                mFocusMarker?.setIcon(
                    BitmapDescriptorFactory.fromResource(R.drawable.marker_hunt_area)
                )
            }

            /* Enable Click */
            mGoogleMap?.setOnMapClickListener(addHuntAreaMapClick)

            /* Enable Drag */
            mGoogleMap?.setOnMarkerDragListener(object: GoogleMap.OnMarkerDragListener {
                // While the marker is dragged the label follows it live. Releasing it acts as a
                // map tap at the drop point, which reruns the hit test and the parcel lookup.
                override fun onMarkerDragStart(marker: Marker) {
                    actionAddHuntAreaLatLong?.text = String.format(
                        Locale.US,
                        "%.4f, %.4f",
                        marker.position.latitude,
                        marker.position.longitude
                    )
                }

                override fun onMarkerDrag(marker: Marker) {
                    actionAddHuntAreaLatLong?.text = String.format(
                        Locale.US,
                        "%.4f, %.4f",
                        marker.position.latitude,
                        marker.position.longitude
                    )
                }

                override fun onMarkerDragEnd(marker: Marker) {
                    addHuntAreaMapClick.onMapClick(marker.position)
                }
            })
        /* Hunt Areas */
        } else {
            // Outside add mode the parcel shapes and the actor marker are hidden, not removed, so
            // they come back when add mode is entered again.
            if (mPolygonList.size > 0) {
                for (polygon in mPolygonList) {
                    polygon.isVisible = false
                }
            }

            /* Clear Custom Controls */
            mActorMarker?.isVisible = false

            if (mFocusMarker != null) {
                if (mFocusMarker!!.position != null) {
                    if (mFocusMarker!!.isInfoWindowShown != true) {
                        if (mGoogleMap?.projection?.visibleRegion?.latLngBounds?.contains(mFocusMarker!!.position) == true
                        ) {
                            mFocusMarker!!.showInfoWindow()
                        }
                        mFocusMarker!!.setIcon(
                            BitmapDescriptorFactory.fromResource(R.drawable.marker_hunt_area_selected)
                        )
                    }
                }
            }

            /* Disable Click */
            mGoogleMap?.setOnMapClickListener(null)

            /* Disable Drag */
            mGoogleMap?.setOnMarkerDragListener(null)
        }

        /* Set Alpha Levels */
        for (i in 0 until pMapMarker.size()) {
            val marker = pMapMarker.valueAt(i)
            // Existing hunt area markers are dimmed to half opacity in add mode so the actor
            // marker stands out.
            marker.alpha = if (mbAddHuntArea) {
                0.5f
            } else {
                1f
            }
        }

        /* Reset the Toggle State */
        toggleAddHuntArea?.setBackgroundResource(
            if (mbAddHuntArea) {
                R.drawable.hunt_map_button_toggled
            } else {
                R.drawable.hunt_map_button
            }
        )

        /* Toggle Important Controls */
        controlsAddHuntArea?.visibility = if (mbAddHuntArea) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // With no actor marker the lat/long button shows its prompt text instead of coordinates.
        if(mActorMarker == null) {
            actionAddHuntAreaLatLong?.setText(R.string.action_add_hunt_area_lat_long)
        }

        /* Toggle Parcel Info */
        actionParcelInfoInfo?.visibility = if (mbAddHuntArea && mActorMarker != null) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // The zoom button makes sense only when parcel info, and with it shapes, exists.
        actionParcelInfoZoom?.visibility = if (mbAddHuntArea && mParcelInfo != null) {
            View.VISIBLE
        } else {
            View.GONE
        }
        controlsParcelInfo?.visibility = if (mbAddHuntArea && mActorMarker != null) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // Shown whenever there is no Pro access, both inside and outside add mode.
        parcelInfoStatusSubscribe?.visibility = if (mappingViewModel.hasProAccess()) {
            View.GONE
        } else {
            View.VISIBLE
        }
    }

    /* endregion **********************************************************************************/

    /* region Initialization & Setup
    **************************************************************************************************/

    /**
     * [getLayoutID] returns the id of the layout resource to display
     */
    override val layoutID: Int
        get() = R.layout.fragment_hunt_area_map

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val layout = super.onCreateView(inflater, container, savedInstanceState)

        /* Setup UI */
        setupUI(layout)

        return layout
    }

    /**
     * [onViewCreated] called after the menu has been created, or when to restore it's
     * saved state.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        val sharedPref = PreferenceManager.getDefaultSharedPreferences(view.context)

        // The info box shows until it is dismissed here or add mode is toggled once. Both set the
        // same persisted flag.
        if (!sharedPref.getBoolean(HAS_SHOWN_INFO_BOX, false)) {
            bottomBoxManageHuntAreasInfo?.visibility = View.VISIBLE
        }

        bottomBoxManageHuntAreasInfoOk?.setOnClickListener {
            bottomBoxManageHuntAreasInfo?.visibility = View.GONE
            sharedPref.edit()
                .putBoolean(HAS_SHOWN_INFO_BOX, true)
                .apply()
        }

        notifyUpdate()
    }

    /**
     * [setupUI] pull all required controls from their respective identifiers
     */
    private fun setupUI(layout: View?) {
       huntAreaMapViewModel.fetchMapItemsList().observe(viewLifecycleOwner) { list ->
           // Enable the parcel data map
           list.firstOrNull{
               if (mappingViewModel.hasProAccess()) {
                   it.label == GoogleMapViewFragment.MapType.PARCEL_DATA.labelKey
               } else {
                   it.label == GoogleMapViewFragment.MapType.HYBRID.labelKey
               }
           }?.let { item ->
               // Default Map
               mappingViewModel.changeMapType(item)
           }

           // Holds the parcel query URL
           for (item in list){
               // The parcel query URL is kept whatever the access level. If several items match,
               // the last one wins.
               if (item.label == GoogleMapViewFragment.MapType.PARCEL_DATA.labelKey) {
                   parcelQueryUrl = item.queryUrl
               }
           }
       }

        actionMyLocation                = layout?.findViewById(R.id.action_my_location)

        bottomBoxManageHuntAreasInfo    = layout?.findViewById(R.id.bottomBoxManageHuntAreasInfo)
        bottomBoxManageHuntAreasInfoOk  = layout?.findViewById(R.id.bottomBoxManageHuntAreasInfoOk)

        toggleAddHuntArea               = layout?.findViewById(R.id.toggle_add_hunt_area)

        controlsAddHuntArea             = layout?.findViewById(R.id.controls_add_hunt_area)
        actionAddHuntArea               = layout?.findViewById(R.id.action_add_hunt_area)
        actionAddHuntAreaLatLong        = layout?.findViewById(R.id.action_add_hunt_area_lat_long)
        actionAddHuntAreaAddress        = layout?.findViewById(R.id.action_add_hunt_area_address)
        actionAddHuntAreaMyLocation     = layout?.findViewById(R.id.action_add_hunt_area_my_location)

        controlsParcelInfo              = layout?.findViewById(R.id.controls_parcel_info)
        actionParcelInfoInfo            = layout?.findViewById(R.id.action_parcel_info_info)
        actionParcelInfoZoom            = layout?.findViewById(R.id.action_parcel_info_zoom)
        actionParcelInfoSubscribe       = layout?.findViewById(R.id.action_parcel_info_subscribe)
        checkboxParcelInfoSave          = layout?.findViewById(R.id.parcel_info_check_save)
        parcelInfoStatusSubscribe       = layout?.findViewById(R.id.parcel_info_status_subscribe)
        parcelInfoStatusQuestion        = layout?.findViewById(R.id.parcel_info_status_question)
        parcelInfoLoadingSpinner        = layout?.findViewById(R.id.parcel_loading)
        parcelInfoStatusAnswer          = layout?.findViewById(R.id.parcel_info_status_answer)
        parcelInfoTextOwner             = layout?.findViewById(R.id.parcel_info_text_owner)
        parcelInfoTextArea              = layout?.findViewById(R.id.parcel_info_text_area)

        toggleAddHuntArea?.setOnClickListener { view ->
            mbAddHuntArea = !mbAddHuntArea
            onUpdateControlState()

            /* Close the bottom box, it should be known at this point */
            bottomBoxManageHuntAreasInfo?.visibility = View.GONE

            PreferenceManager.getDefaultSharedPreferences(view.context)
                .edit()
                .putBoolean(HAS_SHOWN_INFO_BOX, true)
                .apply()
        }

        // Unchecking only hides the shapes; it does not discard mParcelInfo. addHuntAreaDialog
        // still reads the checkbox to decide whether to pass it on.
        checkboxParcelInfoSave?.setOnCheckedChangeListener { _, isChecked ->
            for (polygon in mPolygonList) {
                polygon.isVisible = isChecked
            }
        }

        /* Set Listeners */
        actionMyLocation?.setOnClickListener(this)
        actionAddHuntArea?.setOnClickListener(this)
        actionAddHuntAreaLatLong?.setOnClickListener(this)
        actionAddHuntAreaAddress?.setOnClickListener(this)
        actionAddHuntAreaMyLocation?.setOnClickListener(this)
        actionParcelInfoSubscribe?.setOnClickListener(this)
        actionParcelInfoZoom?.setOnClickListener(this)
        actionParcelInfoInfo?.setOnClickListener { v ->
            val inflater = requireActivity().layoutInflater
            val contentView = inflater.inflate(R.layout.about_parcel_info, null)

            val popupWindow = PopupWindow(
                contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )

            contentView.findViewById<View>(R.id.dismiss).setOnClickListener { popupWindow.dismiss() }

            contentView.findViewById<View>(R.id.action_supported_counties).setOnClickListener {
                popupWindow.dismiss()

                @Suppress("DEPRECATION")
                fragmentManager?.beginTransaction()?.apply {
                    val fragment = SupportedCountyDialogFragment()
                    // This popup offers no purchase, so the dialog's purchase callback does
                    // nothing.
                    fragment.actionListener = object : SupportedCountyDialogFragment.ActionListener {
                        override fun onPurchase() = Unit
                    }
                    fragment.show(this, "supported_county_dialog")
                }
            }

            popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            popupWindow.isOutsideTouchable = false
            popupWindow.isFocusable = true
            popupWindow.showAtLocation(
                v,
                Gravity.BOTTOM,
                0,
                0
            )
        }
    }

    /**
     * [onOptionsItemSelected] consumes the Help menu item
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_help) {
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * [onMapReady] is executed when the map is actually available & ready to be
     * manipulated
     * @param googleMap [GoogleMap]
     */
    override fun onMapReady(googleMap: GoogleMap) {
        super.onMapReady(googleMap)

        mGoogleMap = googleMap

        googleMap.setOnMarkerClickListener(defaultMarkerClick)

        // Map taps do nothing until add mode is entered, when onUpdateControlState installs
        // addHuntAreaMapClick.
        googleMap.setOnMapClickListener(null)

        googleMap.setInfoWindowAdapter(this)

        googleMap.setOnInfoWindowClickListener(infoWindowClickListener)

        // Any camera move in add mode with parcel info shows the zoom button again, so the user
        // can return to the parcel.
        googleMap.setOnCameraMoveStartedListener {
            if (mbAddHuntArea) {
                if (mParcelInfo != null) {
                    actionParcelInfoZoom?.visibility = View.VISIBLE
                }
            }
        }

        // After each camera move the focus info window is brought into line with visibility: it is
        // shown when the marker is on screen and hidden when it is not.
        googleMap.setOnCameraIdleListener {
            if (mFocusMarker != null) {
                if (mFocusMarker!!.position != null) {

                    /* Check if marker is in the visible bounds of the map */
                    val bInBounds = googleMap.projection.visibleRegion
                        .latLngBounds
                        .contains(mFocusMarker!!.position)

                    /* Check if window is shown already */
                    val bInfoWindowShown = mFocusMarker!!.isInfoWindowShown == true

                    /* Based on the state of the map and the current state of the window,
                    * apply an action if needed to bring them to a sync state.
                    */
                    if (bInBounds && !bInfoWindowShown) {
                        mFocusMarker!!.showInfoWindow()
                    } else if (!bInBounds && bInfoWindowShown) {
                        mFocusMarker!!.hideInfoWindow()
                    }
                }
            }
        }

        // Markers must be rendered by notifyUpdate before pMapMarker is searched below for the
        // default hunt area.
        notifyUpdate()

        /* Initial Zoom onto the Hunt Areas */
        zoomHuntAreasAction(googleMap,false)

        if (pDefaultHuntArea != null) {
            for (i in 0 until pMapMarker.size()) {
                if (pMapMarker.keyAt(i) == pDefaultHuntArea!!.id) {
                    val marker = pMapMarker.valueAt(i)
                    // A default hunt area takes focus as though its marker had been tapped.
                    // Otherwise any marker that already has focus gets its window reopened if it
                    // is on screen.
                    defaultMarkerClick.onMarkerClick(marker)   /* auto-open */
                    break
                }
            }
        } else {
            if (mFocusMarker != null) {
                if (mFocusMarker!!.position != null) {
                    if (googleMap.projection.visibleRegion.latLngBounds.contains(
                            mFocusMarker!!.position)
                    ) {
                        mFocusMarker!!.showInfoWindow()
                    }
                }
            }
        }
    }

    /**
     * [onStart] is called immediately before the fragment starts running
     */
    override fun onStart() {
        super.onStart()

        /* Register the broadcast receiver to update the state of the map data */
        val filter = IntentFilter()
        filter.addAction(HSHuntArea.UPDATE_HUNT_AREAS)
        // Registered in onStart and unregistered in onStop, so broadcasts arrive only while the
        // fragment is started.
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(mObserver, filter)
    }

    /**
     * [onStop] called when the fragment is no longer being used
     */
    override fun onStop() {
        super.onStop()

        /* Cleanup receiver */
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(mObserver)
    }

    /* endregion **********************************************************************************/

    /* region Callbacks
    **************************************************************************************************/

    /**
     * [addHuntAreaDialog] called when the add hunt area dialog is to be executed
     * by the implementer
     */
    private fun addHuntAreaDialog() {
        mActorMarker?.let {
            // Parcel info goes to the listener only while the save checkbox is checked. Without an
            // actor marker nothing happens.
            val parcelInfoModel = if (checkboxParcelInfoSave?.isChecked == true) {
                mParcelInfo
            } else {
                null
            }
            actionListener?.onCreateHuntArea(it.position, parcelInfoModel)
        }
    }

    /**
     * [latLngDialog] called when the lat/lng dialog is to be executed
     * by the implementer
     */
    private fun latLngDialog() {
        @Suppress("DEPRECATION") fragmentManager?.let { manager ->
            val fragment = LatLngDialogFragment()
            fragment.actionListener = object: LatLngDialogFragment.ActionListener {
                override fun onGivenLatLng(latLng: LatLng) {
                    /* Add Marker */
                    addHuntAreaMapClick.onMapClick(latLng)
                    mGoogleMap?.moveCamera(CameraUpdateFactory.newLatLng(latLng))
                }
            }

            // The dialog is pre-filled with the actor marker's position only in add mode.
            if (mbAddHuntArea) {
                mActorMarker?.let {
                    fragment.position = it.position
                }
            }

            fragment.show(manager, "dialog_lat_long")
        }
    }

    /**
     * [setMarkerMyLocation] called when the bottom button is pressed requesting the action
     * to be executed.
     */
    private fun setMarkerMyLocation() {
        locationPermission(object: GoogleMapViewFragment.OnPermissionResultListener {
            @SuppressLint("MissingPermission")
            override fun permissionGranted() {
                val client = try {
                    // If the client cannot be obtained, the request is dropped silently with no
                    // toast.
                    LocationServices.getFusedLocationProviderClient(requireActivity())
                } catch (ex: Exception) {
                    null
                }
                client?.lastLocation?.addOnCompleteListener { task ->
                        if (task.isSuccessful && task.result != null) {
                            // Set the map's camera position to the current location of the device.
                            task.result.let {
                                val currentPosition = LatLng(it.latitude, it.longitude)
                                mGoogleMap?.isMyLocationEnabled = true

                                /* Add Marker */
                                addHuntAreaMapClick.onMapClick(currentPosition)
                                mGoogleMap?.moveCamera(
                                    CameraUpdateFactory.newLatLngZoom(currentPosition, 14.0f)
                                )
                            }
                        } else {
                            activity?.let {
                                it.showLongToast(R.string.location_not_found)
                            }
                        }
                    }
            }

            override fun permissionDenied() {
                activity?.let {
                    it.showLongToast(R.string.permission_generic_denied_location)
                }
            }
        })
    }

    /**
     * [myLocationAction] is the whole process by which we prompt for perms, get the current location,
     * and move the review map automatically to that location.
     */
    private fun myLocationAction() {
        locationPermission(object: GoogleMapViewFragment.OnPermissionResultListener {
            @SuppressLint("MissingPermission")
            override fun permissionGranted() {
                val client = try {
                    LocationServices.getFusedLocationProviderClient(requireActivity())
                } catch (ex: Exception) {
                    null
                }
                client?.lastLocation?.addOnCompleteListener { task ->
                        if (task.isSuccessful && task.result != null) {
                            // Set the map's camera position to the current location of the device.
                            task.result.let {
                                val currentPosition = LatLng(it.latitude, it.longitude)
                                mGoogleMap?.isMyLocationEnabled = true
                                mGoogleMap?.animateCamera(
                                    CameraUpdateFactory.newLatLngZoom(currentPosition, 14.0f)
                                )
                            }
                        } else {
                            activity?.let {
                                it.showLongToast(R.string.location_not_found)
                            }
                        }
                    }
            }

            override fun permissionDenied() {
                activity?.let {
                    it.showLongToast(R.string.permission_generic_denied_location)
                }
            }
        })
    }

    /**
     * [onActivityResult] handle the received intent and properly move the map
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Cancelled results and results without data are ignored for every request code.
        if (resultCode == Activity.RESULT_CANCELED || intent == null) {
            return
        }

        when (requestCode) {
            /* Map search result */
            1001 -> {
                if (resultCode == Activity.RESULT_OK) {
                    /* Force Add Hunt Area */
                    mbAddHuntArea = true

                    /* Remove Owner Search Markers */
                    removeOwnerSearchMarkers()

                    /* Address results*/
                    (intent.extras?.get("location_results") as? MapCoordsLocation?)?.let {
                        /* Add Marker */
                        addHuntAreaMapClick.onMapClick(LatLng(it.latitude ?: 0.0, it.longitude ?: 0.0))
                        mGoogleMap?.moveCamera(
                            CameraUpdateFactory.newLatLng(LatLng(it.latitude ?: 0.0, it.longitude ?: 0.0))
                        )
                    }

                    /* Property Owner Results */
                    (intent.extras?.get("property_owner_results") as? String?)?.let {
                        val response = Gson().fromJson(it, PropertySearchResponse::class.java)
                        // An owner search with no matches changes nothing further.
                        if (response.data.isEmpty()) {
                            return@let
                        }

                        /* Multiple Results */
                        if (response.data.size > 1) {
                            // With several matches no single parcel is selected yet, so the parcel
                            // controls are hidden until a marker is picked.
                            actionParcelInfoInfo?.visibility = View.GONE
                            controlsParcelInfo?.visibility = View.GONE

                            /* Produce Bounds */
                            val bounds = LatLngBounds.Builder()
                            for (propertyInfo in response.data) {
                                //Add a marker
                                val latLng = LatLng(
                                    propertyInfo?.lat ?: 0.0,
                                    propertyInfo?.lon ?: 0.0
                                )
                                val ownerSearchMarker = mGoogleMap?.addMarker(
                                    MarkerOptions()
                                        .visible(true)
                                        .draggable(true)
                                        .position(latLng)
                                        .icon(
                                            BitmapDescriptorFactory.fromResource(R.drawable.marker_hunt_area)
                                        )
                                )
                                if (ownerSearchMarker != null) {
                                    // The tag lets defaultMarkerClick treat these markers as
                                    // selectable search results.
                                    ownerSearchMarker.tag = "ownerSearchMarker"
                                    ownerSearchMarkers.add(ownerSearchMarker)
                                }

                                /* Add Bounds */
                                bounds.include(latLng)
                            }

                            mGoogleMap?.animateCamera(
                                CameraUpdateFactory.newLatLngBounds(
                                    bounds.build(),
                                    resources.getDimensionPixelSize(R.dimen.hunt_map_zoom_padding)
                                )
                            )

                            /* Single Result */
                        } else {
                            /* Add Marker */
                            val latLng = LatLng(
                                response.data[0]?.lat ?: 0.0,
                                response.data[0]?.lon ?: 0.0
                            )

                            // A single match is selected right away, as though the map had been
                            // tapped there.
                            addHuntAreaMapClick.onMapClick(latLng)
                            mGoogleMap?.moveCamera(CameraUpdateFactory.newLatLng(latLng))
                        }
                    }
                }

                return
            }
            else -> {}
        }
    }

    /**
     * Removes the markers from the map as well as from the list, so none are left orphaned.
     */
    fun removeOwnerSearchMarkers() {
        for (ownerSearchMarker in ownerSearchMarkers) {
            ownerSearchMarker.remove()
        }
        ownerSearchMarkers.clear()
    }

    /* endregion **********************************************************************************/

    /* region Info Window Adapter
    **************************************************************************************************/

    //We will only customize the info content for now.
    override fun getInfoWindow(marker: Marker): View? {
        // Returning null keeps the default window frame and lets the map call getInfoContents for
        // the body.
        return null
    }

    /* endregion **********************************************************************************/

    /* region Statics
    **************************************************************************************************/

    companion object {
        /**
         * This preference key records that the hunt area info box was dismissed.
         */
        private const val HAS_SHOWN_INFO_BOX = "HasShownInfoBox"
    }

    /* endregion **********************************************************************************/
}
