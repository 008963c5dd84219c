/*
 * Draws a hunt area's features on a Google map as layers of markers that follow the current hunt
 * map data, and drives the trace line overlay for trips recorded by TraceLineService.
 * renderFeatures is the entry point. Each layer method reads huntMapData, applies the type filter
 * from huntMapViewModel and the ID exclusion list, and adds or updates markers in its own
 * LongSparseArray keyed by primary key. It then removes every entry whose ID was not rendered in
 * that pass. Marker tags hold the model, and reverse lookups scan a layer's array to find a
 * marker's key for info windows and clicks. Trace line changes arrive through a local broadcast
 * registered between onStart and onStop; trail cam placements and Command devices are observed
 * from onMapReady and redrawn as they change.
 */
package com.draronor.core.mvvm.mapping.ui

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.sqlite.SQLiteDatabase
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Build
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.collection.LongSparseArray
import androidx.collection.valueIterator
import androidx.constraintlayout.widget.ConstraintLayout
import android.graphics.drawable.VectorDrawable
import androidx.core.content.ContextCompat
import com.draronor.core.mvvm.commandintegration.models.ui.CommandCamMarkerFacade
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.draronor.core.R
import com.draronor.core.activity.TrailCamDetailsActivity
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.model.mapping.MarkerModel
import com.draronor.core.data.model.mapping.SightingModel
import com.draronor.core.data.model.mapping.TaskModel
import com.draronor.core.data.model.traceline.TripModel
import com.draronor.core.data.orm.traceline.TripORM
import com.draronor.core.data.room.entity.TrailCamPlacementEntity
import com.draronor.core.data.room.entity.TrailCamPlacementEntityWithPhoto
import com.draronor.core.mvvm.mapping.MappingViewModel
import com.draronor.core.mvvm.search.models.PropertySearchInfo
import com.draronor.core.service.foreground.TraceLineService
import com.draronor.core.util.providers.IMarkerIconProvider
import com.draronor.core.viewmodel.StandReservationViewModel
import com.draronor.core.viewmodel.TrailCamViewModel
import com.draronor.core.viewmodel.WeatherOverlayViewModel
import com.draronor.maps.MarkerIconLookup
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Dot
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.kochava.base.ReferralReceiver
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

/**
 * Subclasses turn layers on through the isRendering flags and may hide markers by overriding
 * getFilteredMarkerIDs. pGoogleMap, pHuntArea, mBounds and huntMapData are read here but declared
 * in HuntMapRenderFragment.
 */
abstract class HuntMapRenderFeaturesFragment : HuntMapRenderFragment() {
    /**
     * Each flag gates one layer. While a flag is false, that layer's render method draws nothing,
     * and its next pass removes any markers it had drawn, because its list of rendered IDs stays
     * empty.
     */
    protected var isRenderingHarvests = false
    protected var isRenderingReservableStands = false
    protected var isRenderingSightings = false
    protected var isRenderingTasks = false
    protected var isRenderingTrailcams = false

    /**
     * These trace line overlays are owned by onTraceLineUpdate. A null field means the overlay is
     * absent and will be created on the next update that needs it. mTraceLineMyLocation is
     * internal so other code in the module can read its position.
     */
    private var mTraceLinePolyline: Polyline? = null
    private var mTraceLineStart: Marker? = null
    private var mTraceLineEnd: Marker? = null
    internal var mTraceLineMyLocation: Marker? = null
    private var mTraceLineReticle: Marker? = null

    var sharedMapObject: Any? = null

    /**
     * Rendered map markers per layer, keyed by the model's primaryKey. renderMarkers fills markers
     * with every marker model that passes the filters, while trailcams and reservable stands keep
     * separate arrays for models of those types.
     */
    val markers = LongSparseArray<Marker>()
    val harvestMarkers = LongSparseArray<Marker>()
    val sightingMarkers = LongSparseArray<Marker>()
    private val taskMarkers = LongSparseArray<Marker>()
    val trailcamMarkers = LongSparseArray<Marker>()
    val reservableStandMarkers = LongSparseArray<Marker>()

    val markerIconProvider: IMarkerIconProvider by inject()
    private val mappingViewModel: MappingViewModel by sharedViewModel()

    protected val trailCamViewModel: TrailCamViewModel by viewModel()
    public val standReservationViewModel: StandReservationViewModel by sharedViewModel()

    /**
     * Subclasses return primary keys to hide. A key in this list is left out of the markers,
     * trailcam and reservable stand layers, and null hides nothing.
     */
    protected open fun getFilteredMarkerIDs(): List<Long>? = null

    val weatherOverlayViewModel: WeatherOverlayViewModel by viewModel()

    override fun onStart() {
        super.onStart()
        val filter = IntentFilter()
        filter.addAction(TraceLineService.UPDATE_TRACE_LINE)
        // This registration pairs with the unregister call in onStop, so trace line broadcasts are
        // handled only while the fragment is started.
        LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(mObserver, filter)
    }

    override fun onResume() {
        super.onResume()
        // Pick up any trace line changes made while the fragment was not listening.
        mObserver.onReceive(requireContext(), Intent(TraceLineService.UPDATE_TRACE_LINE))
    }

    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(mObserver)
    }

    /**
     * The map and its hunt area are known from here: the area's trail cam placements and its
     * Command devices are drawn as they change.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        super.onMapReady(googleMap)
        // Placements are observed only when the hunt area's remoteID parses as a Long; otherwise
        // no placement markers are drawn.
        pHuntArea?.remoteID?.toLongOrNull()?.let {
            trailCamViewModel.getTrailCamPlacementsWithPhoto(it).observe(viewLifecycleOwner, trailCamMarkerObserver)
        }
        // Every change to the Command device list re-runs renderTrailcams, which also redraws
        // those devices' markers.
        mappingViewModel.commandDevicesLiveData.observe(viewLifecycleOwner) { renderTrailcams() }
    }

    protected fun getRenderedHarvestMarker(id: Long): Marker? {
        return harvestMarkers.get(id)
    }

    /**
     * Finds the harvest model behind a map marker. A linear scan of harvestMarkers by marker
     * equality gives the key, and huntMapData.harvests is then searched for that primaryKey. A key
     * of 0 stands for "not found", so an unrendered marker, or a harvest whose key is 0 or less,
     * yields null.
     */
    private fun getHarvestMarker(marker: Marker): SightingModel? {
        var key = 0L
        var i = 0
        val harvestMarkersSize = harvestMarkers.size()
        while (i < harvestMarkersSize) {
            if (marker == harvestMarkers.valueAt(i)) {
                key = harvestMarkers.keyAt(i)
                break
            }
            i++
        }
        val curHuntInfo = huntMapData

        if (key > 0) {
            val harvests = curHuntInfo?.harvests ?: emptyList()
            for (sighting in harvests) {
                if (key.equals(sighting.primaryKey)) {
                    return sighting
                }
            }

            return null
        }

        return null
    }

    /**
     * renderMarkers runs before the superclass features and the other layers run after them. Each
     * layer method both draws and adds its positions to mBounds, and the trace line overlays are
     * refreshed last.
     */
    override fun renderFeatures() {
        renderMarkers()
        super.renderFeatures()

        renderHarvests()
        renderSightings()
        renderTasks()
        renderTrailcams()
        renderReservableStands()

        onTraceLineUpdate()
    }

    /**
     * Builds the search result marker options on Dispatchers.Default so the provider's bitmap work
     * runs off the main thread; the caller resumes on its own dispatcher with the options.
     */
    suspend fun getMarkerOptions(location: LatLng) = withContext(Dispatchers.Default) {
        // get and configure the marker's icon
        val bitmap = markerIconProvider.bitmapForMapSearchMarker()
        val descriptor = BitmapDescriptorFactory.fromBitmap(bitmap)
        val options: MarkerOptions =
                MarkerOptions().visible(true).icon(descriptor).position(location)

        return@withContext options
    }

    /**
     * Adds one search marker per result, tags it with its PropertySearchInfo and records it in
     * searchMarkers. Results are prepared concurrently inside lifecycleScope, so the work stops
     * with the lifecycle. Each result animates the camera to its own point at minimumZoom, so with
     * several results the camera ends on whichever one is handled last. Nothing is drawn when the
     * map is not ready.
     */
    protected fun renderPropertyOwnerResults(propertyOwnerResults: List<PropertySearchInfo>, minimumZoom: Float = MINIMUM_ZOOM_LEVEL) {
        lifecycleScope.launch {
            val googleMap = pGoogleMap ?: return@launch

            propertyOwnerResults.map {
                async {
                    val point = LatLng(it.lat, it.lon)
                    val options = getMarkerOptions(point)
                    val marker = googleMap.addMarker(options) ?: return@async

                    marker.tag = it
                    searchMarkers[marker] = it

                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(point, minimumZoom))
                }
            }.awaitAll()
        }
    }

    /**
     * Removes every search marker from the map; unrenderSearchMarkers delegates here.
     */
    protected fun unrenderMapSearchMarkers() {
        for (marker in searchMarkers.keys) {
            marker.remove()
        }
    }

    /**
     * Keeps the main marker layer in step with huntMapData.markers. A marker is shown unless its
     * type key maps to false in the filter selection or its key is in getFilteredMarkerIDs. For
     * example, type 3 with selections {"3": false} is hidden, and a type missing from the
     * selections is shown. Shown markers that have a location get a fresh icon, and every key not
     * shown in this pass is removed from both the map and the array.
     */
    private fun renderMarkers() {
        val filteredMarkerIDs = getFilteredMarkerIDs()

        val renderedMarkerIDs: MutableList<Long> = mutableListOf()
        val curHuntInfo = huntMapData

        val filterSelections = huntMapViewModel.markerFilterSelection.value ?: hashMapOf()
        val curMarkers: List<MarkerModel> = curHuntInfo?.markers ?: emptyList()

        for (marker in curMarkers) {
            val markerPosition: LatLng? = marker.location

            // Bounds take every located marker, including markers that are hidden or filtered out.
            if (markerPosition != null) {
                mBounds?.include(markerPosition)
            }

            val shouldShow = filterSelections[marker.mType.toString()] ?: true
            val isFiltered = when {
                filteredMarkerIDs == null -> false
                else -> filteredMarkerIDs.contains(marker.primaryKey)
            }

            if (shouldShow && !isFiltered) {
                val mapMarker = markers.get(marker.primaryKey)

                // The key is recorded before the location check, so a marker whose model lost its
                // location stays on the map at its old position instead of being removed.
                renderedMarkerIDs.add(marker.primaryKey)
                if (markerPosition != null) {
                    val bitmap =
                        markerIconProvider.bitmapForTypeAndColor(
                            marker.mType,
                            marker.appearanceColor
                        )
                    val descriptor = BitmapDescriptorFactory.fromBitmap(bitmap)

                    // Existing map markers are updated in place with the current model, icon and
                    // position rather than recreated. This also replaces any occupant-name icon set
                    // by renderStandOccupantName.
                    if (mapMarker != null) {
                        mapMarker.tag = marker
                        mapMarker.setIcon(descriptor)
                        mapMarker.position = markerPosition
                    } else {
                        val options: MarkerOptions = MarkerOptions().visible(true).icon(descriptor)
                            .position(markerPosition)
                        val newMapMarker = pGoogleMap?.addMarker(options)

                        newMapMarker?.let {
                            it.tag = marker
                            markers.put(marker.primaryKey, it)
                        }
                    }
                }
            }
        }

        // Keys are collected first and removed afterwards, because removing from a LongSparseArray
        // while walking it by index would shift the later entries.
        val markersToDelete: MutableList<Long> = mutableListOf()

        for (i in 0 until markers.size()) {
            if (!renderedMarkerIDs.contains(markers.keyAt(i))) {
                markersToDelete.add(markers.keyAt(i))
            }
        }

        for (id in markersToDelete) {
            val index = markers.indexOfKey(id)

            if (index >= 0) {
                markers.valueAt(index).remove()
                markers.remove(id)
            }
        }
    }

    /**
     * Refreshes the icon of an already rendered marker for an edited model, hiding its info window
     * first so stale contents do not stay open. When the model's key is not in markers, the model
     * is treated as deleted and the superclass dialog for deleted objects is shown.
     */
    fun updateMarker(model: MarkerModel) {
        val keyIndex = markers.indexOfKey(model.primaryKey)

        if (keyIndex >= 0) {
            val mapMarker = markers.valueAt(keyIndex)
            mapMarker?.let {
                it.hideInfoWindow()
                val bitmap =
                    markerIconProvider.bitmapForTypeAndColor(model.mType, model.appearanceColor)
                val descriptor = BitmapDescriptorFactory.fromBitmap(bitmap)

                it.setIcon(descriptor)
            }
        } else {
            showObjectDeletedDialog()
        }
    }

    /**
     * Harvest layer. Unlike the main markers, an existing harvest marker is removed and a new one
     * is added on every pass, so its icon, position and tag always match the current
     * SightingModel. The filter key comes from passing the sighting type through
     * MarkerIconLookup.getIconTypeFromFeatureType, and no ID exclusion list is applied here.
     */
    private fun renderHarvests() {
        val renderedHarvestIDs: MutableList<Long> = mutableListOf()
        if (isRenderingHarvests) {
            val curHuntInfo = huntMapData
            val curSightings: List<SightingModel> = curHuntInfo?.harvests ?: emptyList()

            for (sighting in curSightings) {
                val markerPosition = LatLng(sighting.lat, sighting.lng)

                // Bounds include every harvest, even when its type is filtered out.
                mBounds?.include(markerPosition)

                val filterSelections =
                    huntMapViewModel.markerFilterSelection.value ?: hashMapOf()
                val shouldShow =
                    filterSelections.get(
                        MarkerIconLookup.getIconTypeFromFeatureType(
                            sighting.type
                        ).toString()
                    ) ?: true

                val keyIndex = harvestMarkers.indexOfKey(sighting.primaryKey)

                if (shouldShow) {
                    renderedHarvestIDs.add(sighting.primaryKey)
                    if (keyIndex >= 0) // Harvest already exists.
                    {
                        val marker = harvestMarkers.get(sighting.primaryKey)
                        marker?.remove()
                    }
                    // The type is asserted non-null with !!, so a harvest without a type throws
                    // here.
                    val bitmap =
                        markerIconProvider.bitmapForTypeAndColor(
                            sighting.type!!,
                            sighting.appearanceColor
                        )
                    val descriptor = BitmapDescriptorFactory.fromBitmap(bitmap)

                    val options = MarkerOptions().visible(true).icon(descriptor).position(markerPosition)
                    val marker = pGoogleMap?.addMarker(options)

                    marker?.let {
                        it.tag = sighting
                        harvestMarkers.put(sighting.primaryKey, it)
                    }
                }
            }

        }

        val harvestsToDelete: MutableList<Long> = mutableListOf()
        for (i in 0 until harvestMarkers.size()) {
            if (!renderedHarvestIDs.contains(harvestMarkers.keyAt(i))) {
                harvestsToDelete.add(harvestMarkers.keyAt(i))
            }
        }
        // The index is always found, since each id came from this array's own keys.
        for (id in harvestsToDelete) {
            val index = harvestMarkers.indexOfKey(id)
            harvestMarkers.valueAt(index).remove()
            harvestMarkers.remove(id)
        }
    }

    /**
     * Uses the same rebuild-every-pass approach as renderHarvests, applied to
     * huntMapData.sightings and sightingMarkers.
     */
    private fun renderSightings() {
        val renderedSightingIDs: MutableList<Long> = mutableListOf()
        if (isRenderingSightings) {
            val curHuntInfo = huntMapData
            val curSightings: List<SightingModel> = curHuntInfo?.sightings ?: emptyList()

            for (sighting in curSightings) {
                val markerPosition = LatLng(sighting.lat, sighting.lng)

                mBounds?.include(markerPosition)

                val filterSelections =
                    huntMapViewModel.markerFilterSelection.value ?: hashMapOf()
                val shouldShow =
                    filterSelections.get(
                        MarkerIconLookup.getIconTypeFromFeatureType(
                            sighting.type
                        ).toString()
                    ) ?: true

                val keyIndex = sightingMarkers.indexOfKey(sighting.primaryKey)

                if (shouldShow) {
                    renderedSightingIDs.add(sighting.primaryKey)
                    if (keyIndex >= 0) // Sighting already exists.
                    {
                        val marker = sightingMarkers.get(sighting.primaryKey)
                        marker?.remove()
                    }
                    val bitmap =
                        markerIconProvider.bitmapForTypeAndColor(
                            sighting.type!!,
                            sighting.appearanceColor
                        )
                    val descriptor = BitmapDescriptorFactory.fromBitmap(bitmap)

                    val options = MarkerOptions().visible(true).icon(descriptor).position(markerPosition)
                    val marker = pGoogleMap?.addMarker(options)

                    marker?.let {
                        it.tag = sighting
                        sightingMarkers.put(sighting.primaryKey, it)
                    }
                }
            }

        }

        val sightingsToDelete: MutableList<Long> = mutableListOf()
        for (i in 0 until sightingMarkers.size()) {
            if (!renderedSightingIDs.contains(sightingMarkers.keyAt(i))) {
                sightingsToDelete.add(sightingMarkers.keyAt(i))
            }
        }
        for (id in sightingsToDelete) {
            val index = sightingMarkers.indexOfKey(id)
            sightingMarkers.valueAt(index).remove()
            sightingMarkers.remove(id)
        }
    }

    /**
     * Task layer covering both outstanding and completed tasks. A task with status "0" is shown
     * while the outstanding filter is on, and status "1" while the complete filter is on, so a
     * task with any other status is never shown. A task already on the map is left untouched: its
     * icon, position and tag are not refreshed.
     */
    private fun renderTasks() {
        val renderedTaskIDs: MutableList<Long> = mutableListOf()
        if (isRenderingTasks) {
            val filterSelections =
                    huntMapViewModel.markerFilterSelection.value ?: hashMapOf()
            val showOutstanding = filterSelections?.get("200") ?: true // Outstanding
            val showComplete = filterSelections?.get("201") ?: true // Complete
            val taskCollection = ArrayList<TaskModel>()

            val curOutstandingTasks = huntMapData?.tasksOutstanding ?: emptyList()
            val curCompletedTasks = huntMapData?.tasksComplete ?: emptyList()

            taskCollection.addAll(curOutstandingTasks)
            taskCollection.addAll(curCompletedTasks)

            // A key present in both lists is drawn once, because the first occurrence adds it and
            // later ones find it in taskMarkers.
            for (task in taskCollection) {
                val markerPosition = LatLng(task.lat, task.lng)

                mBounds?.include(markerPosition)

                val shouldShow =
                        (showOutstanding && task.status == "0") || (showComplete && task.status == "1")

                val keyIndex = taskMarkers.indexOfKey(task.primaryKey)

                if (shouldShow) {
                    renderedTaskIDs.add(task.primaryKey)
                    if (keyIndex < 0) // Task doesn't exist. Add.
                    {
                        val bitmap =
                            markerIconProvider.bitmapForTypeAndColor(
                                task.type!!,
                                task.appearanceColor
                            )
                        val descriptor = BitmapDescriptorFactory.fromBitmap(bitmap)

                        val options = MarkerOptions().visible(true).icon(descriptor).position(markerPosition)
                        val marker = pGoogleMap?.addMarker(options)

                        marker?.let {
                            it.tag = task
                            taskMarkers.put(task.primaryKey, it)
                        }
                    }
                }
            }
        }

        val tasksToDelete: MutableList<Long> = mutableListOf()
        for (i in 0 until taskMarkers.size()) {
            if (!renderedTaskIDs.contains(taskMarkers.keyAt(i))) {
                tasksToDelete.add(taskMarkers.keyAt(i))
            }
        }
        for (id in tasksToDelete) {
            val index = taskMarkers.indexOfKey(id)
            taskMarkers.valueAt(index).remove()
            taskMarkers.remove(id)
        }
    }

    /**
     * Trailcam layer, limited to marker models whose type MarkerIconLookup.isTrailcam accepts,
     * with the same type filter and ID exclusion as renderMarkers. An existing trailcam marker
     * only gets its tag refreshed; its icon and position are kept. The Command device markers are
     * then rebuilt from MappingViewModel on every call.
     */
    private fun renderTrailcams() {
        val filteredMarkerIDs = getFilteredMarkerIDs()
        val renderedMarkerIDs: MutableList<Long> = mutableListOf()
        if (isRenderingTrailcams) {
            val curHuntInfo = huntMapData
            val curMarkers: List<MarkerModel> = curHuntInfo?.markers ?: emptyList()

            for (marker in curMarkers) {
                if (!MarkerIconLookup.isTrailcam(marker.mType)) {
                    continue
                }

                val markerPosition: LatLng? = marker.location

                if (markerPosition != null) {
                    mBounds?.include(markerPosition)
                }

                val filterSelections =
                        huntMapViewModel.markerFilterSelection.value ?: hashMapOf()
                val shouldShow = filterSelections.get(marker.mType.toString()) ?: true
                val isFiltered = when {
                    filteredMarkerIDs == null -> false
                    else -> filteredMarkerIDs.contains(marker.primaryKey)
                }
                // The marker is looked up before the filter check. A hidden marker's key is not
                // recorded, so the cleanup below removes its marker.
                val mapMarker = trailcamMarkers.get(marker.primaryKey)

                if (shouldShow && !isFiltered) {
                    renderedMarkerIDs.add(marker.primaryKey)
                    if (mapMarker != null) {
                        mapMarker.tag = marker
                    } else if (markerPosition != null) {
                        val bitmap =
                                markerIconProvider.bitmapForTypeAndColor(
                                        marker.mType,
                                        marker.appearanceColor
                                )
                        val descriptor = BitmapDescriptorFactory.fromBitmap(bitmap)
                        val options = MarkerOptions().visible(true).icon(descriptor).position(markerPosition)
                        val newMapMarker = pGoogleMap?.addMarker(options)

                        newMapMarker?.let {
                            it.tag = marker
                            trailcamMarkers.put(marker.primaryKey, it)
                        }
                    }
                }
            }
        }

        val markersToDelete: MutableList<Long> = mutableListOf()
        for (i in 0 until trailcamMarkers.size()) {
            if (!renderedMarkerIDs.contains(trailcamMarkers.keyAt(i))) {
                markersToDelete.add(trailcamMarkers.keyAt(i))
            }
        }
        for (id in markersToDelete) {
            val index = trailcamMarkers.indexOfKey(id)
            trailcamMarkers.valueAt(index).remove()
            trailcamMarkers.remove(id)
        }
        // The area's Command cameras are drawn beside them, tagged with their status for the Command sheet.
        CommandCamMarkerFacade().run {
            removeMarkersFromMap(mappingViewModel.commandTrailCamMarkers)
            // The map is passed only while the trailcam layer is on. The returned markers replace
            // the stored list so the next call can remove them first. The icon is the
            // ic_command_cam drawable when it is a VectorDrawable, and null otherwise.
            mappingViewModel.commandTrailCamMarkers = render(pGoogleMap.takeIf { isRenderingTrailcams },
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_command_cam) as? VectorDrawable,
                mappingViewModel.commandDevicesLiveData.value.orEmpty())
        }
    }

    /**
     * Puts an occupant name on a stand's icon. It finds the MarkerModel tagged on a rendered
     * marker whose remoteId equals standId, builds that model's type and colour icon with the
     * name, and sets it on the marker carrying that model. It returns quietly when no rendered
     * marker matches.
     */
    fun renderStandOccupantName(standId: Long, name: String) {
        val allMarkers = markers.valueIterator().asSequence().toList()
        val allMarkersData = allMarkers.map { it.tag }.filterIsInstance<MarkerModel>()

        val model = allMarkersData.firstOrNull { standId == it.remoteId } ?: return
        val bitmap =
            markerIconProvider.bitmapForTypeAndColorWithText(
                model.mType,
                model.appearanceColor,
                name
            )
        val bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(bitmap)

        allMarkers.firstOrNull { it.tag == model }?.setIcon(bitmapDescriptor)
    }

    /**
     * Reservable stand layer, with the same selection rules as renderTrailcams, limited to types
     * that MarkerIconLookup.isReservableStand accepts. An existing stand marker keeps its icon and
     * position; only its tag is refreshed.
     */
    private fun renderReservableStands() {
        Timber.d("RENDER_reservableStands")
        val filteredMarkerIDs = getFilteredMarkerIDs()
        val renderedMarkerIDs: MutableList<Long> = mutableListOf()
        if (isRenderingReservableStands) {
            val curHuntInfo = huntMapData
            val curMarkers: List<MarkerModel> = curHuntInfo?.markers ?: emptyList()

            for (marker in curMarkers) {
                if (!MarkerIconLookup.isReservableStand(marker.mType)) {
                    continue
                }

                val markerPosition: LatLng? = marker.location

                if (markerPosition != null) {
                    mBounds?.include(markerPosition)
                }

                val filterSelections =
                        huntMapViewModel.markerFilterSelection.value ?: hashMapOf()
                val shouldShow = filterSelections.get(marker.mType.toString()) ?: true
                val isFiltered = when {
                    filteredMarkerIDs == null -> false
                    else -> filteredMarkerIDs.contains(marker.primaryKey)
                }

                if (shouldShow && !isFiltered) {
                    renderedMarkerIDs.add(marker.primaryKey)
                    val mapMarker = reservableStandMarkers.get(marker.primaryKey)
                    if (mapMarker != null) {
                        mapMarker.tag = marker
                    } else if (markerPosition != null) {
                        val bitmap =
                                markerIconProvider.bitmapForTypeAndColor(
                                        marker.mType,
                                        marker.appearanceColor
                                )
                        val descriptor = BitmapDescriptorFactory.fromBitmap(bitmap)
                        val options = MarkerOptions().visible(true).icon(descriptor).position(markerPosition)
                        val newMapMarker = pGoogleMap?.addMarker(options)

                        newMapMarker?.let {
                            it.tag = marker
                            reservableStandMarkers.put(marker.primaryKey, it)
                        }
                    }
                }
            }
        }

        val markersToDelete: MutableList<Long> = mutableListOf()
        for (i in 0 until reservableStandMarkers.size()) {
            if (!renderedMarkerIDs.contains(reservableStandMarkers.keyAt(i))) {
                markersToDelete.add(reservableStandMarkers.keyAt(i))
            }
        }
        for (id in markersToDelete) {
            val index = reservableStandMarkers.indexOfKey(id)
            reservableStandMarkers.valueAt(index).remove()
            reservableStandMarkers.remove(id)
        }
    }

    /**
     * Contents from infoWindowContentListener take priority. When the listener gives null, the
     * hunt area marker shows hunt area contents and any other marker is treated as a task. Markers
     * that are not rendered tasks give null, which lets the map draw its default info window
     * contents.
     */
    override fun getInfoContents(marker: Marker): View? {
        return infoWindowContentListener?.getInfoContent(marker) ?: when {
            mLocationMarker === marker -> {
                // We're on the property marker. Return property information contents.
                huntAreaInfoContents()
            }
            else -> {
                taskInfoContents(getTaskMarker(marker))
            }
        }
    }

    /**
     * Reverse lookup from a rendered trailcam marker to its MarkerModel in huntMapData.markers,
     * using the same key scan as getHarvestMarker; a key of 0 means not found.
     */
    private fun getTrailcamMapMarker(marker: Marker): MarkerModel? {
        var markerId = 0L
        var i = 0
        val markerCount = trailcamMarkers.size()

        while (i < markerCount) {
            if (marker == trailcamMarkers.valueAt(i)) {
                markerId = trailcamMarkers.keyAt(i)
                break
            }
            i++
        }

        val curHuntInfo = huntMapData

        if (markerId > 0) {
            val curMarkers: List<MarkerModel> = curHuntInfo?.markers ?: emptyList()

            for (designatedMarker in curMarkers) {
                if (markerId.equals(designatedMarker.primaryKey)) {
                    return designatedMarker
                }
            }

            return null
        }

        return null
    }

    /**
     * Routes info window taps by tag. Trail cam placements open TrailCamDetailsActivity with the
     * placement under "TRAIL_CAM_EXTRA", and task markers go to the task click listener. Taps on
     * the hidden hunt area marker, and on markers with any other tag, do nothing.
     */
    override fun onInfoWindowClick(marker: Marker) {
        if (mLocationMarker === marker) {
            // Do nothing.
            return
        }
        if (marker.tag is TrailCamPlacementEntityWithPhoto) {
            val trailcamMarkerData = marker.tag as TrailCamPlacementEntity
            val intent = Intent(context, TrailCamDetailsActivity::class.java)
            intent.putExtra("TRAIL_CAM_EXTRA", trailcamMarkerData as Serializable)
            context?.startActivity(intent)
        } else if (marker.tag is TaskModel) {
            // The model is looked up again in huntMapData rather than read from the tag, so a task
            // missing from the current data gives null and no callback.
            val model = getTaskMarker(marker)
            // These markers should always tap in to the Task interface.
            if (model != null) {
                taskInfoWindowClickListener?.onTaskInfoWindowClick(model)
            }
        }
    }

    /**
     * Formats an epoch-millisecond time as month, day and year in US format. A value of 0 is taken
     * to mean unset, and the current time is formatted instead.
     */
    private fun getDateCreated(time: Long): String {
        val format = SimpleDateFormat("MMM dd, yyyy", Locale.US)
        return if (time == 0L) {
            format.format(Calendar.getInstance().timeInMillis)
        } else {
            format.format(time)
        }
    }

    /**
     * Same rule as getDateCreated, producing a 24-hour hour and minute string.
     */
    private fun getTimeCreated(time: Long): String {
        val format = SimpleDateFormat("HH:mm", Locale.US)
        return if (time == 0L) {
            format.format(Calendar.getInstance().timeInMillis)
        } else {
            format.format(time)
        }
    }

    /**
     * Inflates the task info window. A null model returns null, which lets getInfoContents fall
     * back to the default contents.
     */
    private fun taskInfoContents(model: TaskModel?): View? {
        if (model == null) {
            return null
        }

        val view = requireActivity().layoutInflater.inflate(R.layout.map_info_content_task, null, false)
        val name = model.name

        if (!name.isNullOrEmpty()) {
            (view.findViewById<View>(R.id.txt_name) as TextView).text = name
            (view.findViewById<View>(R.id.txt_type) as TextView).text =
                MarkerIconLookup.getNameFromResource(MarkerIconLookup.getTasksIconFromType(model.type))
        } else {
            // Without a name, the task type takes the name's place.
            (view.findViewById<View>(R.id.txt_name) as TextView).text =
                MarkerIconLookup.getNameFromResource(MarkerIconLookup.getTasksIconFromType(model.type))
            view.findViewById<View>(R.id.txt_type).visibility = View.GONE
        }

        // The tap hint is shown only when a task click listener is set, since onInfoWindowClick
        // has nothing to call for tasks without one.
        if (taskInfoWindowClickListener != null) {
            view.findViewById<View>(R.id.txt_clickable).visibility = View.VISIBLE
        }

        return view
    }

    /**
     * Markers drawn by trailCamMarkerObserver from trail cam placements. They are kept apart from
     * trailcamMarkers and fully replaced on each placement update.
     */
    private val trailCamMarkerList = arrayListOf<Marker?>()

    protected fun getRenderedMapMarker(markerId: Long): Marker? {
        return markers.get(markerId)
    }

    protected fun getRenderedSightingMarker(markerId: Long): Marker? {
        return sightingMarkers.get(markerId)
    }

    protected fun getRenderedTrailcamMarker(markerId: Long): Marker? {
        return trailcamMarkers.get(markerId)
    }

    protected fun getRenderedTaskMarker(markerId: Long): Marker? {
        return taskMarkers.get(markerId)
    }

    /**
     * Reverse lookup for the main marker layer: a scan of markers gives the key, then
     * huntMapData.markers is searched. A key of 0 means not found.
     */
    private fun getMapMarker(marker: Marker): MarkerModel? {
        var key = 0L
        var i = 0
        val markersSize = markers.size()
        while (i < markersSize) {
            if (marker == markers.valueAt(i)) {
                key = markers.keyAt(i)
                break
            }
            i++
        }
        val curHuntInfo = huntMapData

        if (key > 0) {
            val curMarkers: List<MarkerModel> = curHuntInfo?.markers ?: emptyList()

            for (designatedMarker in curMarkers) {
                if (key.equals(designatedMarker.primaryKey)) {
                    return designatedMarker
                }
            }

            return null
        }

        return null
    }

    /**
     * Reverse lookup for sightings, following the same rules as getHarvestMarker but over
     * sightingMarkers and huntMapData.sightings.
     */
    private fun getSightingMarker(marker: Marker): SightingModel? {
        var key = 0L
        var i = 0
        val sightingMarkersSize = sightingMarkers.size()
        while (i < sightingMarkersSize) {
            if (marker == sightingMarkers.valueAt(i)) {
                key = sightingMarkers.keyAt(i)
                break
            }
            i++
        }
        val curHuntInfo = huntMapData

        if (key > 0) {
            val curSightings: List<SightingModel> = curHuntInfo?.sightings ?: emptyList()

            for (sighting in curSightings) {
                if (key.equals(sighting.primaryKey)) {
                    return sighting
                }
            }

            return null
        }

        return null
    }

    /**
     * Reverse lookup for tasks. A match among the outstanding tasks is remembered, and the
     * completed list is checked after it.
     */
    private fun getTaskMarker(marker: Marker): TaskModel? {

        var key = 0L
        var i = 0
        val taskMarkersSize = taskMarkers.size()
        while (i < taskMarkersSize) {
            if (marker == taskMarkers.valueAt(i)) {
                key = taskMarkers.keyAt(i)
                break
            }
            i++
        }

        val curHuntInfo = huntMapData
        var openTask: TaskModel? = null

        if (key > 0) {
            val curOpenTasks: List<TaskModel> = curHuntInfo?.tasksOutstanding ?: emptyList()
            for (task in curOpenTasks) {
                if (key.equals(task.primaryKey)) {
                    openTask = task
                    break
                }
            }

            // A completed task with the same key takes precedence.
            val curClosedTasks: List<TaskModel> = curHuntInfo?.tasksComplete ?: emptyList()
            for (task in curClosedTasks) {
                if (key.equals(task.primaryKey)) {
                    return task
                }
            }
        }

        return openTask
    }

    protected fun unrenderSearchMarkers() {
        unrenderMapSearchMarkers()
    }

    companion object {
        /**
         * Default zoom that renderPropertyOwnerResults animates to for each search result.
         */
        const val MINIMUM_ZOOM_LEVEL = 15.0f
        const val MAX_ZOOM_LEVEL = 17.0f
    }

    /**
     * Handles UPDATE_TRACE_LINE broadcasts, as well as the one sent directly from onResume. While
     * TraceLineService reports it is not running, the broadcast is ignored and the overlays are
     * left as they are. Otherwise loadTraceLineData gives the current trip and its points, which
     * are set on a copy of huntMapData and pushed to MappingViewModel; onTraceLineUpdate then
     * redraws from huntMapData.
     */
    private val mObserver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            ReferralReceiver().onReceive(context, intent)
            if (TraceLineService.UPDATE_TRACE_LINE == intent?.action) {
                if (!TraceLineService.isServiceRunning) {
                    return
                }

                // When no trace data loads, huntMapData is left unchanged, but the overlays are
                // still refreshed below.
                loadTraceLineData(context)?.let { pairData ->
                    val existingData = huntMapData?.copy()
                    existingData?.traceLine = pairData.second
                    existingData?.curTrip = pairData.first

                    mappingViewModel.updateHuntMapData(existingData)
                }

                onTraceLineUpdate()
            }
        }
    }

    /**
     * Replaces every placement marker on each change. Old markers are removed and the list cleared
     * before new ones are added, so the list holds markers for the latest placements only.
     * Placements without latLong are skipped, and nothing is added while the map is null. Each
     * marker's tag is its placement, which onInfoWindowClick uses to open the details screen.
     */
    private val trailCamMarkerObserver = object : Observer<List<TrailCamPlacementEntityWithPhoto>> {
        override fun onChanged(trailCamPlacementList: List<TrailCamPlacementEntityWithPhoto>) {
            trailCamMarkerList.forEach {
                it?.remove()
            }
            trailCamMarkerList.clear()

            for (pin in trailCamPlacementList) {
                pin.latLong?.let {
                    // Render Trail Cam marker here
                    val bitmapDescriptor = BitmapDescriptorFactory.fromResource(com.draronor.core.R.drawable.marker_other_trailcamera)
                    val options = MarkerOptions().visible(true)
                        .icon(bitmapDescriptor)
                        .position(it)

                    pGoogleMap?.let { map ->
                        map.addMarker(options)?.let { marker ->
                            marker.tag = pin
                            trailCamMarkerList.add(marker)
                        }
                    }
                }
            }
        }
    }

    override fun showHuntArea(): Boolean {
        return true
    }

    /**
     * Places the hunt area marker before the superclass draws the map. Camera animation is turned
     * off, the old marker is removed, and a new invisible marker is added at the hunt area's
     * location and included in mBounds. getInfoContents and onInfoWindowClick recognise this
     * marker by identity. The hunt area's location is asserted non-null.
     */
    override fun renderMap() {
        if (mGoogleMap != null && pHuntArea != null) {
            pAnimateCamera = false

            mLocationMarker?.remove()

            mLocationMarker = pGoogleMap!!.addMarker(MarkerOptions().visible(false)
                    .position(pHuntArea!!.location!!)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_hunt_area)))

            mBounds?.include(mLocationMarker!!.position)
        }

        super.renderMap()
    }

    /**
     * Subclasses override this to react to trace line changes. The default redraws from
     * huntMapData.traceLine, and a null line first clears all overlays.
     */
    protected open fun onTraceLineUpdate() {
        onTraceLineUpdate(huntMapData?.traceLine)
    }

    /**
     * Starts recording a trip with TraceLineService, then refreshes the trace line UI.
     */
    fun startTraceLineService() {
        Timber.i("Starting trace line service")
        val serviceIntent = Intent(
            requireActivity().application as Context,
            TraceLineService::class.java
        )
        // The running flag is set before the service starts, so the onTraceLineUpdate call below
        // already sees recording as on.
        serviceIntent.action = TraceLineService.ACTION_START_SERVICE

        // Set the static state as running
        TraceLineService.isServiceRunning = true

        when {
            // From API 26 onwards the service is started with startForegroundService, which the
            // platform requires for starting a service while the app may be in the background.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> activity?.startForegroundService(
                serviceIntent
            )
            else -> activity?.startService(serviceIntent)
        }

        // Update the UI buttons
        onTraceLineUpdate()
    }

    /**
     * Stops the trip being recorded, then refreshes the trace line UI.
     */
    fun stopTraceLineService() {
        // Build the service intent
        val serviceIntent = Intent(
            requireActivity().application as Context,
            TraceLineService::class.java
        )
        // The stop request is delivered to the service as a start command carrying
        // ACTION_STOP_SERVICE, and the static flag is cleared before it is sent.
        serviceIntent.action = TraceLineService.ACTION_STOP_SERVICE

        // Mark the service as no longer running
        TraceLineService.isServiceRunning = false

        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> activity?.startForegroundService(serviceIntent)
            else -> activity?.startService(serviceIntent)
        }

        // Update the UI buttons
        onTraceLineUpdate()
    }

    /**
     * Dismisses the current trip. On a copy of huntMapData the trace line is emptied and the trip
     * is flagged dismissed; the copy is pushed to MappingViewModel and the trip is saved through
     * TripORM. When there is no trip, or it is already dismissed, the data is left alone, but the
     * overlays are refreshed either way.
     */
    fun onTraceLineClear(){
        val currentTrip = huntMapData?.curTrip

        // Only handle a trip that hasn't been dismissed yet
        if(currentTrip != null && !currentTrip.dismissed){
            // Create a copy of the live huntMapData object
            val instance = huntMapData?.copy()

            // Clear the trace line and dismiss the trip on the copy
            instance?.also {
                it.traceLine = emptyList()

                it.curTrip?.apply {
                    dismissed = true
                }

                // Push the updated copy to the view model
                mappingViewModel.updateHuntMapData(it)

                // Since the live display has been updated and now the user dismissed this trip,
                // we should save it to the data store
                var mDB: SQLiteDatabase? = null
                // A database error is only logged, while the view model already holds the
                // dismissed trip. The finally block closes the database whenever it was opened.
                try {
                    mDB = DraroNorDB(requireActivity()).writableDatabase
                    val orm = TripORM(mDB)
                    orm.save(it.curTrip as TripModel)
                } catch (e: Exception) {
                    Timber.d(e)
                } finally {
                    if (mDB != null && mDB.isOpen) {
                        mDB.close()
                    }
                }
            }
        }

        // Now that the trip data has been handled, we can reload the UI
        onTraceLineUpdate()
    }


    /**
     * Decodes a drawable resource and paints fillColor over it with SRC_ATOP, which colours only
     * pixels the bitmap already covers and keeps its transparency. The copy is one pixel narrower
     * and one pixel shorter than the decoded bitmap; for example, a 48 by 48 decode gives a 47 by
     * 47 marker.
     */
    private fun tintMarker(drawable: Int, fillColor: Int): BitmapDescriptor {
        val marker = BitmapFactory.decodeResource(resources, drawable)
        val resultBitmap = Bitmap.createBitmap(marker, 0, 0, marker.width - 1, marker.height - 1)
        val color4Filter: ColorFilter = PorterDuffColorFilter(fillColor, PorterDuff.Mode.SRC_ATOP)
        val paintFillColor = Paint().apply { colorFilter = color4Filter }
        Canvas(resultBitmap).drawBitmap(resultBitmap, 0F, 0F, paintFillColor)

        return BitmapDescriptorFactory.fromBitmap(resultBitmap)
    }

    /**
     * Removes each trace line overlay and nulls its field, so the null checks in onTraceLineUpdate
     * later create fresh ones.
     */
    private fun removeTraceLineOverlays(mapFragment: HuntMapRenderFeaturesFragment) {
        mapFragment.mTraceLinePolyline?.remove()
        mapFragment.mTraceLinePolyline = null

        mapFragment.mTraceLineStart?.remove()
        mapFragment.mTraceLineStart = null

        mapFragment.mTraceLineEnd?.remove()
        mapFragment.mTraceLineEnd = null

        mapFragment.mTraceLineMyLocation?.remove()
        mapFragment.mTraceLineMyLocation = null

        mapFragment.mTraceLineReticle?.remove()
        mapFragment.mTraceLineReticle = null
    }

    /**
     * Redraws the trace line overlays from tracks. Overlays stay while TraceLineService is running
     * or the bottomToolBoxTrace panel is visible, and are all removed otherwise. With points, a
     * dotted polyline joins them, accent endpoint markers sit on the first and last, and the
     * location marker follows the last. For example, three points give a line, a start at the
     * first and an end plus the location at the third, while one point gives only the location
     * marker.
     */
    private fun onTraceLineUpdate(tracks: List<LatLng>?) {
        var points = tracks ?: emptyList()
        // A null line clears the overlays up front and then continues as an empty list, which
        // leads to the device location lookup below.
        if (tracks == null) {
            removeTraceLineOverlays(this)
        }

        val isTraceLineDisplayed = this.let { root ->
            val traceLineView = root.view?.findViewById<ConstraintLayout>(R.id.bottomToolBoxTrace)
            traceLineView?.visibility == View.VISIBLE
        }

        val showTraceLine = TraceLineService.isServiceRunning || isTraceLineDisplayed ?: false

        // Without a map nothing is drawn, and any overlays cleared just above stay cleared.
        val googleMap = pGoogleMap ?: return

        if (!showTraceLine) {
            removeTraceLineOverlays(this)
        }
        // Otherwise update it
        else {
            mTraceLinePolyline?.remove()
            mTraceLinePolyline = null
            // A polyline needs at least two points, so a single point draws no line.
            if (points.size > 1) {
                var polylineOptions = PolylineOptions().apply {
                    color(pResources!!.colorTraceLine)
                    width(pResources!!.widthTraceLine)
                    pattern(listOf(Dot()))
                    addAll(points)
                }

                mTraceLinePolyline = googleMap.addPolyline(polylineOptions)
            }

            mTraceLineStart?.remove()
            mTraceLineStart = null

            mTraceLineEnd?.remove()
            mTraceLineEnd = null

            // With no points, the last known device location is fetched after the permission
            // check. On success the map's my-location layer is enabled and an existing location
            // marker is moved there, but no new location marker is created.
            if (points.isEmpty()) {
                locationPermission(object : OnPermissionResultListener {
                    override fun permissionGranted() {
                        var fusedLocationClient: FusedLocationProviderClient? = null
                        try {
                            fusedLocationClient =
                                LocationServices.getFusedLocationProviderClient(requireActivity())
                        } catch (ex: Exception) {
                            // Without a location client there is nothing to update.
                        }

                        fusedLocationClient?.let {
                            it.lastLocation?.let { task ->
                                task.addOnCompleteListener { task ->
                                    if (!task.isSuccessful || task.result == null) {
                                        // location not found
                                        Toast.makeText(
                                            activity,
                                            R.string.location_not_found,
                                            Toast.LENGTH_LONG
                                        ).show()
                                    } else {
                                        task.result?.let {
                                            val lastLocation = LatLng(it.latitude, it.longitude)
                                            googleMap.isMyLocationEnabled = true
                                            if (mTraceLineMyLocation != null) {
                                                mTraceLineMyLocation?.position = lastLocation
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    override fun permissionDenied() {
                        Toast.makeText(
                            activity,
                            R.string.permission_generic_denied_location,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                })
            } else {
                // Endpoints use zIndex 3 while the location and reticle markers use 4, so the
                // location marker draws above the end marker they share a point with.
                if (points.size >= 2) {
                    mTraceLineStart = googleMap.addMarker(
                        MarkerOptions()
                            .icon(
                                tintMarker(
                                    R.drawable.marker_point_accent,
                                    ContextCompat.getColor(requireContext(), R.color.accent)
                                )
                            )
                            .anchor(0.5f, 0.5f)
                            .zIndex(3.0f)
                            .position(points.first())
                            .flat(true)
                    )

                    mTraceLineEnd = googleMap.addMarker(
                        MarkerOptions()
                            .icon(
                                tintMarker(
                                    R.drawable.marker_point_accent,
                                    ContextCompat.getColor(requireContext(), R.color.accent)
                                )
                            )
                            .anchor(0.5f, 0.5f)
                            .zIndex(3.0f)
                            .position(points.last())
                            .flat(true)
                    )
                }

                if (mTraceLineMyLocation != null) {
                    mTraceLineMyLocation?.position = points.last()
                } else {
                    val options = MarkerOptions()
                        .flat(true)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_my_location))
                        .anchor(0.5f, 0.5f)
                        .zIndex(4.0f)
                        .position(points.last())

                    mTraceLineMyLocation = googleMap.addMarker(options)
                }
            }

            // These should only be present when we're on active Trace Line logging.
            if (!TraceLineService.isServiceRunning) {
                mTraceLineReticle?.remove()
                mTraceLineReticle = null

                mTraceLineMyLocation?.remove()
                mTraceLineMyLocation = null
            }
            // Otherwise, adjust as necessary
            else {
                // The reticle follows the location marker: it is moved when both exist, and
                // created when only the location marker does.
                if (mTraceLineReticle != null && mTraceLineMyLocation != null) {
                    mTraceLineReticle?.position = mTraceLineMyLocation!!.position
                } else if (mTraceLineMyLocation != null) {
                    mTraceLineReticle = googleMap.addMarker(
                        MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_trace_line_reticle))
                            .anchor(0.5f, 0.5f)
                            .zIndex(4.0f)
                            .position(mTraceLineMyLocation!!.position)
                            .flat(true)
                    )
                }
            }
        }

        // The camera follows the location marker only while the trace panel is visible: it
        // animates during recording and moves instantly otherwise.
        if (isTraceLineDisplayed && mTraceLineMyLocation != null) {
            if (TraceLineService.isServiceRunning) {
                val cameraOptions = CameraUpdateFactory.newLatLng(mTraceLineMyLocation!!.position)
                googleMap.animateCamera(cameraOptions)
            } else {
                val cameraOptions = CameraUpdateFactory.newLatLng(mTraceLineMyLocation!!.position)
                googleMap.moveCamera(cameraOptions)
            }
        }
    }
}
