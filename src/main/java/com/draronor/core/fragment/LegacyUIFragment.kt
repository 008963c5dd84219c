/*
 * Adds drawer controls on top of the hunt map drawn by HuntMapRenderFeaturesFragment. There is a
 * filter drawer with marker, shape and line toggles and date and time pickers, a list drawer of
 * lines and shapes, a trace line drawer and a land drawer. onCreateView looks up the drawers and
 * pickers, setupUI attaches their listeners, and initializeFilters fills the toggle list. Each
 * later renderMap refreshes the line and shape lists and reapplies the date and time filter to
 * every rendered marker. Toggle state is stored under string tags in both pSavedInstanceState and
 * the view model's filter selection map, and each toggle calls setLocation to redraw.
 */
package com.draronor.core.fragment

import android.animation.Animator
import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat

import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.android.SphericalUtil
import com.draronor.core.R
import com.draronor.core.adapter.LineAdapter
import com.draronor.core.adapter.ShapeAdapter
import com.draronor.core.adapter.spinner.DistanceUnitsAdapter
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.data.model.mapping.LineModel
import com.draronor.core.data.model.mapping.ShapeModel
import com.draronor.core.data.model.mapping.TaskModel
import com.draronor.core.data.model.traceline.TripModel
import com.draronor.core.data.orm.traceline.TripORM
import com.draronor.core.data.util.UnitType
import com.draronor.core.mvvm.mapping.MappingViewModel
import com.draronor.core.mvvm.mapping.ui.GoogleMapViewFragment
import com.draronor.core.mvvm.mapping.ui.HuntMapRenderFeaturesFragment
import com.draronor.core.repository.HuntAreaRepository
import com.draronor.core.service.foreground.TraceLineService
import com.draronor.core.ui.drawer.DragLayout
import com.draronor.core.ui.drawer.DraggedDrawer
import com.vividsolutions.jts.geom.Polygon
import com.vividsolutions.jts.io.ParseException
import com.vividsolutions.jts.io.WKTReader

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlin.math.floor

import org.json.JSONArray

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

import timber.log.Timber

/**
 * Open so subclasses can extend the drawer wiring. It reads pRootView, pGoogleMap, huntMapData,
 * pHuntArea, pSavedInstanceState and the rendered-marker lookups from the superclass. Of those, it
 * assigns only pRootView and pLayoutResID itself.
 */
open class LegacyUIFragment: HuntMapRenderFeaturesFragment() {
    /**
     * Obtained through Koin's sharedViewModel, so the instance is scoped to the host activity and
     * shared with other fragments of that activity rather than owned by this fragment.
     */
    private val mappingViewModel by sharedViewModel<MappingViewModel>()
    /**
     * Injected lazily by Koin. Its only use here is the sync call made when the sync warning's
     * action is tapped in setLocation.
     */
    private val huntAreaRepository: HuntAreaRepository by inject()

    /**
     * Every open, close and closeAllDrawers call goes through this layout, and setupUI
     * dereferences it with !!. The inflated layout must therefore contain R.id.hunt_map.
     */
    protected var uiDragLayout: DragLayout? = null
    /**
     * Any drawer missing from the layout stays null. The filter, trace and land drawers are
     * null-checked before use. The list drawer is dereferenced with !! in setupUI and the drawer
     * listener, so it must exist.
     */
    private var uiFilterDrawer: DraggedDrawer? = null
    private var uiListDrawer: DraggedDrawer? = null
    private var uiTraceDrawer: DraggedDrawer? = null
    private var uiLandDrawer: DraggedDrawer? = null

    /**
     * Each picker keeps its display string in text and its raw value in tag: epoch milliseconds
     * for the two dates, milliseconds since midnight for the two times. The filters test text for
     * emptiness and read tag only when both texts of a pair are non-empty.
     */
    private var uiStartDate: AppCompatTextView? = null
    private var uiEndDate: AppCompatTextView? = null
    private var uiStartTime: AppCompatTextView? = null
    private var uiEndTime: AppCompatTextView? = null
    /**
     * Enabled whenever one of the two ranges is complete, and disabled again when it clears the
     * pickers.
     */
    private var uiButtonClear: Button? = null

    /**
     * initializeLists fills these only while they are non-null. It attaches an adapter the first
     * time the matching data list is non-empty.
     */
    private var uiListViewLines: ListView? = null
    private var uiListViewShapes: ListView? = null

    /**
     * Cache of the inflated filter rows and separators, built once by buildFilterListViews and
     * reused by every later initializeFilters call. The show-all and hide-all handlers walk it
     * with !!, so it must have been built before they are tapped.
     */
    private var mraFilterListViews: MutableList<View>? = null
    /**
     * Created on the first non-empty data and afterwards refilled in place with clear and addAll,
     * so the list views keep the same adapter instance.
     */
    private var mAdapterLines: LineAdapter? = null
    private var mAdapterShapes: ShapeAdapter? = null
    /**
     * Told the device position after myLocationAction finds a last known location. Not called when
     * the lookup fails.
     */
    private var mOnGoUserLocationListener: OnGoUserLocationListener? = null
    /**
     * When set, line and shape taps clear pAnimateCamera before moving the camera, and then report
     * the selection to these listeners.
     */
    private var mOnLineSelectedListener: OnLineSelectedListener? = null
    private var mOnShapeSelectedListener: OnShapeSelectedListener? = null
    /**
     * Called after the trace line service has been asked to stop from the stop button.
     */
    private var mHuntTrackerStopListener: OnHuntTrackerStopListener? = null
    private var mOnDrawerOpenedListener: OnDrawerOpenedListener? = null
    /**
     * Built lazily the first time a trip has at least two trace points, then kept. Later updates
     * only pass it a new length.
     */
    private var mTraceDistanceAdapter: DistanceUnitsAdapter? = null

    /**
     * Always true. It is handed to DistanceUnitsAdapter as its first constructor argument.
     */
    private val mbIsImperial: Boolean = true

    /**
     * Parses the line's dataJson as a JSON array of objects with numeric lat and lng fields and
     * builds bounds around all points. It closes the drawers, fits the camera, then reports the
     * bounds centre to mOnLineSelectedListener. Every exception is logged and ends the handler, so
     * the listener is not told. That covers malformed JSON, a missing key, and an empty array,
     * which makes LatLngBounds.Builder.build throw.
     */
    private val mOnLineClickListener = object : LineAdapter.OnItemClickListener {
        override fun onItemClick(model: LineModel) {
            try {
                val latLngBoundsBuilder = LatLngBounds.builder()
                val jsonArray = JSONArray(model?.dataJson)
                var len = jsonArray.length()

                for (i in 0 until len) {
                    val obj = jsonArray.getJSONObject(i)
                    latLngBoundsBuilder.include(LatLng(obj.getDouble("lat"), obj.getDouble("lng")))
                }

                // This runs before build(), so even a line with no points still closes the drawers
                // before the exception is thrown and logged.
                uiDragLayout!!.closeAllDrawers(true)
                val latLngBounds = latLngBoundsBuilder.build()
                // pAnimateCamera is cleared ahead of the setCameraPosition call only when a line
                // listener is registered. Without one, the flag keeps whatever value it already
                // had.
                if (mOnLineSelectedListener != null) {
                    pAnimateCamera = false
                }
                // The bounds are fitted into a viewport the size of the screen from pResources,
                // with pResources.cameraPadding as the pixel margin on each side.
                setCameraPosition(
                    CameraUpdateFactory.newLatLngBounds(
                        latLngBounds,
                        pResources!!.screenWidth,
                        pResources!!.screenHeight,
                        pResources!!.cameraPadding
                    )
                )

                if(mOnLineSelectedListener != null){
                    mOnLineSelectedListener?.lineSelected(
                        latLngBounds.center,
                        model!!
                    )
                }

            }catch (e: Exception){
                Timber.d(e)
            }
        }
    }

    /**
     * Reads the shape's WKT with JTS and includes the exterior ring of every part in one bounds
     * box. It closes the drawers and fits the camera. Unlike the line handler, the listener call
     * sits outside the try block, so mOnShapeSelectedListener is told even when the WKT fails to
     * parse. In that case center is null, because it is assigned only after build().
     */
    private val mOnShapeClickListener = object : ShapeAdapter.OnItemClickListener{
        override fun onItemClick(model: ShapeModel) {
            var latLngBoundsCenter: LatLng? = null

            try{
                val latLngBoundsBuilder = LatLngBounds.Builder()
                val wktReader = WKTReader()
                val geometry = wktReader.read(model?.wkt)

                for(i in 0 until geometry.numGeometries){
                    // Every part is cast to Polygon, so multi-part geometries must be made of
                    // polygons. Holes do not affect the bounds because only the exterior ring is
                    // read.
                    val nthGeomtry = geometry.getGeometryN(i) as Polygon
                    val exteriorRingCoords = nthGeomtry.exteriorRing.coordinates

                    for(coordinate in exteriorRingCoords){
                        // JTS coordinates hold x as longitude and y as latitude, so they are
                        // swapped into LatLng's latitude-first order.
                        latLngBoundsBuilder.include(LatLng(coordinate.y, coordinate.x))
                    }
                }

                uiDragLayout!!.closeAllDrawers(true)
                if(mOnShapeSelectedListener != null){
                    pAnimateCamera = false
                }

                val latLngBounds = latLngBoundsBuilder.build()
                latLngBoundsCenter = latLngBounds.center
                setCameraPosition(
                    CameraUpdateFactory.newLatLngBounds(
                        latLngBounds,
                        pResources!!.screenWidth,
                        pResources!!.screenHeight,
                        pResources!!.cameraPadding
                    )
                )
            }catch (e: ParseException){
                Timber.d(e)
            }

            // model is non-null by the parameter type, so in practice this only checks that a
            // shape listener has been registered.
            if(model != null && mOnShapeSelectedListener != null){
                mOnShapeSelectedListener?.shapeSelected(
                    latLngBoundsCenter,
                    model
                )
            }
        }
    }

    /**
     * Replaces any earlier listener. Only one receiver of user positions is kept.
     */
    fun setOnGoUserLocationListener(listener: OnGoUserLocationListener){
        mOnGoUserLocationListener = listener
    }

    /**
     * Returns the primary keys of map markers that the date and time filter excludes, as a new
     * list on each call. Only huntMapData.markers are examined; harvests, sightings and tasks are
     * not. The date and time rules match onFilterMarkers, except that the time bounds here are
     * inclusive at both ends.
     */
    override fun getFilteredMarkerIDs(): MutableList<Long> {
        if(uiFilterDrawer == null)
            // With no filter drawer in the layout, no marker key is returned.
            return mutableListOf()

        val result = mutableListOf<Long>()

        // Check if the start and end dates have been set, if not null the timestamps to 0
        val hasDates = uiStartDate!!.text.toString().isNotEmpty() && uiEndDate!!.text.toString().isNotEmpty()
        // A range counts only when both of its fields show text, so a single picked start date or
        // start time has no effect.
        val hasTimes = uiStartTime!!.text.toString().isNotEmpty() && uiEndTime!!.text.toString().isNotEmpty()

        // Get the users select date/time period
        val (filterStartDate, filterEndDate) = if(hasDates){
            // The casts rely on each picker setting tag at the same moment as text. If the chosen
            // end day comes before the start day, the pair is reordered to (end day 23:59:59.999,
            // start day 00:00:00.000). Both picked days then fall outside the range.
            val startDate = uiStartDate!!.tag as Long
            val endDate = uiEndDate!!.tag as Long
            Pair(startDate.coerceAtMost(endDate), startDate.coerceAtLeast(endDate))
        }
        else
            Pair(0L, 0L)

        val (filterStartTime, filterEndTime) = if(hasTimes){
            // Ordering the pair means a window picked as 22:00 to 02:00 becomes 02:00 to 22:00. A
            // window that crosses midnight is therefore evaluated as its daytime complement.
            val startTime = uiStartTime!!.tag as Long
            val endTime = uiEndTime!!.tag as Long
            Pair(startTime.coerceAtMost(endTime), startTime.coerceAtLeast(endTime))
        }
        else
            Pair(0L,0L)

        // A null marker list becomes an empty one, giving an empty result. Markers with no
        // rendered map marker are skipped, so only keys of markers currently drawn can be
        // returned.
        val markers = huntMapData?.markers ?: mutableListOf()
        for (mModel in markers) {
            val marker = getRenderedMapMarker(mModel.primaryKey) ?: continue
            // If the result already contains the marker key, skip this marker
            if(result.contains(mModel.primaryKey))
                // Duplicate primary keys in the marker list are added only once.
                continue

            // If dates have been selected, check the marker against the selected date
            if(hasDates && (mModel.msTime < filterStartDate || mModel.msTime > filterEndDate)){
                // Then it needs to be filtered out
                result.add(mModel.primaryKey)
            }

            // Now to process the marker against the selected times, unless it has already been
            // filtered out
            if(hasTimes && !result.contains(mModel.primaryKey)){
                // Determine the marker hour/minute time
                val modelHour = floor(filterStartTime / 1000.0 / 60 / 60).toInt()
                // The window is built on the marker's own day. The calendar starts at the marker's
                // timestamp and only hour and minute are replaced, so the marker's seconds and
                // milliseconds carry over. For example, start tag 23,400,000 gives hour
                // floor(23,400,000 / 3,600,000) = 6 and minute (23,400,000 − 21,600,000) / 60,000
                // = 30. A marker at 07:15:20 then gets a window start of 06:30:20 on its day.
                val calendarModel = Calendar.getInstance()
                calendarModel.timeInMillis = mModel.msTime
                calendarModel[Calendar.HOUR_OF_DAY] = modelHour
                calendarModel[Calendar.MINUTE] = ((filterStartTime - modelHour * 60 * 60 * 1000) / (60 * 1000)).toInt()
                val startTimeMs = calendarModel.timeInMillis

                // The same calendar is reused for the end bound by overwriting its hour and
                // minute. startTimeMs was already copied out, so reusing the instance does not
                // change it.
                val filterEndHour = floor(filterEndTime / 1000.0 / 60 / 60).toInt()
                calendarModel[Calendar.HOUR_OF_DAY] = filterEndHour
                calendarModel[Calendar.MINUTE] = ((filterEndTime - filterEndHour * 60 * 60 * 1000) / (60 * 1000)).toInt()
                val endTimeMs = calendarModel.timeInMillis
                // Both ends are inclusive here: a marker exactly at the window's start or end
                // stays off the returned list.
                if(mModel.msTime < startTimeMs || mModel.msTime > endTimeMs)
                    result.add(mModel.primaryKey)
            }
        }

        return result;
    }

    /**
     * pLayoutResID is assigned here, before onCreateView runs, so the value is in place when
     * super.onCreateView is called.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pLayoutResID = R.layout.fragment_hunt_map_render_ui
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The superclass produces pRootView. findViewById returns null for any id the layout
        // lacks, which is how the optional drawers and pickers end up null.
        pRootView = super.onCreateView(inflater, container, savedInstanceState)

        pRootView?.apply {
            uiDragLayout = findViewById(R.id.hunt_map)
            uiFilterDrawer = findViewById(R.id.hunt_map_drawer_filter)
            uiListDrawer = findViewById(R.id.hunt_map_drawer_list)
            uiTraceDrawer = findViewById(R.id.hunt_map_drawer_trace_line)
            uiLandDrawer = findViewById(R.id.hunt_map_drawer_land)

            uiStartDate = findViewById(R.id.hunt_map_filter_start_date)
            uiEndDate = findViewById(R.id.hunt_map_filter_end_date)
            uiStartTime = findViewById(R.id.hunt_map_filter_start_time)
            uiEndTime = findViewById(R.id.hunt_map_filter_end_time)

            uiButtonClear = findViewById(R.id.hunt_map_filter_clear)

            // setupUI runs before initializeFilters builds mraFilterListViews. This is safe
            // because the show-all and hide-all handlers only read that cache when clicked.
            setupUI()
            initializeFilters(inflater)
        }

        return pRootView
    }

    /**
     * After the superclass has applied the area, this refreshes the sync warning snackbar, if the
     * layout has one, and attaches its sync action.
     */
    override fun setLocation(model: HuntAreaExt) {
        super.setLocation(model)

        // If there is a pRootView and a snackbar is present
        pRootView?.apply {
            // The snackbar is shown only when the area has never been synced (lastSync equals 0)
            // and its remoteID is non-null, non-empty and not "0". Any other area, including a
            // null pHuntArea, gets it hidden.
            if(findViewById<View>(R.id.snackbar_sync_warning) != null) {
                // If the model ID isn't set, then this is a new hunt area and cant sync yet as it
                // doesnt exist in the remote system
                if( pHuntArea != null &&
                    pHuntArea!!.lastSync == 0L &&
                    pHuntArea!!.remoteID != null &&
                    !pHuntArea!!.remoteID!!.isEmpty() &&
                    pHuntArea!!.remoteID != "0" ) {

                    // Show the snackbar
                    pRootView!!.findViewById<View>(R.id.snackbar_sync_warning).visibility = View.VISIBLE

                    // The sync action hides the snackbar before calling syncHuntArea with the area
                    // id. Each setLocation call that meets the condition sets this click listener
                    // again, replacing the previous one.
                    val ivSync = pRootView!!.findViewById<View>(R.id.action_home_sync)
                    ivSync?.setOnClickListener {
                        pRootView!!.findViewById<View>(R.id.snackbar_sync_warning).visibility = View.GONE
                        pHuntArea?.let {
                            huntAreaRepository.syncHuntArea(it.id, false)
                        }
                    }
                }
                else
                    pRootView!!.findViewById<View>(R.id.snackbar_sync_warning).visibility = View.GONE
            }
        }
    }

    /**
     * The lists and the date and time filter depend on huntMapData, so they are refreshed after
     * the superclass render, and only when a GoogleMap instance is present.
     */
    override fun renderMap() {
        super.renderMap()

        // Now that the hunt instance is set, we can load the list of shapes, markers, etc for the
        // respective lists
        if(pGoogleMap != null) {
            // Lets make sure the lists are up to date with the current data
            initializeLists()

            // Make sure the markers currently displaying are up to date with the current selection
            // of filters
            onFilterMarkers()
        }
    }

    /**
     * Public so outside callers can push a trace line change. The drawer listener also calls it
     * whenever the trace drawer opens or the trace or land drawer closes.
     */
    public override fun onTraceLineUpdate() {
        super.onTraceLineUpdate()
        onTraceLineUpdateUI()
    }

    /**
     * Derives three mutually exclusive states from TraceLineService.isServiceRunning, the current
     * trip and the trace point count. It then shows or hides the start, stop and add buttons, the
     * progress and status views and the distance spinner to match.
     */
    private fun onTraceLineUpdateUI(){
        // Determine if the service is running
        val serviceRunning = TraceLineService.isServiceRunning

        // In order to render the UI properly we have to have a few things
        // 1. Is the trace line service running.
        //   a. If running render the stop button a set the drawer content to "hunt tracker"
        //   b. If not running fall to the following
        // 2. If the trip is "dismissed" or has too few points then its ready to start a new trip.
        //   a. Show the start button and set drawer content to "ready"
        // 3. We have a trip and it contains a trace line.
        //   a. Show the "add" or "clear" buttons and populate the trace line displays (total
        //      distance, etc).
        // So for the code below serviceRunning = #1
        //                       isReadyToStartTrip = #2
        //                       isReadyToAddOrClear = #3
        val currentTrip = huntMapData?.curTrip
        val traceLineSize = huntMapData?.traceLine?.size ?: 0
        // For example: service stopped, trip not dismissed, one point gives the start state. The
        // same trip with five points gives the add/clear state. While the service is running, both
        // flags are false regardless of the trip.
        val isReadyToStartTrip = !serviceRunning && (currentTrip == null || currentTrip.dismissed || traceLineSize < 2)
        val isReadyToAddOrClear = !serviceRunning && currentTrip != null && !currentTrip.dismissed && traceLineSize > 1

        // Nothing changes unless the trace drawer exists. Inside, every view is fetched with !!,
        // so all these ids must be in the layout whenever the trace drawer is.
        if (uiTraceDrawer != null) {
            // Buttons
            pRootView!!.findViewById<View>(R.id.action_trace_line_start).visibility = if(isReadyToStartTrip)
                View.VISIBLE
            else
                View.GONE

            pRootView!!.findViewById<View>(R.id.action_trace_line_stop).visibility = if(serviceRunning)
                View.VISIBLE
            else
                View.GONE

            pRootView!!.findViewById<View>(R.id.action_hunt_tracker_add_line).visibility = if(isReadyToAddOrClear)
                View.VISIBLE
            else
                View.GONE

            // Even if its visible, the clear button should be disabled if the trace line size is
            // less than/equal to 1
            pRootView!!.findViewById<View>(R.id.action_trace_line_clear).isEnabled = isReadyToAddOrClear

            // The progress view and the stop button share one rule: both are visible exactly while
            // the service runs.
            pRootView!!.findViewById<View>(R.id.hunt_tracker_progress).visibility = if(serviceRunning)
                View.VISIBLE
            else
                View.GONE

            pRootView!!.findViewById<View>(R.id.hunt_tracker_show_ready).visibility = if(isReadyToStartTrip)
                View.VISIBLE
            else
                View.GONE

            pRootView!!.findViewById<View>(R.id.hunt_tracker_show_complete).visibility = if(isReadyToAddOrClear)
                View.VISIBLE
            else
                View.GONE

            // In the start state the distance spinner is hidden, and the status shows the ready
            // text instead of a point count.
            if(isReadyToStartTrip){
                pRootView!!.findViewById<TextView>(R.id.hunt_tracker_status).setText(R.string.trace_line_is_ready)

                pRootView!!.findViewById<View>(R.id.hunt_tracker_distance).visibility =
                    View.GONE
            }
            else if(serviceRunning || isReadyToAddOrClear){
                // While recording, the distance appears only after a second point arrives, since a
                // single point has no length.
                pRootView!!.findViewById<View>(R.id.hunt_tracker_distance).visibility =
                    if(traceLineSize >= 2)
                        View.VISIBLE
                    else
                        View.GONE

                // If we have a ready to add/clear trip, and have an insufficient trace line length
                // it needs to be cleared/unusable.
                if(isReadyToAddOrClear && traceLineSize < 2) {
                    pRootView!!.findViewById<TextView>(R.id.hunt_tracker_status)
                        .setText(R.string.trace_line_complete_no_data)
                }
                else {
                    // Update the number of points being tracked
                    pRootView!!.findViewById<TextView>(R.id.hunt_tracker_status).text =
                        resources.getQuantityString(
                            R.plurals.trace_line_progress_format,
                            traceLineSize,
                            traceLineSize
                        )
                }
            }

            // The distance spinner is updated whenever the trip is not dismissed and has at least
            // two points, including while recording. The adapter is created once with a base of
            // 1.0 in UnitType.METER and then kept.
            if(currentTrip != null && !currentTrip.dismissed){
                val traceLineLength = huntMapData?.traceLine?.size ?: 0
                if(traceLineLength > 1){
                    if(mTraceDistanceAdapter == null) {
                        mTraceDistanceAdapter =
                            DistanceUnitsAdapter(
                                mbIsImperial,
                                1.0,
                                UnitType.METER
                            )
                        (pRootView!!.findViewById<View>(R.id.hunt_tracker_distance) as Spinner).adapter =
                            mTraceDistanceAdapter
                    }

                    // SphericalUtil.computeLength sums the geodesic lengths of consecutive
                    // segments in metres. For example, three points 100 m and then 50 m apart give
                    // 150.0.
                    mTraceDistanceAdapter!!.setData(SphericalUtil.computeLength(huntMapData?.traceLine))
                }
            }
        }
    }

    /**
     * Applies the date and time filter by setting isVisible on each rendered map marker. When the
     * matching layers are drawn, it does the same for harvest, sighting and task markers. With
     * neither range complete, every rendered marker is made visible, which is how the clear button
     * undoes the filter. It only changes visibility and returns nothing, unlike
     * getFilteredMarkerIDs.
     */
    private fun onFilterMarkers() {
        if(uiFilterDrawer == null)
            return;

        // Check if the start and end dates have been set, if not null the timestamps to 0
        val hasDates = uiStartDate!!.text.toString().isNotEmpty() && uiEndDate!!.text.toString().isNotEmpty()
        val hasTimes = uiStartTime!!.text.toString().isNotEmpty() && uiEndTime!!.text.toString().isNotEmpty()

        // Get the users select date/time period
        val (filterStartDate, filterEndDate) = if(hasDates){
            val startDate = uiStartDate!!.tag as Long
            val endDate = uiEndDate!!.tag as Long
            Pair(startDate.coerceAtMost(endDate), startDate.coerceAtLeast(endDate))
        }
        else
            Pair(0L, 0L)

        val (filterStartTime, filterEndTime) = if(hasTimes){
            val startTime = uiStartTime!!.tag as Long
            val endTime = uiEndTime!!.tag as Long
            Pair(startTime.coerceAtMost(endTime), startTime.coerceAtLeast(endTime))
        }
        else
            Pair(0L,0L)

        val markers = huntMapData?.markers ?: mutableListOf()
        for (mModel in markers) {
            // Only markers that have a rendered map marker are visited. Others are left alone.
            val marker = getRenderedMapMarker(mModel.primaryKey) ?: continue

            // If dates have been selected, check the marker against the selected date
            if(hasDates){
                // The date test is inclusive at both ends. The pickers store start of day and end
                // of day, so the whole of each picked day counts.
                if(mModel.msTime >= filterStartDate && mModel.msTime <= filterEndDate){
                    if(!hasTimes){
                        marker.isVisible = true
                        continue
                    }

                    // Determine the marker hour/minute time
                    val modelHour = floor(filterStartTime / 1000.0 / 60 / 60).toInt()
                    val calendarModel = Calendar.getInstance()
                    calendarModel.timeInMillis = mModel.msTime
                    calendarModel[Calendar.HOUR_OF_DAY] = modelHour
                    calendarModel[Calendar.MINUTE] = ((filterStartTime - modelHour * 60 * 60 * 1000) / (60 * 1000)).toInt()
                    val startTimeMs = calendarModel.timeInMillis

                    val filterEndHour = floor(filterEndTime / 1000.0 / 60 / 60).toInt()
                    calendarModel[Calendar.HOUR_OF_DAY] = filterEndHour
                    calendarModel[Calendar.MINUTE] = ((filterEndTime - filterEndHour * 60 * 60 * 1000) / (60 * 1000)).toInt()
                    val endTimeMs = calendarModel.timeInMillis
                    // Here the window is start + 1 ms inclusive to end exclusive. A marker exactly
                    // at either boundary is hidden. For example, with a 06:30 start, a marker at
                    // 06:30:00.000 gets a window start of 06:30:00.000 and fails msTime >= start +
                    // 1.
                    marker.isVisible = (mModel.msTime >= (startTimeMs + 1)) && (mModel.msTime < endTimeMs)
                }
                else
                    marker.isVisible = false
            }
            else if(!hasTimes){
                // With no complete range, the marker is simply shown.
                marker.isVisible = true
                continue
            }
            else{
                // Determine the marker hour/minute time
                val modelHour = floor(filterStartTime / 1000.0 / 60 / 60).toInt()
                // With only a time range, the window is applied on whatever day the marker falls,
                // so the same clock hours are kept across all days.
                val calendarModel = Calendar.getInstance()
                calendarModel.timeInMillis = mModel.msTime
                calendarModel[Calendar.HOUR_OF_DAY] = modelHour
                calendarModel[Calendar.MINUTE] = ((filterStartTime - modelHour * 60 * 60 * 1000) / (60 * 1000)).toInt()
                val startTimeMs = calendarModel.timeInMillis

                val filterEndHour = floor(filterEndTime / 1000.0 / 60 / 60).toInt()
                calendarModel[Calendar.HOUR_OF_DAY] = filterEndHour
                calendarModel[Calendar.MINUTE] = ((filterEndTime - filterEndHour * 60 * 60 * 1000) / (60 * 1000)).toInt()
                val endTimeMs = calendarModel.timeInMillis

                marker.isVisible = (mModel.msTime >= (startTimeMs + 1)) && (mModel.msTime < endTimeMs)
            }
        }

        // If we are filtering harvests
        if(isRenderingHarvests){
            // Harvest filters
            val harvests = huntMapData?.harvests ?: mutableListOf()
            // Harvests follow the same three cases as map markers, tested on timeCreated instead
            // of msTime and looked up through getRenderedHarvestMarker.
            for (harvestModel in harvests) {
                val marker = getRenderedHarvestMarker(harvestModel.primaryKey) ?: continue

                // If dates have been selected, check the marker against the selected date
                if(hasDates){
                    if(harvestModel.timeCreated >= filterStartDate && harvestModel.timeCreated <= filterEndDate){
                        if(!hasTimes){
                            marker.isVisible = true
                            continue
                        }

                        // Determine the marker hour/minute time
                        val modelHour = floor(filterStartTime / 1000.0 / 60 / 60).toInt()
                        val calendarModel = Calendar.getInstance()
                        calendarModel.timeInMillis = harvestModel.timeCreated
                        calendarModel[Calendar.HOUR_OF_DAY] = modelHour
                        calendarModel[Calendar.MINUTE] = ((filterStartTime - modelHour * 60 * 60 * 1000) / (60 * 1000)).toInt()
                        val startTimeMs = calendarModel.timeInMillis

                        val filterEndHour = floor(filterEndTime / 1000.0 / 60 / 60).toInt()
                        calendarModel[Calendar.HOUR_OF_DAY] = filterEndHour
                        calendarModel[Calendar.MINUTE] = ((filterEndTime - filterEndHour * 60 * 60 * 1000) / (60 * 1000)).toInt()
                        val endTimeMs = calendarModel.timeInMillis
                        marker.isVisible = (harvestModel.timeCreated >= (startTimeMs + 1)) && (harvestModel.timeCreated < endTimeMs)
                    }
                    else
                        marker.isVisible = false
                }
                else if(!hasTimes){
                    marker.isVisible = true
                    continue
                }
                else{
                    // Determine the marker hour/minute time
                    val modelHour = floor(filterStartTime / 1000.0 / 60 / 60).toInt()
                    val calendarModel = Calendar.getInstance()
                    calendarModel.timeInMillis = harvestModel.timeCreated
                    calendarModel[Calendar.HOUR_OF_DAY] = modelHour
                    calendarModel[Calendar.MINUTE] = ((filterStartTime - modelHour * 60 * 60 * 1000) / (60 * 1000)).toInt()
                    val startTimeMs = calendarModel.timeInMillis

                    val filterEndHour = floor(filterEndTime / 1000.0 / 60 / 60).toInt()
                    calendarModel[Calendar.HOUR_OF_DAY] = filterEndHour
                    calendarModel[Calendar.MINUTE] = ((filterEndTime - filterEndHour * 60 * 60 * 1000) / (60 * 1000)).toInt()
                    val endTimeMs = calendarModel.timeInMillis

                    marker.isVisible = (harvestModel.timeCreated >= (startTimeMs + 1)) && (harvestModel.timeCreated < endTimeMs)
                }
            }
        }

        // If we are filtering sightings
        if(isRenderingSightings){
            // Sighting filters
            val sightings = huntMapData?.sightings ?: mutableListOf()
            // Sightings follow the same rules, tested on timeCreated and looked up through
            // getRenderedSightingMarker.
            for ( sightingModel in sightings) {
                val marker = getRenderedSightingMarker(sightingModel.primaryKey) ?: continue

                // If dates have been selected, check the marker against the selected date
                if(hasDates){
                    if(sightingModel.timeCreated >= filterStartDate && sightingModel.timeCreated <= filterEndDate){
                        if(!hasTimes){
                            marker.isVisible = true
                            continue
                        }

                        // Determine the marker hour/minute time
                        val modelHour = floor(filterStartTime / 1000.0 / 60 / 60).toInt()
                        val calendarModel = Calendar.getInstance()
                        calendarModel.timeInMillis = sightingModel.timeCreated
                        calendarModel[Calendar.HOUR_OF_DAY] = modelHour
                        calendarModel[Calendar.MINUTE] = ((filterStartTime - modelHour * 60 * 60 * 1000) / (60 * 1000)).toInt()
                        val startTimeMs = calendarModel.timeInMillis

                        val filterEndHour = floor(filterEndTime / 1000.0 / 60 / 60).toInt()
                        calendarModel[Calendar.HOUR_OF_DAY] = filterEndHour
                        calendarModel[Calendar.MINUTE] = ((filterEndTime - filterEndHour * 60 * 60 * 1000) / (60 * 1000)).toInt()
                        val endTimeMs = calendarModel.timeInMillis
                        marker.isVisible = (sightingModel.timeCreated >= (startTimeMs + 1)) && (sightingModel.timeCreated < endTimeMs)
                    }
                    else
                        marker.isVisible = false
                }
                else if(!hasTimes){
                    marker.isVisible = true
                    continue
                }
                else{
                    // Determine the marker hour/minute time
                    val modelHour = floor(filterStartTime / 1000.0 / 60 / 60).toInt()
                    val calendarModel = Calendar.getInstance()
                    calendarModel.timeInMillis = sightingModel.timeCreated
                    calendarModel[Calendar.HOUR_OF_DAY] = modelHour
                    calendarModel[Calendar.MINUTE] = ((filterStartTime - modelHour * 60 * 60 * 1000) / (60 * 1000)).toInt()
                    val startTimeMs = calendarModel.timeInMillis

                    val filterEndHour = floor(filterEndTime / 1000.0 / 60 / 60).toInt()
                    calendarModel[Calendar.HOUR_OF_DAY] = filterEndHour
                    calendarModel[Calendar.MINUTE] = ((filterEndTime - filterEndHour * 60 * 60 * 1000) / (60 * 1000)).toInt()
                    val endTimeMs = calendarModel.timeInMillis

                    marker.isVisible = (sightingModel.timeCreated >= (startTimeMs + 1)) && (sightingModel.timeCreated < endTimeMs)
                }
            }
        }

        // If we are filtering tasks
        if(isRenderingTasks){
            // Task filters
            // Combine all tasks into a single list
            val allTasks = mutableListOf<TaskModel>()
            // Outstanding and complete tasks are merged into one list, so one loop filters both.
            // Each task's marker is found by primary key through getRenderedTaskMarker.
            val outstandingTasks = huntMapData?.tasksOutstanding ?: mutableListOf()
            allTasks.addAll(outstandingTasks)
            val completedTasks = huntMapData?.tasksComplete ?: mutableListOf()
            allTasks.addAll(completedTasks)

            for ( taskModel in allTasks) {
                val marker = getRenderedTaskMarker(taskModel.primaryKey) ?: continue

                // If dates have been selected, check the marker against the selected date
                if(hasDates){
                    if(taskModel.timeCreated >= filterStartDate && taskModel.timeCreated <= filterEndDate){
                        if(!hasTimes){
                            marker.isVisible = true
                            continue
                        }

                        // Determine the marker hour/minute time
                        val modelHour = floor(filterStartTime / 1000.0 / 60 / 60).toInt()
                        val calendarModel = Calendar.getInstance()
                        calendarModel.timeInMillis = taskModel.timeCreated
                        calendarModel[Calendar.HOUR_OF_DAY] = modelHour
                        calendarModel[Calendar.MINUTE] = ((filterStartTime - modelHour * 60 * 60 * 1000) / (60 * 1000)).toInt()
                        val startTimeMs = calendarModel.timeInMillis

                        val filterEndHour = floor(filterEndTime / 1000.0 / 60 / 60).toInt()
                        calendarModel[Calendar.HOUR_OF_DAY] = filterEndHour
                        calendarModel[Calendar.MINUTE] = ((filterEndTime - filterEndHour * 60 * 60 * 1000) / (60 * 1000)).toInt()
                        val endTimeMs = calendarModel.timeInMillis
                        marker.isVisible = (taskModel.timeCreated >= (startTimeMs + 1)) && (taskModel.timeCreated < endTimeMs)
                    }
                    else
                        marker.isVisible = false
                }
                else if(!hasTimes){
                    marker.isVisible = true
                    continue
                }
                else{
                    // Determine the marker hour/minute time
                    val modelHour = floor(filterStartTime / 1000.0 / 60 / 60).toInt()
                    val calendarModel = Calendar.getInstance()
                    calendarModel.timeInMillis = taskModel.timeCreated
                    calendarModel[Calendar.HOUR_OF_DAY] = modelHour
                    calendarModel[Calendar.MINUTE] = ((filterStartTime - modelHour * 60 * 60 * 1000) / (60 * 1000)).toInt()
                    val startTimeMs = calendarModel.timeInMillis

                    val filterEndHour = floor(filterEndTime / 1000.0 / 60 / 60).toInt()
                    calendarModel[Calendar.HOUR_OF_DAY] = filterEndHour
                    calendarModel[Calendar.MINUTE] = ((filterEndTime - filterEndHour * 60 * 60 * 1000) / (60 * 1000)).toInt()
                    val endTimeMs = calendarModel.timeInMillis

                    marker.isVisible = (taskModel.timeCreated >= (startTimeMs + 1)) && (taskModel.timeCreated < endTimeMs)
                }
            }
        }
    }

    /**
     * Puts the current lines and shapes into the list drawer. It returns early when the fragment
     * has no activity, because a new adapter needs the activity as its Context.
     */
    private fun initializeLists(){
        // First try to get the activity
        if(activity == null)
            return

        if(uiListViewLines != null){
            // An existing adapter is emptied and refilled, so a reload with an empty list leaves
            // it empty rather than keeping stale rows.
            if(mAdapterLines != null){
                mAdapterLines?.clear()
                mAdapterLines?.addAll(
                    huntMapData?.lines ?: mutableListOf()
                )
            }
            else{
                // No adapter is created for an empty list. The list view then keeps no adapter
                // until a later render brings data.
                val lines = huntMapData?.lines ?: mutableListOf()
                if(lines.size > 0){
                    mAdapterLines = LineAdapter(
                        requireActivity() as Context,
                        huntMapData?.lines ?: mutableListOf(),
                        mOnLineClickListener
                    )
                    uiListViewLines?.adapter = mAdapterLines
                }
            }
        }

        if(uiListViewShapes != null){
            if(mAdapterShapes != null){
                mAdapterShapes?.clear()
                mAdapterShapes?.addAll(
                    huntMapData?.shapes ?: mutableListOf()
                )
            }
            else{
                val shapes = huntMapData?.shapes ?: mutableListOf()
                if(shapes.size > 0){
                    mAdapterShapes = ShapeAdapter(
                        requireActivity() as Context,
                        huntMapData?.shapes ?: mutableListOf(),
                        mOnShapeClickListener
                    )
                    uiListViewShapes?.adapter = mAdapterShapes
                }
            }
        }

        // Force a relayout of the list drawer
        uiListDrawer?.requestLayout()
    }

    /**
     * Fills the filter drawer's control container from the cached row list. It then sets
     * checkboxes from pSavedInstanceState for any root view whose id is R.id.backgroundView.
     */
    private fun initializeFilters(inflater: LayoutInflater) {
        if(uiFilterDrawer == null)
            return

        // Add each of the markers to the list available for filtering
        val linearLayout: LinearLayout? = pRootView!!.findViewById(R.id.hunt_map_filter_obj_controls)
        // Removing the old children first means a second call does not add the same cached views
        // twice.
        linearLayout?.removeAllViews()

        buildFilterListViews(inflater).forEach { view ->
            linearLayout?.addView(view)

            // If the view is a background, then lets figure out what its intended use is
            if(view.id == R.id.backgroundView){
                // Load the tag and see if the bundle contains a value for it
                val tag = view.findViewById<View>(R.id.backgroundView).tag.toString()

                // Restore the saved checked state, defaulting to on
                val cbox = view.findViewById<CheckBox>(R.id.checkBox)
                // A missing key, or a missing bundle, leaves the toggle checked, so filters
                // default to showing everything.
                cbox.isChecked = pSavedInstanceState?.getBoolean(tag, true) ?: true
            }
        }
    }

    /**
     * Builds the filter rows once and caches them in mraFilterListViews. isRenderingHarvests,
     * isRenderingSightings and isRenderingTasks are read only on that first build, so later
     * changes to them do not add or remove rows. Rows appear in this order: harvests, sightings
     * and tasks, then property and scouting markers, deer, turkey, other, shapes and lines, with a
     * separator before each later group.
     */
    private fun buildFilterListViews(inflater: LayoutInflater) : MutableList<View> {
        if(mraFilterListViews == null){
            val filterViews = mutableListOf<View>()
            val enabledHarvestFilters = isRenderingHarvests
            val enabledSightingFilters = isRenderingSightings
            val enabledTaskFilters = isRenderingTasks

            // If we are rendering the harvests, lets add the filter for them
            if(enabledHarvestFilters){
                // Each numeric code is stored as the row's tag in string form. That string is the
                // key in both pSavedInstanceState and the filter selection map.
                filterViews.add(createHarvestListItem(inflater, R.drawable.marker_harvest_buck, R.string.harvest_buck, 20))
                filterViews.add(createHarvestListItem(inflater, R.drawable.marker_harvest_doe, R.string.harvest_doe, 69))
                filterViews.add(createHarvestListItem(inflater, R.drawable.marker_harvest_turkey, R.string.harvest_turkey, 18))
                filterViews.add(createHarvestListItem(inflater, R.drawable.marker_harvest_waterfowl, R.string.harvest_waterfowl, 19))
                filterViews.add(createHarvestListItem(inflater, R.drawable.marker_harvest_big_game, R.string.harvest_big_game, 13))
                filterViews.add(createHarvestListItem(inflater, R.drawable.marker_harvest_hog, R.string.harvest_hog, 14))
                filterViews.add(createHarvestListItem(inflater, R.drawable.marker_harvest_predator, R.string.harvest_predator, 15))
                filterViews.add(createHarvestListItem(inflater, R.drawable.marker_harvest_alligator, R.string.harvest_alligator, 11))
                filterViews.add(createHarvestListItem(inflater, R.drawable.marker_harvest_small_game, R.string.harvest_small_game, 17))
                filterViews.add(createHarvestListItem(inflater, R.drawable.marker_harvest_other, R.string.harvest_other, 40))
            }

            // If we are rendering the sightings, lets add the filter for them
            if(enabledSightingFilters) {
                filterViews.add(createSightingListItem(inflater, R.drawable.marker_sighting_buck, R.string.sighting_buck, 46))
                filterViews.add(createSightingListItem(inflater, R.drawable.marker_sighting_doe, R.string.sighting_doe, 70))
                filterViews.add(createSightingListItem(inflater, R.drawable.marker_sighting_turkey, R.string.sighting_turkey, 47))
                filterViews.add(createSightingListItem(inflater, R.drawable.marker_sighting_waterfowl, R.string.sighting_waterfowl, 48))
                filterViews.add(createSightingListItem(inflater, R.drawable.marker_sighting_big_game, R.string.sighting_big_game, 49))
                filterViews.add(createSightingListItem(inflater, R.drawable.marker_sighting_hog, R.string.sighting_hog, 50))
                filterViews.add(createSightingListItem(inflater, R.drawable.marker_sighting_predator, R.string.sighting_predator, 51))
                filterViews.add(createSightingListItem(inflater, R.drawable.marker_sighting_alligator, R.string.sighting_alligator, 52))
                filterViews.add(createSightingListItem(inflater, R.drawable.marker_sighting_small_game, R.string.sighting_small_game, 53))
                filterViews.add(createSightingListItem(inflater, R.drawable.marker_sighting_other, R.string.sighting_other, 54))
            }

            // If we are rendering the tasks, lets add the filter for them
            if(enabledTaskFilters) {
                filterViews.add(createTaskListItem(inflater, R.drawable.marker_task_outstanding, R.string.task_outstanding, 200))
                filterViews.add(createTaskListItem(inflater, R.drawable.marker_task_complete, R.string.task_complete, 201))
            }

            // The markers header is added only when at least one of the three optional groups was
            // added above it.
            if(enabledHarvestFilters || enabledSightingFilters || enabledTaskFilters)
                filterViews.add(createListSeparator(inflater, R.drawable.ic_location, R.string.hunt_map_list_markers))

            // Rows passed isFilteredByDate = true show the date icon. Rows that omit the argument,
            // or pass false as the turkey rows do, leave the icon in its layout default.
            filterViews.add(createListItem(inflater, R.drawable.marker_propertyattributes_club, R.string.property_attributes_club, 3))
            filterViews.add(createListItem(inflater, R.drawable.marker_propertyattributes_parking, R.string.property_attributes_parking, 7))
            filterViews.add(createListItem(inflater, R.drawable.marker_propertyattributes_gate, R.string.property_attributes_gate, 27))
            filterViews.add(createListItem(inflater, R.drawable.marker_propertyattributes_structure, R.string.property_attributes_structure, 28))
            filterViews.add(createListItem(inflater, R.drawable.marker_propertyattributes_hazard, R.string.property_attributes_hazard, 6))
            filterViews.add(createListItem(inflater, R.drawable.marker_scouting_custom, R.string.scouting_custom, 39, isFilteredByDate = true))
            filterViews.add(createListItem(inflater, R.drawable.marker_scouting_foodplot, R.string.scouting_food_plot, 5))
            filterViews.add(createListItem(inflater, R.drawable.marker_scouting_field, R.string.scouting_field, 21))
            filterViews.add(createListItem(inflater, R.drawable.marker_scouting_otherfoodsource, R.string.scouting_other_food, 4))
            filterViews.add(createListItem(inflater, R.drawable.marker_scouting_primaryfoodsource, R.string.scouting_primary_food_source, 36, isFilteredByDate = true))
            filterViews.add(createListItem(inflater, R.drawable.marker_scouting_heavilyusedwatersource, R.string.scouting_primary_water_source, 35, isFilteredByDate = true))
            filterViews.add(createListItem(inflater, R.drawable.marker_other_baitpile, R.string.other_bait_pile, 42))
            filterViews.add(createListItem(inflater, R.drawable.marker_scouting_feeder, R.string.scouting_feeder, 25))
            filterViews.add(createListItem(inflater, R.drawable.marker_scouting_minerals, R.string.scouting_mineral, 26))
            filterViews.add(createListItem(inflater, R.drawable.marker_scouting_otherwatersource, R.string.scouting_other_water_source, 10))
            filterViews.add(createListItem(inflater, R.drawable.marker_stands_pinchpoint, R.string.stands_pinch_point, 43))
            filterViews.add(createListItem(inflater, R.drawable.marker_scouting_funnel, R.string.scouting_funnel, 44))
            filterViews.add(createListItem(inflater, R.drawable.marker_scouting_travelobstacle, R.string.scouting_travel_obstacle, 45))
            filterViews.add(createListItem(inflater, R.drawable.marker_other_trailcamera, R.string.other_trail_camera, 2))
            filterViews.add(createListItem(inflater, R.drawable.marker_scouting_bloodtrail, R.string.scouting_blood_trail, 37, isFilteredByDate = true))

            filterViews.add(createListSeparator(inflater, R.drawable.ic_location, R.string.hunt_map_filter_markers_deer))

            filterViews.add(createListItem(inflater, R.drawable.marker_stands_treeleaner, R.string.stands_leaner_tripod, 8))
            filterViews.add(createListItem(inflater, R.drawable.marker_stands_hangonstand, R.string.stands_hangonstand, 22))
            filterViews.add(createListItem(inflater, R.drawable.marker_stands_removeablestand, R.string.stands_climber_stand, 41))
            filterViews.add(createListItem(inflater, R.drawable.marker_stands_groundblind, R.string.stands_ground_blind, 1))
            filterViews.add(createListItem(inflater, R.drawable.marker_scouting_bedding, R.string.scouting_bedding, 24, isFilteredByDate = true))
            filterViews.add(createListItem(inflater, R.drawable.marker_scouting_trail, R.string.scouting_trail, 23, isFilteredByDate = true))
            filterViews.add(createListItem(inflater, R.drawable.marker_scouting_trailcrossing, R.string.scouting_trail_xing, 34, isFilteredByDate = true))
            filterViews.add(createListItem(inflater, R.drawable.marker_scouting_tracks, R.string.scouting_tracks, 33, isFilteredByDate = true))
            filterViews.add(createListItem(inflater, R.drawable.marker_scouting_droppings, R.string.scouting_droppings, 32, isFilteredByDate = true))
            filterViews.add(createListItem(inflater, R.drawable.marker_scouting_buckrub, R.string.scouting_rub, 30, isFilteredByDate = true))
            filterViews.add(createListItem(inflater, R.drawable.marker_scouting_buckscrape, R.string.scouting_scrape, 31, isFilteredByDate = true))
            filterViews.add(createListItem(inflater, R.drawable.marker_scouting_buckshed, R.string.scouting_shed_antler, 38, isFilteredByDate = true))

            filterViews.add(createListSeparator(inflater, R.drawable.ic_location, R.string.hunt_map_list_markers_turkey))

            filterViews.add(createListItem(inflater, R.drawable.marker_turkey_track,R.string.marker_turkey_track,110, isFilteredByDate = false))
            filterViews.add(createListItem(inflater, R.drawable.marker_turkey_feather,R.string.marker_turkey_feather,109, isFilteredByDate = false))
            filterViews.add(createListItem(inflater, R.drawable.marker_turkey_scratch,R.string.marker_turkey_scratch,106, isFilteredByDate = false))
            filterViews.add(createListItem(inflater, R.drawable.marker_turkey_scat,R.string.marker_turkey_scat,111, isFilteredByDate = false))
            filterViews.add(createListItem(inflater, R.drawable.marker_turkey_marks,R.string.marker_turkey_marks,112, isFilteredByDate = false))
            filterViews.add(createListItem(inflater, R.drawable.marker_turkey_roosted,R.string.marker_turkey_roosted,105, isFilteredByDate = false))
            filterViews.add(createListItem(inflater, R.drawable.marker_turkey_feeding_area,R.string.marker_turkey_feeding_area,102, isFilteredByDate = false))
            filterViews.add(createListItem(inflater, R.drawable.marker_turkey_strutting_area,R.string.marker_turkey_strutting_area,107, isFilteredByDate = false))
            filterViews.add(createListItem(inflater, R.drawable.marker_turkey_dusting,R.string.marker_turkey_dusting,101, isFilteredByDate = false))
            filterViews.add(createListItem(inflater, R.drawable.marker_turkey_gobble,R.string.marker_turkey_gobble,103, isFilteredByDate = false))
            filterViews.add(createListItem(inflater, R.drawable.marker_turkey_roosted_gobbler,R.string.marker_turkey_roosted_gobbler,104, isFilteredByDate = false))
            filterViews.add(createListItem(inflater, R.drawable.marker_turkey_potential_setup,R.string.marker_turkey_potential_setup,108, isFilteredByDate = false))

            filterViews.add(createListSeparator(inflater, R.drawable.ic_location, R.string.hunt_map_filter_markers_other))
            filterViews.add(createListItem(inflater, R.drawable.marker_scouting_trap, R.string.scouting_trap, 29))

            filterViews.add(createListSeparator(inflater, R.drawable.ic_shape, R.string.hunt_map_list_shapes))
            // Shape and line rows use word keys instead of numeric codes. They share the same
            // bundle and selection map, so their keys sit alongside the numeric ones.
            filterViews.add(createFilterShape(inflater, R.drawable.ic_shape_boundary, R.string.shape_boundary, "boundary"))
            filterViews.add(createFilterShape(inflater, R.drawable.ic_shape_food_plot, R.string.shape_food_plot, "foodplot"))
            filterViews.add(createFilterShape(inflater, R.drawable.ic_shape_sanctuary, R.string.shape_sanctuary, "sanctuary"))
            filterViews.add(createFilterShape(inflater, R.drawable.ic_shape_water, R.string.shape_water, "water"))
            filterViews.add(createFilterShape(inflater, R.drawable.ic_shape_other, R.string.shape_other, "genericpolygon"))

            filterViews.add(createListSeparator(inflater, R.drawable.ic_line, R.string.hunt_map_list_lines))
            filterViews.add(createFilterLine(inflater, R.drawable.ic_line_road, R.string.line_road, "road"))
            filterViews.add(createFilterLine(inflater, R.drawable.ic_line_trail, R.string.line_trail, "trail"))
            filterViews.add(createFilterLine(inflater, R.drawable.ic_line_path, R.string.line_path, "path"))
            filterViews.add(createFilterLine(inflater, R.drawable.ic_line_fence, R.string.line_fence, "fence"))
            filterViews.add(createFilterLine(inflater, R.drawable.ic_line_other, R.string.line_other, "genericline"))

            // After this assignment, every call returns the same list and the same View instances.
            mraFilterListViews = filterViews
        }

        return mraFilterListViews!!
    }

    /**
     * Same as createListItem with the date icon forced on. It also tints the row's backgroundView
     * with the harvest colour from the activity theme.
     */
    private fun createHarvestListItem(inflater: LayoutInflater, icID: Int, strID: Int, type: Int): View {
        return createListItem(inflater, icID, strID, type, true).apply {
            findViewById<View>(R.id.backgroundView).setBackgroundColor(
                ResourcesCompat.getColor(
                    resources,
                    R.color.bg_control_harvest,
                    requireActivity().theme
                )
            )
        }
    }

    /**
     * Same as createListItem with the date icon on, tinted with the sighting colour.
     */
    private fun createSightingListItem(inflater: LayoutInflater, icID: Int, strID: Int, type: Int): View {
        return createListItem(inflater, icID, strID, type, true).apply {
            findViewById<View>(R.id.backgroundView).setBackgroundColor(
                ResourcesCompat.getColor(
                    resources,
                    R.color.bg_control_sighting,
                    requireActivity().theme
                )
            )
        }
    }

    /**
     * Same as createListItem with the date icon on, tinted with the task colour.
     */
    private fun createTaskListItem(inflater: LayoutInflater, icID: Int, strID: Int, type: Int): View {
        return createListItem(inflater, icID, strID, type, true).apply {
            findViewById<View>(R.id.backgroundView).setBackgroundColor(
                ResourcesCompat.getColor(
                    resources,
                    R.color.bg_control_task,
                    requireActivity().theme
                )
            )
        }
    }

    /**
     * Inflates one toggle row without a parent and sets its icon and label. The click listener on
     * backgroundView flips the checkbox and records the new state. The type code, as a string, is
     * the row's tag and its storage key.
     */
    private fun createListItem(inflater: LayoutInflater, icID: Int, strID: Int, type: Int, isFilteredByDate: Boolean = false): View {
        val view = inflater.inflate(R.layout.hunt_map_filter_marker_type_control, null, false)
        view.findViewById<ImageView>(R.id.iconImageView)
            .setImageDrawable(ResourcesCompat.getDrawable(resources, icID, requireActivity().theme))
        view.findViewById<TextView>(R.id.textView).setText(strID)

        // Date icon, only shown on the items needing it
        if(isFilteredByDate)
            view.findViewById<View>(R.id.dateIconImageView).visibility = View.VISIBLE

        // Save a reference to the checkbox since it will be modified in the following conditional
        // statement and also in the onClick method. This also denotes whether or not the filter is
        // actually on or off.
        val cbox = view.findViewById<CheckBox>(R.id.checkBox)
        // pSavedInstanceState is dereferenced with !!, so the superclass must already hold a
        // bundle when filters are built. An absent key yields true, so the row starts checked.
        cbox?.isChecked = pSavedInstanceState!!.getBoolean(type.toString(), true)

        view.findViewById<View>(R.id.backgroundView).tag = type.toString()
        // The tag is read back from the clicked view rather than captured, so the key always
        // matches the tag set on the line above.
        view.findViewById<View>(R.id.backgroundView).setOnClickListener{ button ->
            val tag = button?.tag as String
            // Load the stored filter state map, or create a new one
            val filterSelection = huntMapViewModel.markerFilterSelection.value ?: hashMapOf()

            // If the checkbox exists, just toggle the stored status of the toggle state
            if(cbox != null){
                // The checkbox is flipped first, and its new value is then written to both the
                // bundle and the selection map before the view model is updated. The redraw that
                // follows therefore sees the new state.
                cbox.isChecked = !cbox.isChecked
                pSavedInstanceState!!.putBoolean(tag, cbox.isChecked)
                filterSelection[tag] = cbox.isChecked
                huntMapViewModel.updateFilterSelection(filterSelection)

                // With the filter selection now truly up to date we can render the huntArea
                pHuntArea?.also {
                    // setLocation re-renders the whole area, which is how the toggled markers
                    // appear or disappear. With no pHuntArea, nothing is redrawn.
                    setLocation(it)
                }
            }
        }

        return view
    }

    /**
     * Same behaviour as createListItem for a shape type, keyed by the given word rather than a
     * number, and with no date icon.
     */
    private fun createFilterShape(inflater: LayoutInflater, icID: Int, strID: Int, type: String): View {
        val view = inflater.inflate(R.layout.hunt_map_filter_marker_type_control, null, false)
        view.findViewById<ImageView>(R.id.iconImageView)
            .setImageDrawable(ResourcesCompat.getDrawable(resources, icID, requireActivity().theme))
        view.findViewById<TextView>(R.id.textView).setText(strID)

        // Save a reference to the checkbox since it will be modified in the following conditional
        // statement and also in the onClick method. This also denotes whether or not the filter is
        // actually on or off.
        val cbox = view.findViewById<CheckBox>(R.id.checkBox)
        cbox?.isChecked = pSavedInstanceState!!.getBoolean(type, true)

        view.findViewById<View>(R.id.backgroundView).tag = type
        view.findViewById<View>(R.id.backgroundView).setOnClickListener{ button ->
            val tag = button?.tag as String
            // Load the stored filter state map, or create a new one
            val filterSelection = huntMapViewModel.markerFilterSelection.value ?: hashMapOf()

            // If the checkbox exists, just toggle the stored status of the toggle state
            if(cbox != null){
                cbox.isChecked = !cbox.isChecked
                pSavedInstanceState!!.putBoolean(tag, cbox.isChecked)
                filterSelection[tag] = cbox.isChecked
                huntMapViewModel.updateFilterSelection(filterSelection)

                // With the filter selection now truly up to date we can render the huntArea
                pHuntArea?.also {
                    setLocation(it)
                }
            }
        }

        return view
    }

    /**
     * Same behaviour as createFilterShape, for a line type keyed by the given word.
     */
    private fun createFilterLine(inflater: LayoutInflater, icID: Int, strID: Int, type: String): View {
        val view = inflater.inflate(R.layout.hunt_map_filter_marker_type_control, null, false)
        view.findViewById<ImageView>(R.id.iconImageView)
            .setImageDrawable(ResourcesCompat.getDrawable(resources, icID, requireActivity().theme))
        view.findViewById<TextView>(R.id.textView).setText(strID)

        // Save a reference to the checkbox since it will be modified in the following conditional
        // statement and also in the onClick method. This also denotes whether or not the filter is
        // actually on or off.
        val cbox = view.findViewById<CheckBox>(R.id.checkBox)
        cbox?.isChecked = pSavedInstanceState!!.getBoolean(type, true)

        view.findViewById<View>(R.id.backgroundView).tag = type
        view.findViewById<View>(R.id.backgroundView).setOnClickListener{ button ->
            val tag = button?.tag as String
            // Load the stored filter state map, or create a new one
            val filterSelection = huntMapViewModel.markerFilterSelection.value ?: hashMapOf()

            // If the checkbox exists, just toggle the stored status of the toggle state
            if(cbox != null) {
                cbox.isChecked = !cbox.isChecked
                pSavedInstanceState!!.putBoolean(tag, cbox.isChecked)
                filterSelection[tag] = cbox.isChecked
                huntMapViewModel.updateFilterSelection(filterSelection)

                // With the filter selection now truly up to date we can render the huntArea
                pHuntArea?.also {
                    setLocation(it)
                }
            }
        }

        return view
    }

    /**
     * Inflates a header row from the sticky header layout. It gets no tag and no click handler.
     */
    private fun createListSeparator(inflater: LayoutInflater, icID: Int, strID: Int): View {
        val view = inflater.inflate(R.layout.hunt_map_filter_sticky_header, null, false)
        view.findViewById<ImageView>(R.id.iconImageView)
            .setImageDrawable(ResourcesCompat.getDrawable(resources, icID, requireActivity().theme))
        view.findViewById<TextView>(R.id.textView).setText(strID)

        return view
    }

    /**
     * After location permission is granted, looks up the device's last known location. It centres
     * the map there, keeping the current zoom, and passes the position to
     * mOnGoUserLocationListener. If the lookup fails or returns null, a toast is shown. Nothing
     * happens when permission is denied.
     */
    private fun myLocationAction(){
        locationPermission(object: GoogleMapViewFragment.OnPermissionResultListener {
            override fun permissionGranted() {
                var mFusedLocationClient: FusedLocationProviderClient? = null
                try {
                    // Any exception from getting the client is swallowed. The client then stays
                    // null, and the completion listener below is never attached.
                    mFusedLocationClient = LocationServices.getFusedLocationProviderClient(requireActivity() as Activity)
                } catch (ignored: Exception) {}

                mFusedLocationClient?.lastLocation?.addOnCompleteListener { task ->
                    if (task.isSuccessful && task.result != null) {
                        // The elvis return cannot trigger after the null check above, but it gives
                        // the compiler a non-null result.
                        val result = task.result ?: return@addOnCompleteListener

                        val userLocation = LatLng(result.latitude, result.longitude)
                        // Set the map's camera position to the current location of the device.
                        mGoogleMap?.isMyLocationEnabled = true

                        val cameraUpdate = CameraUpdateFactory.newLatLng(userLocation)
                        // The camera first moves to the position. The animation that follows
                        // repeats the move with the current zoom, defaulting to 14 when mGoogleMap
                        // has no camera position.
                        setCameraPosition(cameraUpdate)

                        // Animate to their location at the current zoom level
                        val mapZoom = mGoogleMap?.cameraPosition?.zoom ?: 14F
                        mGoogleMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(userLocation, mapZoom))

                        // Notify the parent of the user's location
                        mOnGoUserLocationListener?.onUserLocation(userLocation)
                    } else {
                        // The map failed to determine the longitude//latitude of the
                        // user's device
                        Toast.makeText(
                            activity as Context,
                            R.string.location_not_found,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }

                // The my-location layer is switched on right away, without waiting for the
                // last-location lookup to finish.
                if (pGoogleMap != null) {
                    pGoogleMap!!.isMyLocationEnabled = true
                }
            }

            override fun permissionDenied() {

            }
        })
    }

    /**
     * Attaches listeners to every control the layout provides: show-all and hide-all, the sync
     * snackbar, my location, touch absorption on drawer contents, drawer slide, open and close
     * callbacks, drawer handles, date and time pickers, clear, and the trace line buttons. It runs
     * from onCreateView before initializeFilters, and relies on the drawers having been found
     * already.
     */
    private fun setupUI(){
        pRootView?.apply{
            findViewById<View>(R.id.action_filter_hide_all)?.apply {
                setOnClickListener {
                    // Now that we have the stored filter state map, or we just created a new one, lets
                    // iterate over the current views and modify their checkboxes and related map values
                    val filterSelection = huntMapViewModel.markerFilterSelection.value ?: hashMapOf()
                    // Unchecks every row that has a backgroundView and writes false under its tag
                    // to the bundle and the selection map. It then redraws through setLocation,
                    // which requires pHuntArea to be non-null.
                    mraFilterListViews!!.forEach { view ->
                        if(view.findViewById<View>(R.id.backgroundView) != null) {
                            val checkbox = view.findViewById<CheckBox>(R.id.checkBox)
                            val tag = view.findViewById<View>(R.id.backgroundView).tag as String
                            checkbox.isChecked = false
                            pSavedInstanceState!!.putBoolean(tag, checkbox.isChecked)
                            filterSelection[tag] = checkbox.isChecked
                        }
                    }
                    huntMapViewModel.updateFilterSelection(filterSelection)

                    // With the filter selection now truly up to date we can render the huntArea
                    setLocation(pHuntArea!!)
                }
            }
        }

        pRootView?.apply{
            findViewById<View>(R.id.action_filter_show_all)?.apply {
                // Unlike the hide-all handler, the selection map is read once when this listener
                // is attached and reused by every later click.
                val filterSelection = huntMapViewModel.markerFilterSelection.value ?: hashMapOf()
                setOnClickListener {
                    // Now that we have the stored filter state map, or we just created a new one, lets
                    // iterate over the current views and modify their checkboxes and related map values
                    mraFilterListViews!!.forEach { view ->
                        if(view.findViewById<View>(R.id.backgroundView) != null) {
                            val checkbox = view.findViewById<CheckBox>(R.id.checkBox)
                            val tag = view.findViewById<View>(R.id.backgroundView).tag as String
                            checkbox.isChecked = true
                            pSavedInstanceState!!.putBoolean(tag, checkbox.isChecked)
                            filterSelection[tag] = checkbox.isChecked
                        }
                    }
                    huntMapViewModel.updateFilterSelection(filterSelection)

                    // With the filter selection now truly up to date we can render the huntArea
                    setLocation(pHuntArea!!)
                }
            }
        }

        // If there is a pRootView and a snackbar is present
        pRootView?.apply {
            // Uses the same condition as setLocation, but only sets visibility. The sync action is
            // attached when setLocation runs.
            if(findViewById<View>(R.id.snackbar_sync_warning) != null) {
                // If the model ID isn't set, then this is a new hunt area and cant sync yet as it
                // doesnt exist in the remote system
                if( pHuntArea != null &&
                    pHuntArea!!.lastSync == 0L &&
                    pHuntArea!!.remoteID != null &&
                    !pHuntArea!!.remoteID!!.isEmpty() &&
                    pHuntArea!!.remoteID != "0" ) {

                    // Show the snackbar
                    pRootView!!.findViewById<View>(R.id.snackbar_sync_warning).visibility = View.VISIBLE
                }
                else
                    pRootView!!.findViewById<View>(R.id.snackbar_sync_warning).visibility = View.GONE
            }
        }

        // Taps are ignored while the superclass has no GoogleMap instance.
        pRootView!!.findViewById<View>(R.id.action_my_location).setOnClickListener {
            if (pGoogleMap != null) {
                myLocationAction()
            }
        }

        // Add onTouchListener so that swiping doesn't "click" other view controls behind the lists
        pRootView!!.findViewById<View>(R.id.hunt_map_drawer_list_content).setOnTouchListener(
            object : View.OnTouchListener {
                // Returning true consumes every touch on the list content, so swipes there do not
                // reach the map or controls behind it.
                override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                    return true
                }
            })


        // The trace and land drawer contents absorb touches the same way, but only when those
        // drawers exist.
        if(uiTraceDrawer != null) {
            pRootView!!.findViewById<View>(R.id.hunt_map_drawer_trace_line_content)
                .setOnTouchListener { v, event ->
                    true
                }
        }

        if(uiLandDrawer != null) {
            pRootView!!.findViewById<View>(R.id.hunt_map_drawer_land_content)
                .setOnTouchListener { v, event ->
                    true
                }
        }

        // Coordinates the drawers: while one slides or opens, the other drawers' handles are
        // faded, disabled or hidden. Closing any drawer restores them all.
        uiDragLayout!!.setDrawerListener(object : DragLayout.DrawerListener {
            // Other handles fade as the drawer opens, with alpha equal to 1 − slideOffset. For
            // example, a drawer halfway open (offset 0.5) leaves them at 0.5 alpha, and fully open
            // hides them visually at 0.
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                if(uiFilterDrawer != null) {
                    if (drawerView.id == uiFilterDrawer!!.id) {
                        uiListDrawer!!.handle?.alpha = 1 - slideOffset
                        uiTraceDrawer?.handle?.alpha = 1 - slideOffset
                        uiLandDrawer?.handle?.alpha = 1 - slideOffset
                    }
                }

                if (drawerView.id == uiListDrawer!!.id) {
                    if(uiFilterDrawer != null)
                        uiFilterDrawer!!.handle?.alpha = 1 - slideOffset

                    uiTraceDrawer?.handle?.alpha = 1 - slideOffset
                    uiLandDrawer?.handle?.alpha = 1 - slideOffset
                }

                // Every slide event makes the trace and land handles visible again. This undoes
                // the GONE set in onDrawerOpened once any drawer starts moving.
                uiTraceDrawer?.handle?.visibility = View.VISIBLE
                if (uiTraceDrawer != null && drawerView.id == uiTraceDrawer!!.id) {
                    uiListDrawer!!.handle?.alpha = 1 - slideOffset
                    uiFilterDrawer?.handle?.alpha = 1 - slideOffset
                }

                uiLandDrawer?.handle?.visibility = View.VISIBLE
                if (uiLandDrawer != null && drawerView.id == uiLandDrawer!!.id) {
                    uiListDrawer!!.handle?.alpha = 1 - slideOffset
                    uiFilterDrawer?.handle?.alpha = 1 - slideOffset
                }
            }

            override fun onDrawerOpened(drawerView: View) {
                // When a drawer is absent, its id falls back to 0 for the comparison.
                if (drawerView.id == uiFilterDrawer?.id ?: 0) {
                    uiFilterDrawer!!.handle?.isEnabled = true
                    uiListDrawer!!.handle?.isEnabled = false
                    uiTraceDrawer?.handle?.visibility = View.GONE
                    uiLandDrawer?.handle?.visibility = View.GONE
                }

                if (drawerView.id == uiListDrawer?.id ?: 0) {
                    uiFilterDrawer?.handle?.isEnabled = false
                    uiListDrawer?.handle?.isEnabled = true
                    uiTraceDrawer?.handle?.visibility = View.GONE
                    uiLandDrawer?.handle?.visibility = View.GONE
                }

                // Opening the trace drawer refreshes its contents first. It then enables the trace
                // and land handles and moves the camera: to the newest trace point while
                // recording, otherwise to the device's last known location.
                if (drawerView.id == uiTraceDrawer?.id ?: 0) {
                    onTraceLineUpdate()

                    uiFilterDrawer?.handle?.isEnabled = false
                    uiListDrawer?.handle?.isEnabled = false
                    uiTraceDrawer?.handle?.isEnabled = true
                    uiTraceDrawer?.handle?.visibility = View.VISIBLE
                    uiLandDrawer?.handle?.isEnabled = true
                    uiLandDrawer?.handle?.visibility = View.VISIBLE

                    // Focus the camera on the latest trace line point while tracking
                    if (TraceLineService.isServiceRunning && (huntMapData?.traceLine?.size ?: 0) > 0)
                        // moveCamera jumps without animation. The last trace element is the newest
                        // point, and the size check above guarantees it exists.
                        pGoogleMap?.moveCamera(CameraUpdateFactory.newLatLng(huntMapData!!.traceLine!![huntMapData!!.traceLine!!.size - 1]))
                    else
                        locationPermission(object : GoogleMapViewFragment.OnPermissionResultListener {
                            override fun permissionGranted() {
                                // Center the map on the user's last known location
                                LocationServices.getFusedLocationProviderClient(requireActivity())
                                    .lastLocation.addOnSuccessListener { location ->
                                        if (location != null)
                                            pGoogleMap?.moveCamera(
                                                CameraUpdateFactory.newLatLng(LatLng(location.latitude, location.longitude))
                                            )
                                    }
                            }

                            override fun permissionDenied() {}
                        })
                }

                // The external listener is told about every opened drawer, after this class's own
                // handling.
                if(mOnDrawerOpenedListener != null)
                    mOnDrawerOpenedListener?.onDrawerOpened(drawerView)
            }

            // Re-enables every handle and makes the trace and land handles visible again. The
            // trace UI is refreshed when either the trace or the land drawer closes.
            override fun onDrawerClosed(drawerView: View) {
                uiFilterDrawer?.handle?.isEnabled = true
                uiListDrawer!!.handle?.isEnabled = true

                uiTraceDrawer?.handle?.visibility = View.VISIBLE
                uiTraceDrawer?.handle?.isEnabled = true
                if (uiTraceDrawer != null && drawerView.id == uiTraceDrawer!!.id) {
                    onTraceLineUpdate()
                }

                uiLandDrawer?.handle?.visibility = View.VISIBLE
                uiLandDrawer?.handle?.isEnabled = true
                if (uiLandDrawer != null && drawerView.id == uiLandDrawer!!.id) {
                    onTraceLineUpdate()
                }
            }

            override fun onDrawerStateChanged(newState: Int) {}

            override fun onDrawerOpening(drawerView: View) {

            }
        })

        // Each handle toggles its own drawer: it closes the drawer if it is visible, otherwise
        // opens it, animated in both cases.
        uiListDrawer!!.handle?.setOnClickListener {
            if (uiDragLayout!!.isDrawerVisible(uiListDrawer!!)) {
                uiDragLayout!!.closeDrawer(uiListDrawer!!, true)
            } else {
                uiDragLayout!!.openDrawer(uiListDrawer!!, true)
            }
        }

        uiTraceDrawer?.handle?.setOnClickListener{
            if (uiDragLayout!!.isDrawerVisible(uiTraceDrawer!!)) {
                uiDragLayout!!.closeDrawer(uiTraceDrawer!!, true)
            } else {
                uiDragLayout!!.openDrawer(uiTraceDrawer!!, true)
            }
        }

        uiLandDrawer?.handle?.setOnClickListener{
            if (uiDragLayout!!.isDrawerVisible(uiLandDrawer!!)) {
                uiDragLayout!!.closeDrawer(uiLandDrawer!!, true)
            } else {
                uiDragLayout!!.openDrawer(uiLandDrawer!!, true)
            }
        }

        // Everything in this block, including the picker and clear listeners, is attached only
        // when the filter drawer exists. The four picker fields and the clear button are then
        // dereferenced with !! and must all be in the layout.
        if(uiFilterDrawer != null) {
            pRootView!!.findViewById<View>(R.id.hunt_map_drawer_filter_content)
                .setOnTouchListener(object : View.OnTouchListener {
                    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                        return true
                    }
                })

            uiFilterDrawer!!.handle?.setOnClickListener {
                if (uiDragLayout!!.isDrawerVisible(uiFilterDrawer!!)) {
                    uiDragLayout!!.closeDrawer(uiFilterDrawer!!, true)
                } else {
                    uiDragLayout!!.openDrawer(uiFilterDrawer!!, true)
                }
            }

            // Opens a date picker preset to today. The chosen day is stored as its 00:00:00.000
            // epoch time in tag and shown as text. Any complete date or time range then enables
            // clear and re-runs the filter.
            uiStartDate!!.setOnClickListener {
                val datePickerDialog = DatePickerDialog(
                    requireContext(),
                    DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                        val calendar = Calendar.getInstance()
                        // Sets year, month and day and moves the time to the start of that day,
                        // so the date range begins at midnight of the picked day.
                        calendar[year, month] = dayOfMonth
                        calendar[Calendar.HOUR_OF_DAY] = 0
                        calendar[Calendar.MINUTE] = 0
                        calendar[Calendar.SECOND] = 0
                        calendar[Calendar.MILLISECOND] = 0
                        // The formatted string is only for display, using fixed US day and month
                        // names. Filtering reads the tag, not the text.
                        val dateFormatter = SimpleDateFormat("EEE, d MMM yyyy", Locale.US)

                        // Store the selected start date so the filter can order the range
                        uiStartDate!!.tag = calendar.timeInMillis
                        uiStartDate!!.text = dateFormatter.format(
                            calendar.timeInMillis
                        )

                        // If either the date range or the time range is complete, trigger the filtering of the markers
                        if((uiStartDate!!.text.toString().isNotEmpty() &&
                                uiEndDate!!.text.toString().isNotEmpty()) ||
                            (uiStartTime!!.text.toString().isNotEmpty() &&
                                uiEndTime!!.text.toString().isNotEmpty())
                        ){
                            // Like the other three pickers, one complete range is enough.
                            uiButtonClear!!.isEnabled = true
                            onFilterMarkers()
                        }
                        else
                            uiButtonClear!!.isEnabled = false
                    },
                    Calendar.getInstance()[Calendar.YEAR],
                    Calendar.getInstance()[Calendar.MONTH],
                    Calendar.getInstance()[Calendar.DAY_OF_MONTH]
                )
                datePickerDialog.show()
            }

            // The end date is stored at 23:59:59.999 of the picked day, so a range covers the
            // whole last day. For example, picking the same day for both ends spans exactly that
            // day.
            uiEndDate!!.setOnClickListener {
                val datePickerDialog = DatePickerDialog(
                    requireContext(),
                    DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                        val calendar = Calendar.getInstance()
                        calendar[year, month] = dayOfMonth
                        calendar[Calendar.HOUR_OF_DAY] = 23
                        calendar[Calendar.MINUTE] = 59
                        calendar[Calendar.SECOND] = 59
                        calendar[Calendar.MILLISECOND] = 999
                        val dateFormatter = SimpleDateFormat("EEE, d MMM yyyy", Locale.US)

                        // Store the selected end date so the filter can order the range
                        uiEndDate!!.tag = calendar.timeInMillis
                        uiEndDate!!.text = dateFormatter.format(
                            calendar.timeInMillis
                        )

                        // If either the date range or the time range is complete, trigger the filtering of the markers
                        if((uiStartDate!!.text.toString().isNotEmpty() &&
                                uiEndDate!!.text.toString().isNotEmpty()) ||
                            (uiStartTime!!.text.toString().isNotEmpty() &&
                                uiEndTime!!.text.toString().isNotEmpty())
                        ) {
                            uiButtonClear!!.isEnabled = true
                            onFilterMarkers()
                        }
                        else {
                            uiButtonClear!!.isEnabled = false
                        }
                    },
                    Calendar.getInstance()[Calendar.YEAR],
                    Calendar.getInstance()[Calendar.MONTH],
                    Calendar.getInstance()[Calendar.DAY_OF_MONTH]
                )
                datePickerDialog.show()
            }

            // Opens a 12-hour time picker (false for is24HourView) preset to the current time. The
            // calendar built below is used only to format the text.
            uiStartTime!!.setOnClickListener {
                TimePickerDialog(
                    activity as Context,
                    TimePickerDialog.OnTimeSetListener { view, hourOfDay, minute ->
                        val calendar = Calendar.getInstance()
                        calendar[Calendar.HOUR_OF_DAY] = hourOfDay
                        calendar[Calendar.MINUTE] = minute
                        calendar[Calendar.SECOND] = 0
                        calendar[Calendar.MILLISECOND] = 0
                        val timeFormatter = android.text.format.DateFormat.getTimeFormat(activity as Context)

                        // Store the selected start time as ms since midnight so it is independent
                        // of the date
                        uiStartTime!!.tag = (hourOfDay * 60 * 60 * 1000 + minute * 60 * 1000).toLong()
                        // The text follows the device's time format from
                        // android.text.format.DateFormat, while the tag keeps the raw value. For
                        // example, 6:30 PM stores 18 × 3,600,000 + 30 × 60,000 = 66,600,000.
                        uiStartTime!!.text = timeFormatter.format(calendar.time)

                        // If either the date range or the time range is complete, trigger the filtering of the markers
                        if((uiStartDate!!.text.toString().isNotEmpty() &&
                                uiEndDate!!.text.toString().isNotEmpty()) ||
                            (uiStartTime!!.text.toString().isNotEmpty() &&
                                uiEndTime!!.text.toString().isNotEmpty())
                        ) {
                            uiButtonClear!!.isEnabled = true
                            onFilterMarkers()
                        }
                        else {
                            uiButtonClear!!.isEnabled = false
                        }
                    },
                    Calendar.getInstance()[Calendar.HOUR_OF_DAY],
                    Calendar.getInstance()[Calendar.MINUTE],
                    false
                ).show()
            }

            // Same as the start time picker, writing the end time. The two are ordered later, so
            // picking them in either order gives the same window.
            uiEndTime!!.setOnClickListener {
                TimePickerDialog(
                    activity as Context,
                    TimePickerDialog.OnTimeSetListener { view, hourOfDay, minute ->
                        val calendar = Calendar.getInstance()
                        calendar[Calendar.HOUR_OF_DAY] = hourOfDay
                        calendar[Calendar.MINUTE] = minute
                        calendar[Calendar.SECOND] = 0
                        calendar[Calendar.MILLISECOND] = 0
                        val timeFormatter = android.text.format.DateFormat.getTimeFormat(activity as Context)

                        // Store the selected end time as ms since midnight so it is independent
                        // of the date
                        uiEndTime!!.tag = (hourOfDay * 60 * 60 * 1000 + minute * 60 * 1000).toLong()
                        uiEndTime!!.text = timeFormatter.format(calendar.time)

                        // If either the date range or the time range is complete, trigger the filtering of the markers
                        if((uiStartDate!!.text.toString().isNotEmpty() &&
                                uiEndDate!!.text.toString().isNotEmpty()) ||
                            (uiStartTime!!.text.toString().isNotEmpty() &&
                                uiEndTime!!.text.toString().isNotEmpty())
                        ) {
                            uiButtonClear!!.isEnabled = true
                            onFilterMarkers()
                        }
                        else {
                            uiButtonClear!!.isEnabled = false
                        }
                    },
                    Calendar.getInstance()[Calendar.HOUR_OF_DAY],
                    Calendar.getInstance()[Calendar.MINUTE],
                    false
                ).show()
            }

            // Only the texts are emptied; the tags keep their old values. Every filter check tests
            // text first, so the stale tags are ignored. Re-running the filter with no complete
            // range makes every rendered marker visible.
            uiButtonClear?.setOnClickListener{
                uiStartDate!!.text = ""
                uiEndDate!!.text = ""
                uiStartTime!!.text = ""
                uiEndTime!!.text = ""
                uiButtonClear!!.isEnabled = false
                onFilterMarkers()
            }
        }

        // The trace line buttons are wired only when the trace drawer exists. Their ids must then
        // be present.
        if(uiTraceDrawer != null){
            pRootView!!.findViewById<View>(R.id.action_trace_line_clear)
                .setOnClickListener {
                    onTraceLineClear()
                }

            pRootView!!.findViewById<View>(R.id.action_trace_line_stop)
                .setOnClickListener {
                    Timber.i("Trace line stop")
                    // The service is stopped first and then mHuntTrackerStopListener is told. The
                    // drawer UI is not refreshed here.
                    stopTraceLineService()

                    if (mHuntTrackerStopListener != null)
                        mHuntTrackerStopListener?.onHuntTrackerStop()
                }

            pRootView!!.findViewById<View>(R.id.action_trace_line_start).setOnClickListener {
                Timber.i("Trace line start")
                // Recording starts only after location permission is granted. A denial leaves
                // everything unchanged.
                locationPermission(object : GoogleMapViewFragment.OnPermissionResultListener {
                    override fun permissionGranted() {
                        startTraceLineService()
                    }

                    override fun permissionDenied() {}
                })
            }
        }
    }

    /**
     * Slides a card in from below with a fade-in, or out downward with a fade-out, over 200 ms.
     * The view's current visibility decides the direction, and the call does nothing when the card
     * is already in the requested state.
     */
    protected fun transitionHuntMapCard(view: View, shouldBeOn: Boolean){
        val isOn = view.visibility == View.VISIBLE

        if(!isOn && shouldBeOn){
            view.visibility = View.VISIBLE
            // The card starts one full height below its resting place at zero alpha, then animates
            // to translationY 0 and alpha 1.
            view.translationY = view.height.toFloat()
            view.alpha = 0.0f

            // Setting a listener, even one that does nothing, replaces any listener left on this
            // view's animator by an earlier hide. A show started during a hide therefore is not
            // later set to INVISIBLE by that hide's end callback.
            view.animate()
                .translationY(0F)
                .alpha(1.0f)
                .setDuration(200L)
                .setListener(
                    object: Animator.AnimatorListener {
                        override fun onAnimationEnd(p0: Animator?) {

                        }
                        override fun onAnimationRepeat(p0: Animator?) {

                        }
                        override fun onAnimationCancel(p0: Animator?) {}
                        override fun onAnimationStart(p0: Animator?) {}
                    }
                )
        }
        else if (isOn && !shouldBeOn){
            view.animate()
                .translationY(view.height.toFloat())
                .alpha(0.0f)
                .setDuration(200L)
                .setListener(
                    object: Animator.AnimatorListener {
                        override fun onAnimationEnd(p0: Animator?) {
                            // Hidden cards become INVISIBLE rather than GONE, so they keep their
                            // layout space and height. The next show can then slide them in from
                            // that height.
                            view.visibility = View.INVISIBLE
                        }
                        override fun onAnimationRepeat(p0: Animator?) {}
                        override fun onAnimationCancel(p0: Animator?) {}
                        override fun onAnimationStart(p0: Animator?) {}
                    }
                )
        }
    }

    /**
     * When the result carries REQUEST_CHECK_SETTINGS and RESULT_OK, recording starts. Other
     * request codes and results only reach the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            if (resultCode == Activity.RESULT_OK) {
                // All required changes were successfully made, so lets start the trace line
                startTraceLineService()
            }
        }
    }

    companion object {
        /**
         * Request code compared against in onActivityResult before starting the trace line
         * service.
         */
        private const val REQUEST_CHECK_SETTINGS = 4083
    }

    /**
     * Implemented by the host to receive the device position found by the my-location action.
     */
    interface OnGoUserLocationListener {
        fun onUserLocation(position: LatLng)
    }

    /**
     * Receives a tapped line and the centre of its fitted bounds. It is called only when the
     * line's points parse.
     */
    interface OnLineSelectedListener {
        fun lineSelected(
            center: LatLng,
            model: LineModel
        )
    }

    /**
     * center is nullable because the shape handler reports the selection even when the WKT fails
     * to parse, and it is null in that case.
     */
    interface OnShapeSelectedListener {
        fun shapeSelected(
            center: LatLng?,
            model: ShapeModel
        )
    }

    /**
     * Told after the stop button has asked TraceLineService to stop.
     */
    interface OnHuntTrackerStopListener {
        fun onHuntTrackerStop()
    }

    /**
     * Called for every drawer the layout opens, after this class has adjusted the handles.
     */
    interface OnDrawerOpenedListener {
        fun onDrawerOpened(drawerView: View)
    }
}
