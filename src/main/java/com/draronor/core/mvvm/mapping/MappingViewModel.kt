/*
 * Backs the map screen: it turns the selected map type into Google Maps tile overlays, each with
 * its own disk cache, turns offline maps on when the connection is degraded, and saves, deletes,
 * shares and imports markers, lines, shapes and sightings for hunt areas. Most screen state sits
 * in one ViewState StateFlow that is changed only through update with copy. Map type, overlays,
 * the offline flag and Command device lists are LiveData, while toasts, share text and directions
 * are one-off events on SharedFlows. The init block starts long-lived collectors: tile layer
 * versions invalidate caches, connectivity toggles offline maps, and a change of hunt area id
 * restarts Command device and trail cam observation. Trail cam photos are paged through
 * currentOffset and PAGE_SIZE, and selectCommandDevice resets that paging.
 */
package com.draronor.core.mvvm.mapping

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.os.PowerManager
import androidx.collection.LongSparseArray
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import com.draronor.core.DraronorApplication
import com.draronor.core.R
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.gson.VectorQueryObject
import com.draronor.core.data.model.VectorQueryType
import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.data.model.instance.HuntMapInstance
import com.draronor.core.data.model.mapping.LineModel
import com.draronor.core.data.model.mapping.MarkerModel
import com.draronor.core.data.model.mapping.ShapeModel
import com.draronor.core.data.model.mapping.SightingModel
import com.draronor.core.data.model.maps.TileLayerItem
import com.draronor.core.data.orm.HuntAreaExtORM
import com.draronor.core.data.orm.mapping.LineORM
import com.draronor.core.data.orm.mapping.MarkerORM
import com.draronor.core.data.orm.mapping.ShapeORM
import com.draronor.core.data.orm.mapping.SightingORM
import com.draronor.core.data.room.dao.OfflineMapsDao
import com.draronor.core.data.room.entity.MapItemEntity
import com.draronor.core.data.room.entity.WeatherCurrentEntity
import com.draronor.core.data.room.entity.WeatherHistoricalEntity
import com.draronor.core.data.util.Installation
import com.draronor.core.data.util.UnitType
import com.draronor.core.enum_.HuntAreaRank
import com.draronor.core.mvvm.HSNetworkResult
import com.draronor.core.mvvm.HSResultNew
import com.draronor.core.mvvm.commandintegration.domain.CommandDeviceDataProvider
import com.draronor.core.mvvm.commandintegration.models.ui.CommandDeviceStatusUI
import com.draronor.core.mvvm.commandintegration.models.ui.ImageUI
import com.draronor.core.mvvm.delegate.UserSettings
import com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.marker.harvestMarkers
import com.draronor.core.mvvm.mapping.bottomsheets.child.annotations.marker.mapObjectsMarkers
import com.draronor.core.mvvm.mapping.deleteLine as deleteLineAndSync
import com.draronor.core.mvvm.mapping.deleteMarker as deleteMarkerAndSync
import com.draronor.core.mvvm.mapping.deleteShape as deleteShapeAndSync
import com.draronor.core.mvvm.mapping.domain.MapObjectRepository
import com.draronor.core.mvvm.mapping.model.CompassData
import com.draronor.core.mvvm.mapping.model.GetDirections
import com.draronor.core.mvvm.mapping.model.MarkerFeatureType
import com.draronor.core.mvvm.mapping.model.ScreenAlert
import com.draronor.core.mvvm.mapping.model.ViewState
import com.draronor.core.mvvm.mapping.saveLine as saveLineAndSync
import com.draronor.core.mvvm.mapping.saveMarker as saveMarkerAndSync
import com.draronor.core.mvvm.mapping.saveShape as saveShapeAndSync
import com.draronor.core.mvvm.mapping.ui.GoogleMapViewFragment
import com.draronor.core.mvvm.mapping.ui.MapObject
import com.draronor.core.mvvm.search.ui.MapSearchActivity
import com.draronor.core.mvvm.subscriptions.models.SubscriptionProduct
import com.draronor.core.mvvm.subscriptions.models.SubscriptionState
import com.draronor.core.net.MapTileImageService
import com.draronor.core.providers.LocationProvider
import com.draronor.core.providers.SensorProvider
import com.draronor.core.providers.sensors.models.Azimuth
import com.draronor.core.repository.HSPreferencesRepository
import com.draronor.core.repository.HuntAreaRepository
import com.draronor.core.repository.MapItemsRepository
import com.draronor.core.repository.SubscriptionRepository
import com.draronor.core.repository.WeatherRepository
import com.draronor.core.ui.navigation.MapObjectRoute
import com.draronor.core.util.AirshipUtils
import com.draronor.core.util.analytics.HSAnalytics
import com.draronor.core.util.extensions.format
import com.draronor.core.util.extensions.isNotNull
import com.draronor.core.util.extensions.showLongToast
import com.draronor.core.util.mapping.HSTileProvider
import com.draronor.core.util.mapping.MapTileCache
import com.draronor.core.util.mapping.OfflineMapDownloader
import com.draronor.core.util.providers.NetworkConnectionProvider
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.TileOverlayOptions
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import timber.log.Timber

/**
 * The opt-in is needed because the init block uses flatMapLatest and transformLatest on the hunt
 * area flow, and both are experimental coroutine operators.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class MappingViewModel(
    internal val application: DraronorApplication,
    private val preferencesRepository: HSPreferencesRepository,
    private val userSettings: UserSettings,
    private val mappingRepository: MappingRepository,
    private val mapObjectRepository: MapObjectRepository,
    private val cacheDirectory: File,
    internal val huntAreaRepository: HuntAreaRepository,
    subscriptionRepository: SubscriptionRepository,
    mapItemsRepository: MapItemsRepository,
    private val networkConnectionProvider: NetworkConnectionProvider,
    internal val offlineMapsDao: OfflineMapsDao,
    private val weatherRepository: WeatherRepository,
    internal val commandDataProvider: CommandDeviceDataProvider,
    private val locationProvider: LocationProvider,
    private val sensorProvider: SensorProvider,
    private val mapTileImageService: MapTileImageService,
) : ViewModel() {

    /**
     * This is the single holder of screen state. Every change goes through update with copy, so a
     * change made from a coroutine keeps the fields it does not touch, and concurrent updates
     * retry instead of overwriting each other. It is internal so that other code in the module can
     * update it too.
     */
    internal val _viewState = MutableStateFlow(ViewState())
    val viewState: StateFlow<ViewState> = _viewState.asStateFlow()

    /**
     * This is only stored here. Because it lives in the view model, the value outlives activity
     * recreation on configuration changes.
     */
    var previousSearchTab: MapSearchActivity.Tab? = null

    /**
     * Has no backing field of its own. Reads and writes go straight to the current ViewState, so
     * the property and viewState.value.isViewOnly never disagree.
     */
    var isViewOnly: Boolean
        get() = _viewState.value.isViewOnly
        set(newValue) = _viewState.update { it.copy(isViewOnly = newValue) }

    /**
     * Has no replay and no buffer. An emission waits until the current subscribers take it, and it
     * is dropped if nobody is collecting. shareMapObject sends the whole share message here, not
     * just the URL.
     */
    private val _sharedObjectUrl = MutableSharedFlow<String>()
    val sharedObjectUrl = _sharedObjectUrl.asSharedFlow()

    /**
     * Same one-shot behaviour as the share flow. It is internal so that other code in the module
     * can emit toasts through it.
     */
    internal val _toastMessage = MutableSharedFlow<String>()
    val toastMessage = _toastMessage.asSharedFlow()

    /**
     * validateMapItemTileCache reads this synchronously. While the repository list has not loaded
     * yet, its value is null and no tile layer gets checked.
     */
    var mapInfoList: LiveData<List<MapItemEntity>> = mapItemsRepository.mapItemsList

    // region Display Map Object
    fun resetBottomSheetState() = _viewState.update { it.copy(
        mapObject = null
    ) }
    // endregion

    var subState: SubscriptionState = subscriptionRepository.subState

    /**
     * Only holds the Google Maps markers it is given; no method of this class reads or writes it.
     */
    var commandTrailCamMarkers = listOf<Marker>()

    /**
     * Hunt map data
     */
    private val _huntMapData = MutableLiveData<HuntMapInstance>()

    /**
     * Currently selected map type
     */
    internal val _selectedMapType = MutableLiveData<MapItemEntity?>()

    /**
     * [TileOverlayOptions] generated from the tile layers of the selected map type
     */
    private val _tileOverlayOptions = MutableLiveData<List<TileOverlayOptions>>()

    /**
     * Starts as false, so offline maps stay off until changeMapType runs or a connectivity
     * emission arrives while a map type is selected.
     */
    private val _offlineMapsEnabled = MutableLiveData(false)

    /**
     * Read-only view of the hunt map data posted by updateHuntMapData.
     */
    val huntMapData: LiveData<HuntMapInstance>
        get() = _huntMapData

    val selectedMapType: LiveData<MapItemEntity?>
        get() = _selectedMapType

    /**
     * Also true when no map type is selected, because a null label never equals the HYBRID label
     * key.
     */
    val isNotHybridMapLayer: Boolean
        get() {
            return _selectedMapType.value?.label != GoogleMapViewFragment.MapType.HYBRID.labelKey
        }

    /**
     * Passing null has the same effect as resetBottomSheetState.
     */
    fun setSelectedMapObject(mapObject: MapObject?) = _viewState.update {
        it.copy(mapObject = mapObject)
    }

    val tileOverlayOptions: LiveData<List<TileOverlayOptions>>
        get() = _tileOverlayOptions

    val offlineMapsEnabled: LiveData<Boolean>
        get() = _offlineMapsEnabled

    // region Weather data
    suspend fun fetchMarkerWeather(latitude: Double, longitude: Double, unixTimestamp: Long): WeatherHistoricalEntity? {
        // The repository lookup runs on the IO dispatcher. The result is null when the repository
        // has no historical weather for that place and time.
        return withContext(Dispatchers.IO) {
            return@withContext weatherRepository.getHistoricalWeather(latitude, longitude, unixTimestamp)
        }
    }
    // endregion

    // region Vector Queries
    fun getVectorQueryUrl(queryUrl: String, location: LatLng, zoom: Double? = 0.0): String {
        // The value depends on the current time, so URLs built at different moments differ in the
        // $s slot. For example, at 1,000,000 ms the slot gets 1000.0.
        val s = Math.sqrt(System.currentTimeMillis().toDouble())
        // x is the longitude, y is the latitude
        return queryUrl
            .replace("\$x", "${location.longitude}")
            .replace("\$y", "${location.latitude}")
            .replace("\$z", "$zoom")
            .replace("\$s", "$s")
    }

    /**
     * SoilData types go to the soil endpoint and every other type to the generic vector query.
     * Both pass the type's data string unchanged.
     */
    suspend fun fetchVectorQuery(vectorQueryType: VectorQueryType): HSResultNew<List<VectorQueryObject>?> {
        return if (vectorQueryType is VectorQueryType.SoilData) {
            mappingRepository.fetchSoilData(vectorQueryType.data)
        } else {
            mappingRepository.fetchVectorQuery(vectorQueryType.data)
        }
    }

    /**
     * Uses the same generic vector query path as non-soil types, with the related URL as the
     * query.
     */
    suspend fun findRelatedAreas(relatedUrl: String): HSResultNew<List<VectorQueryObject>?> {
        return mappingRepository.fetchVectorQuery(relatedUrl)
    }
    // endregion

    private val currentHuntArea: HuntAreaExt?
        get() = huntAreaRepository.currentHuntArea().value

    /**
     * Re-running changeMapType with the same item builds fresh HSTileProvider instances and posts
     * new overlay options. When no map type is selected it does nothing.
     */
    fun refreshMapTiles() {
        _selectedMapType.value?.let { changeMapType(it) }
    }

    /**
     * Acts only when the selected object is a Shape carrying a vectorQueryPolygon; any other
     * selection, or none, is left alone.
     */
    fun removeVectorQueryPolygon() {
        (viewState.value.mapObject as? MapObject.Shape)?.vectorQueryPolygon?.remove()
    }

    /**
     * Overlays are posted first, then the selection is set with setValue and the offline flag is
     * worked out. setValue means this must be called on the main thread. The value read into
     * isConnectionDegraded is the ConnectionQuality object; toggleOfflineMaps checks its
     * isDegraded flag.
     */
    fun changeMapType(mapType: MapItemEntity) {
        setTileOverlayOptions(mapType)
        _selectedMapType.value = mapType
        val isConnectionDegraded = networkConnectionProvider.connectionStats.value.quality
        toggleOfflineMaps(mapType, isConnectionDegraded)
    }

    /**
     * Called from changeMapType and from the connectivity collector in init. It uses postValue, so
     * it can be called from any thread.
     */
    internal fun toggleOfflineMaps(
        mapItemEntity: MapItemEntity,
        networkConnectionQuality: NetworkConnectionProvider.ConnectionQuality
    ) {
        // Offline maps are on only when both hold: the connection is degraded and the map label is
        // one of the offline-capable labels.
        val isEnabled = networkConnectionQuality.isDegraded
        val isOfflineMapAvailable = canShowOfflineMap(mapItemEntity)
        _offlineMapsEnabled.postValue(isEnabled && isOfflineMapAvailable)
    }

    /**
     * Uses postValue, so when several calls come before the main thread runs, observers see only
     * the last value.
     */
    fun updateHuntMapData(huntMapData: HuntMapInstance?) {
        _huntMapData.postValue(huntMapData)
    }

    /**
     * Builds one TileOverlayOptions per tile layer of the map item and posts the whole list. Tiles
     * are cached under cacheDir/map_layer_tiles/<label or "default">, with one more month-and-year
     * folder for the PLANET label.
     */
    private fun setTileOverlayOptions(mapItemEntity: MapItemEntity) {
        // The labels in the first branch get 512-pixel tiles. Every other label, listed or not,
        // gets 256.
        val tileSize = when (mapItemEntity.label) {
            GoogleMapViewFragment.MapType.HUNTING_LANDS.labelKey,
            GoogleMapViewFragment.MapType.PUBLIC_LANDS.labelKey,
            GoogleMapViewFragment.MapType.RUT_MAP.labelKey,
            GoogleMapViewFragment.MapType.OUTDOOR.labelKey,
            GoogleMapViewFragment.MapType.MAPBOX_SATELLITE.labelKey,
            GoogleMapViewFragment.MapType.CONTOUR_LINES.labelKey,
            GoogleMapViewFragment.MapType.ATA.labelKey -> {
                512
            }
            GoogleMapViewFragment.MapType.CROP_LANDS.labelKey,
            GoogleMapViewFragment.MapType.DEER_HABITAT.labelKey,
            GoogleMapViewFragment.MapType.NAIP_SATELLITE.labelKey,
            GoogleMapViewFragment.MapType.TERRAPULSE.labelKey,
            GoogleMapViewFragment.MapType.TOPO.labelKey,
            GoogleMapViewFragment.MapType.PARCEL_DATA.labelKey,
            GoogleMapViewFragment.MapType.NATURAL_ATLAS.labelKey,
            GoogleMapViewFragment.MapType.PLANET.labelKey -> {
                256
            }
            else -> { 256 }
        }
        // Each layer gets its own provider and cache, but all layers of one map item share the
        // same label folder.
        val overlays = mapItemEntity.tileLayers.mapIndexed { index, tileLayer ->
            val folderName = mapItemEntity.label ?: "default"
            // Built from application.cacheDir, while clearMapItemTileCache builds its path from
            // the cacheDirectory constructor argument.
            val baseMapCacheName = File(application.cacheDir, MAP_LAYERS_CACHE_FOLDER_NAME)
            var cacheName = File(baseMapCacheName, folderName)
            // For PLANET, day_offset comes from the params JSON. Params {"day_offset":3} give 3.
            // Null params give 7. Params "{}" make getInt throw, runCatching catches it, and the
            // result is 7.
            val tileData = if (folderName == GoogleMapViewFragment.MapType.PLANET.labelKey) {
                val sharedPreferences = application.getSharedPreferences("sync_file", Context.MODE_PRIVATE)
                val dayOffset = kotlin.runCatching {
                    mapItemEntity.params?.let { params -> JSONObject(params).getInt("day_offset") }
                        /* Default Value */ ?: 7
                }.getOrDefault(7)
                // Both values come from the "sync_file" preferences. The cache folder is nested
                // only when both exist, and its name is the month followed directly by the year,
                // with no separator.
                val month = sharedPreferences.getString("PREF_PLANET_MONTH", null)
                val year = sharedPreferences.getString("PREF_PLANET_YEAR", null)
                if (month.isNotNull() && year.isNotNull()) {
                    cacheName = File(cacheName, "$month$year")
                }
                // Need month & year from above
                HSTileProvider.TileData.MonthlySatellite(tileLayerItem = tileLayer, dayOffset = dayOffset, planetMonth = month, planetYear = year)
            } else {
                // Every label other than PLANET uses default tile data built from the layer alone.
                HSTileProvider.TileData.Default(tileLayer)
            }
            // Each layer's cache is limited to the map item's cacheSizeMB.
            val hsCache = MapTileCache(filepath = cacheName, maxSizeMB = mapItemEntity.cacheSizeMB)
            // Units are imperial only when the user setting equals KEY_IMPERIAL; any other value
            // counts as metric.
            val hsTileProvider = HSTileProvider(
                tileData = tileData,
                cache = hsCache,
                mapTileImageService = mapTileImageService,
                tileWidth = tileSize,
                tileHeight = tileSize,
                isImperial = userSettings.units == UnitType.KEY_IMPERIAL
            )
            // With three layers the zIndex values are -10003, -10002 and -10001. Later layers draw
            // above earlier ones, and all of them sit far below the default zIndex of 0 that other
            // map overlays use, so markers and shapes draw on top.
            val overlay = TileOverlayOptions()
                .zIndex(-10000f + index - mapItemEntity.tileLayers.size)
                .tileProvider(hsTileProvider)
                .fadeIn(false)
            return@mapIndexed overlay
        }
        // The whole list is posted at once, so observers swap every overlay of the map type
        // together.
        _tileOverlayOptions.postValue(overlays)
    }

    /**
     * Deletes cacheDirectory/map_layer_tiles/<mapItemName>/<layer id> recursively. It does nothing
     * when the layer has no id or the folder does not exist.
     */
    private fun clearMapItemTileCache(mapItemName: String, tileLayer: TileLayerItem) {
        val tileLayerID = tileLayer.id ?: return
        val baseMapCacheName = File(cacheDirectory, MAP_LAYERS_CACHE_FOLDER_NAME)
        val cacheName = File(baseMapCacheName, mapItemName)
        val tileLayerCacheName = File(cacheName, tileLayerID)
        if (tileLayerCacheName.exists()) {
            tileLayerCacheName.deleteRecursively()
        }
    }

    /**
     * Takes stored layer versions keyed by layer id. Suppose the stored map is {"a":2}. Layer a at
     * version 3 has its cache cleared and its version saved. Layer a at version 2 is left alone.
     * Layer b, which has no stored entry, is saved without clearing anything.
     */
    internal fun validateMapItemTileCache(latestMapLayerVersions: HashMap<String, Int>) {
        // A null list (not yet loaded) means no layers are checked, but updateTileLayerVersion
        // still runs with no items.
        val mapInfo = mapInfoList.value ?: emptyList()
        var versionUpdatedTileLayers: MutableList<TileLayerItem> = mutableListOf()

        // A layer with a null id is skipped: return@forEach moves on to the next layer and does
        // not stop the loop.
        mapInfo.forEach { mapItem ->
            mapItem.tileLayers.forEach { tileLayer ->
                val tileLayerID = tileLayer.id ?: return@forEach
                val currentTileLayerVersion = latestMapLayerVersions[tileLayerID]
                if (currentTileLayerVersion != null) {
                    // Check for version update
                    if (currentTileLayerVersion < tileLayer.version) {
                        mapItem.label?.let { clearMapItemTileCache(it, tileLayer) }
                        versionUpdatedTileLayers.add(tileLayer)
                    }
                } else {
                    // Didn't have value in Prefs, save and apply it
                    versionUpdatedTileLayers.add(tileLayer)
                }
            }
        }
        // Every layer that changed is saved in one preferences call.
        updateTileLayerVersion(*versionUpdatedTileLayers.toTypedArray())
    }

    /**
     * Only these six labels allow offline maps. An item with a null label never matches.
     */
    private fun canShowOfflineMap(mapItem: MapItemEntity): Boolean {
        val allowedOfflineMaps = arrayOf(
            GoogleMapViewFragment.MapType.HYBRID.labelKey,
            GoogleMapViewFragment.MapType.SATELLITE.labelKey,
            GoogleMapViewFragment.MapType.PARCEL_DATA.labelKey,
            GoogleMapViewFragment.MapType.CROP_LANDS.labelKey,
            GoogleMapViewFragment.MapType.ATA.labelKey,
            GoogleMapViewFragment.MapType.MAPBOX_SATELLITE.labelKey,
        )
        return mapItem.label in allowedOfflineMaps
    }

    /**
     * Launched so that callers, including the version collector in init, return without waiting
     * for the preferences write.
     */
    private fun updateTileLayerVersion(vararg tileLayerItems: TileLayerItem) {
        viewModelScope.launch {
            preferencesRepository.updateTileLayerVersion(tileLayerItems)
        }
    }

    /**
     * True when at least one required product is in the user's set. An empty requiresProductId
     * list always gives false. For example, an item requiring only PRO is refused to a user with
     * only PRO_WHITETAIL.
     */
    fun hasAccessToMapItem(item: MapItemEntity): Boolean {
        return item.requiresProductId.any { getSetOfSubscriptions().contains(it) }
    }

    /**
     * Same check, made against isActiveFor. A user with no purchases has the set {FREE}, so items
     * active for FREE are shown to them.
     */
    fun showItem(item: MapItemEntity): Boolean {
        return item.isActiveFor.any { getSetOfSubscriptions().contains(it) }
    }

    // region Map Objects

    suspend fun addMarker(markerModel: MarkerModel): Boolean = withContext(viewModelScope.coroutineContext) {
        // Returns false when no hunt area has localHuntAreaId. Otherwise it stamps msTime and
        // launches the save, so true means the save was started, not that it has finished.
        val huntArea = huntAreaRepository.fetchHuntArea(markerModel.localHuntAreaId) ?: return@withContext false
        markerModel.msTime = System.currentTimeMillis()
        saveMarker(markerModel, huntArea)
        true
    }

    /**
     * The work is done by the imported top-level saveMarker, aliased as saveMarkerAndSync.
     * Launching in viewModelScope ties it to the view model, and the returned Job lets a caller
     * wait for it.
     */
    fun saveMarker(marker: MarkerModel, huntArea: HuntAreaExt) = viewModelScope.launch {
        saveMarkerAndSync(marker, huntArea)
    }

    /**
     * Deletion is passed to the aliased top-level deleteMarker inside viewModelScope.
     */
    fun deleteMarker(marker: MarkerModel, huntArea: HuntAreaExt) = viewModelScope.launch {
        deleteMarkerAndSync(marker, huntArea)
    }

    /**
     * Same pattern for lines: the aliased top-level function does the save, launched in
     * viewModelScope.
     */
    fun saveLine(lineModel: LineModel, huntArea: HuntAreaExt) = viewModelScope.launch {
        saveLineAndSync(lineModel, huntArea)
    }

    /**
     * Line deletion passed to the aliased top-level function.
     */
    fun deleteLine(lineModel: LineModel, huntArea: HuntAreaExt) = viewModelScope.launch {
        deleteLineAndSync(lineModel, huntArea)
    }

    /**
     * Shape save passed to the aliased top-level function.
     */
    fun saveShape(shapeModel: ShapeModel, huntArea: HuntAreaExt) = viewModelScope.launch {
        saveShapeAndSync(shapeModel, huntArea)
    }

    /**
     * Shape deletion passed to the aliased top-level function.
     */
    fun deleteShape(shapeModel: ShapeModel, huntArea: HuntAreaExt) = viewModelScope.launch {
        deleteShapeAndSync(shapeModel, huntArea)
    }
    // endregion

    // region Hunt Area
    fun saveHuntArea(defaultLocation: HuntAreaExt) = viewModelScope.launch {
        // A sync is scheduled only after a successful save. A failure is only logged, and the
        // caller is not told.
        val result = huntAreaRepository.saveHuntArea(defaultLocation)
        when (result) {
            is HSResultNew.Success -> {
                scheduleSync()
            }
            is HSResultNew.Error -> {
                Timber.e(result.exception, "Failed to save a sighting")
            }
        }
    }

    /**
     * Passed straight to the repository, which decides when the sync runs.
     */
    fun scheduleSync() {
        huntAreaRepository.scheduleSync()
    }

    /**
     * Moves the starter hunt area to the first marker's position. This happens only when exactly
     * one hunt area exists, the marker array is empty and the current area's name matches one of
     * the two starter-name string resources. The area is saved through the ORM on the calling
     * thread.
     */
    fun checkIfFirstMarkerAddedOnDemoHuntArea(
        markers: LongSparseArray<Marker>,
        latitude: Double,
        longitude: Double
    ) {
        // A null list counts as empty, so the size check fails and nothing changes.
        val huntAreas = huntAreaRepository.huntAreas().value ?: emptyList()
        // With no current hunt area there is nothing to move, so it returns at once.
        val currentHuntArea = huntAreaRepository.currentHuntArea().value ?: return
        val isFirstHuntArea = (
            currentHuntArea.name == application.getString(R.string.demo_hunt_area_name) ||
                currentHuntArea.name == application.getString(R.string.my_first_hunt_area_name)
            )

        if (huntAreas.size == 1 && markers.isEmpty() && isFirstHuntArea) {
            currentHuntArea.location = LatLng(latitude, longitude)

            // Declared outside the try so the finally block can close it even when opening the
            // database or saving throws.
            var database: SQLiteDatabase? = null
            try {
                database = DraroNorDB(application).writableDatabase
                val orm = HuntAreaExtORM(database)
                orm.save(currentHuntArea)
            } catch (e: Exception) {
                // Save failures are logged only at debug level. The toast below is still shown.
                Timber.d(e)
            } finally {
                if (database != null && database.isOpen) {
                    database.close()
                }
            }

            application.showLongToast(R.string.hunt_area_new_marker_location_change)
        }
    }
    // endregion

    // region Subscriptions
    private fun getSetOfSubscriptions(): Set<SubscriptionProduct> {
        // Each unlocked product is added. FREE is added only when nothing else was. For example,
        // ad-free plus PRO gives {AD_FREE, PRO}, without FREE.
        val setOfSubscriptions = mutableSetOf<SubscriptionProduct>()
        if (subState.adFreeUnlocked) setOfSubscriptions.add(SubscriptionProduct.AD_FREE)
        if (hasPro()) setOfSubscriptions.add(SubscriptionProduct.PRO)
        if (hasProWhitetail()) setOfSubscriptions.add(SubscriptionProduct.PRO_WHITETAIL)
        if (setOfSubscriptions.isEmpty()) setOfSubscriptions.add(SubscriptionProduct.FREE)
        return setOfSubscriptions
    }

    /**
     * PRO is checked first, so a list holding both PRO and PRO_WHITETAIL gets the PRO label. A
     * list with neither gets null.
     */
    fun getPremiumLabelText(context: Context, requiredProducts: List<SubscriptionProduct>): String? {
        return when {
            requiredProducts.contains(SubscriptionProduct.PRO) -> { context.getString(R.string.pro) }
            requiredProducts.contains(SubscriptionProduct.PRO_WHITETAIL) -> { context.getString(R.string.pro_whitetail_label)}
            else -> { null }
        }
    }

    /**
     * Reads subState at each call, so it reflects whatever subState currently refers to.
     */
    fun hasPro(): Boolean {
        return subState.proUnlocked
    }

    /**
     * True when either Pro tier is unlocked.
     */
    fun hasProAccess(): Boolean {
        return hasPro() || hasProWhitetail()
    }

    /**
     * Reads the whitetail flag from the current subState.
     */
    fun hasProWhitetail(): Boolean {
        return subState.proWhitetailUnlocked
    }
    // endregion

    // region Offline Maps
    fun downloadOfflineMap(
        context: Context,
        mapName: String,
        shouldOverwrite: Boolean,
        latLngBounds: LatLngBounds,
        zoomMin: Int
    ) {
        // A new downloader is made for each request. The download runs in viewModelScope, so it is
        // cancelled when the view model is cleared.
        viewModelScope.launch {
            OfflineMapDownloader(context, offlineMapsDao)
                .download(mapName, latLngBounds, zoomMin, shouldOverwrite)
        }
    }
    // endregion

    private var isBatterySaverOn: Boolean = false

    /**
     * Asks PowerManager for the live power-save state at each call. The field only mirrors the
     * latest answer, so the return value is always the current mode.
     */
    fun checkBatterySaverMode(): Boolean {
        val powerManager = application.getSystemService(Context.POWER_SERVICE) as PowerManager
        val isPowerSaveModeOn = powerManager.isPowerSaveMode
        if (isPowerSaveModeOn != isBatterySaverOn) isBatterySaverOn = isPowerSaveModeOn
        return isBatterySaverOn
    }

    /**
     * Runs on the Default dispatcher. The top-level buildShapeModel is called by its full name
     * because the bare name would resolve to this member and call itself. A null result becomes an
     * empty ShapeModel.
     */
    suspend fun buildShapeModel(latLngList: List<LatLng>): ShapeModel = withContext(Dispatchers.Default) {
        com.draronor.core.mvvm.mapping.buildShapeModel(latLngList.toMutableList()) ?: ShapeModel()
    }

    /**
     * Sets loading on, then needs the current hunt area id. An object without a remote id is
     * synced and re-read from the database, and shareMapObject is called again with the stored
     * copy. Otherwise a share URL is fetched, and three server error types trigger the same
     * sync-and-retry. On success a share message is emitted.
     */
    fun shareMapObject(sharedObject: MapObject) {
        viewModelScope.launch {
            _viewState.update { it.copy(isLoading = true) }
            // Without a current hunt area id the share cannot go ahead, so loading is cleared and
            // the coroutine ends.
            val huntAreaID = huntAreaRepository.currentHuntArea().value?.id ?: run {
                Timber.e("Hunt Area not configured properly.")
                _viewState.update { it.copy(isLoading = false) }
                return@launch
            }

            // Markers are identified by remoteId; sightings, lines and shapes by hsID.
            val id: Long = when (sharedObject) {
                is MapObject.Sighting -> sharedObject.model.hsID
                is MapObject.Marker -> sharedObject.model.remoteId
                is MapObject.Line -> sharedObject.model.hsID
                is MapObject.Shape -> sharedObject.model.hsID
                else -> return@launch
            }

            // No remote ID exists yet, the hunt area has to be synced first
            if (id <= 0) {
                // After a successful sync the object is re-read by primary key, so the copy
                // carries the ids the sync stored. The recursive call launches a fresh coroutine,
                // which sets loading again.
                if (huntAreaRepository.syncHuntArea(huntAreaID)) {
                    getSyncedMapObject(sharedObject)?.let { syncedMapObject ->
                        shareMapObject(syncedMapObject)
                    } ?: run {
                        _viewState.update { it.copy(isLoading = false) }
                        _toastMessage.emit("Object not found in database.")
                    }
                } else {
                    _viewState.update { it.copy(isLoading = false) }
                    _toastMessage.emit("Sync failed.")
                }
                return@launch
            }

            // The last-update time goes with the id: msUpdated for markers, timeUpdated for the
            // other types.
            val updated: Long = when(sharedObject) {
                is MapObject.Sighting -> sharedObject.model.timeUpdated
                is MapObject.Marker -> sharedObject.model.msUpdated
                is MapObject.Line -> sharedObject.model.timeUpdated
                is MapObject.Shape -> sharedObject.model.timeUpdated
                else -> return@launch
            }

            // Every branch clears loading and emits exactly one toast or one share message, apart
            // from the retry paths, which hand off to the recursive call.
            when (val result = mappingRepository.fetchShareUrl(id, updated)) {
                is HSNetworkResult.ServerError -> {
                    // Server error, check error code and retrieve error data
                    val eMessage = result.error

                    // A server error with no error body cannot be classified, so a generic failure
                    // toast is shown.
                    if (eMessage == null) {
                        _viewState.update { it.copy(isLoading = false) }
                        _toastMessage.emit("Share request failed with unknown error.")
                        return@launch
                    }

                    Timber.d("Fetching share url for object came back with error: ${eMessage.errorType}")

                    // These three error types are treated like a missing remote id: sync, re-read
                    // and retry. Any other type shows the server's message, or "Sync failed." when
                    // it has none.
                    when (eMessage.errorType) {
                        "object_needs_sync", "error", "not_found" -> {
                            if (huntAreaRepository.syncHuntArea(huntAreaID)) {
                                getSyncedMapObject(sharedObject)?.let { syncedMapObject ->
                                    shareMapObject(syncedMapObject)
                                } ?: run {
                                    _viewState.update { it.copy(isLoading = false) }
                                    _toastMessage.emit("Object not found in database.")
                                }
                            } else {
                                _viewState.update { it.copy(isLoading = false) }
                                _toastMessage.emit("Sync failed.")
                            }
                        }
                        else -> {
                            _viewState.update { it.copy(isLoading = false) }
                            _toastMessage.emit(eMessage.errorMessage ?: "Sync failed.")
                        }
                    }
                }
                is HSNetworkResult.NetworkError -> {
                    _viewState.update { it.copy(isLoading = false) }
                    _toastMessage.emit(application.getString(R.string.network_error_connection))
                }
                is HSNetworkResult.UnknownError -> {
                    _viewState.update { it.copy(isLoading = false) }
                    _toastMessage.emit(application.getString(R.string.network_error_unknown))
                }
                is HSNetworkResult.Success -> {
                    // Loading is cleared before the text is built, since nothing below suspends
                    // until the final emit.
                    _viewState.update { it.copy(isLoading = false) }
                    // The name starts as the generic map_object string. Sightings and markers
                    // replace it through the harvestMarkers and mapObjectsMarkers lookup tables,
                    // keyed by type. A type missing from its table keeps the generic name.
                    var objectName = application.getString(R.string.map_object)
                    when (sharedObject) {
                        is MapObject.Sighting -> {
                            harvestMarkers[sharedObject.model.type]?.run {
                                objectName = application.getString(this.stringId)
                            }
                        }
                        is MapObject.Marker -> mapObjectsMarkers[sharedObject.model.mType]?.run {
                            objectName = application.getString(this.stringId)
                        }
                        is MapObject.Line -> {
                            // A null type or "genericline" keeps the generic name. Any other type
                            // string is used word for word as the object name.
                            sharedObject.model.type?.takeIf { it != "genericline" }?.run {
                                objectName = this
                            }
                        }
                        is MapObject.Shape -> {
                            // Same rule for shapes, with "genericpolygon" as the type that keeps
                            // the generic name.
                            sharedObject.model.type?.takeIf { it != "genericpolygon" }?.run {
                                objectName = this
                            }
                        }
                        else -> return@launch
                    }

                    // A non-blank email gives "<email> has shared a ". A null or blank email gives
                    // "Check out this ". The object name and the link are appended after either.
                    val userEmail = userSettings.userEmail
                    val builder = StringBuilder()
                    if (userEmail.isNullOrBlank().not()) {
                        builder.append("$userEmail has shared a ")
                    } else {
                        builder.append("Check out this ")
                    }
                    builder.append("$objectName on DraroNor! ")
                        .append("Please tap this link to view:\n\n${result.value.link}")

                    // Collectors receive the full message text, with the link at the end.
                    _sharedObjectUrl.emit(builder.toString())
                }
            }
        }
    }

    /**
     * Re-reads the object by its local primary key on the IO dispatcher, so the result carries
     * whatever ids the last sync stored. It returns null when the database cannot be opened or the
     * row is missing. The false flag is passed for every type, and shapes get a null polygon.
     */
    private suspend fun getSyncedMapObject(sharedObject: MapObject): MapObject? {
        return withContext(Dispatchers.IO) {
            val db = try {
                DraroNorDB(application).readableDatabase
            } catch (ex: SQLiteException) {
                Timber.e(ex, "Error getting database instance.")
                return@withContext null
            }
            val synced: MapObject? = when (sharedObject) {
                is MapObject.Line -> {
                    LineORM(db).fetchById(sharedObject.model.primaryKey)?.let { model ->
                        MapObject.Line(model, false)
                    }
                }
                is MapObject.Marker -> {
                    MarkerORM(db).fetchById(sharedObject.model.primaryKey)?.let { model ->
                        MapObject.Marker(model, false)
                    }
                }
                is MapObject.Shape -> {
                    ShapeORM(db).fetchById(sharedObject.model.primaryKey)?.let { model ->
                        MapObject.Shape(model, null, false)
                    }
                }
                is MapObject.Sighting -> {
                    // A sighting with a null model is looked up with key -1.
                    SightingORM(db).fetchById(sharedObject.model?.primaryKey ?: -1)?.let {
                        MapObject.Sighting(it, false)
                    }
                }
                else -> null
            }
            return@withContext synced
        }
    }

    /**
     * The geometry string picks the model: "line" gives LineModel, "point" gives MarkerModel and
     * "multipolygon" gives ShapeModel. Any other geometry, or a success with null data, returns
     * null. An error shows a long toast and also returns null.
     */
    suspend fun fetchSharedObject(objectUuid: String): MapObject.SharedObject? {
        var sharedObject: MapObject.SharedObject? = null
        when (val result = mappingRepository.fetchSharedObject(objectUuid)) {
            is HSResultNew.Error -> {
                application.showLongToast(result.exception?.message ?: "")
            }
            is HSResultNew.Success -> {
                result.data?.apply {
                    when (geometry) {
                        "line" -> {
                            sharedObject = MapObject.SharedObject(LineModel(this))
                        }
                        "point" -> {
                            sharedObject = MapObject.SharedObject(MarkerModel(this))
                        }
                        "multipolygon" -> {
                            sharedObject = MapObject.SharedObject(ShapeModel(this))
                        }
                        else -> {
                            sharedObject = null
                        }
                    }
                }
            }
        }
        return sharedObject
    }

    // An object can be inserted only if the hunt area does not already contain it
    private suspend fun canInsertTo(markerModel: MarkerModel, huntArea: HuntAreaExt): Boolean {
        // A marker counts as already present when any marker in the hunt area has the same
        // remoteId. An empty hunt area always allows the insert.
        return withContext(Dispatchers.IO) {
            val database = DraroNorDB(application).readableDatabase
            return@withContext MarkerORM(database).fetchByHuntArea(huntArea.id)
                .none { it.remoteId == markerModel.remoteId }
        }
    }

    /**
     * Lines are matched on hsID instead of remoteId.
     */
    private suspend fun canInsertTo(lineModel: LineModel, huntArea: HuntAreaExt): Boolean {
        return withContext(Dispatchers.IO) {
            val database = DraroNorDB(application).readableDatabase
            return@withContext LineORM(database).fetchByHuntArea(huntArea.id)
                .none { it.hsID == lineModel.hsID }
        }
    }

    /**
     * Shapes are also matched on hsID.
     */
    private suspend fun canInsertTo(shapeModel: ShapeModel, huntArea: HuntAreaExt): Boolean {
        return withContext(Dispatchers.IO) {
            val database = DraroNorDB(application).readableDatabase
            return@withContext ShapeORM(database).fetchByHuntArea(huntArea.id)
                .none { it.hsID == shapeModel.hsID }
        }
    }

    /**
     * Runs on the IO dispatcher. It returns false when the hunt area is missing, when the object
     * is already there (an alert is shown first) or when the writable database cannot be opened.
     * Otherwise it stamps the owner and area ids, launches the save and makes the reloaded hunt
     * area current.
     */
    suspend fun saveObjectToHuntArea(mapObject: MapObject.SharedObject, huntAreaPrimaryKey: Long): Boolean {
        return withContext(Dispatchers.IO) {
            val sharedPreferences = application.getSharedPreferences("sync_file", Context.MODE_PRIVATE)
            val huntArea = huntAreaRepository.fetchHuntArea(huntAreaPrimaryKey) ?: return@withContext false
            val userID = sharedPreferences.getString("user_id", null)
            val profileId = sharedPreferences.getString("profile_id", null)

            when (val model = mapObject.model) {
                is MarkerModel -> {
                    if (canInsertTo(model, huntArea)) {
                        // Markers store the owner ids as Long, and a missing preference becomes 0.
                        model.userId = userID?.toLong() ?: 0
                        model.profileId = profileId?.toLong() ?: 0
                        model.localHuntAreaId = huntAreaPrimaryKey
                        saveMarker(model, huntArea)
                    } else {
                        showObjectExistsAtLocationAlert(mapObject, huntArea)
                        return@withContext false
                    }
                }
                is LineModel -> {
                    if (canInsertTo(model, huntArea)) {
                        // Lines and shapes keep the owner ids as strings and are linked to the
                        // area through locationKey.
                        model.locationKey = huntAreaPrimaryKey
                        model.userID = userID
                        model.profileId = profileId
                        saveLine(model, huntArea)
                    } else {
                        showObjectExistsAtLocationAlert(mapObject, huntArea)
                        return@withContext false
                    }
                }
                is ShapeModel -> {
                    if (canInsertTo(model, huntArea)) {
                        model.locationKey = huntAreaPrimaryKey
                        model.userID = userID
                        model.profileId = profileId
                        saveShape(model, huntArea)
                    } else {
                        showObjectExistsAtLocationAlert(mapObject, huntArea)
                        return@withContext false
                    }
                }
            }

            // Opened only to reload the hunt area. The object save was already launched above and
            // is not waited for here.
            val database = try {
                DraroNorDB(application).writableDatabase
            } catch (ex: SQLiteException) {
                Timber.e(ex, "Error accessing writable database.")
                return@withContext false
            }
            // Reload the hunt area from the database
            HuntAreaExtORM(database).getSingle(huntArea.id)?.let { ext ->
                huntAreaRepository.setCurrentHuntArea(ext)
            }
            // True means the save was launched and the current hunt area was refreshed.
            return@withContext true
        }
    }

    /**
     * ViewState holds a single alert, so this replaces any alert already showing.
     */
    fun showCancelDrawingScreenAlert(newAlert: ScreenAlert.CancelDrawingWarning) =
        _viewState.update { it.copy(alert = newAlert) }

    /**
     * Clears whichever alert is showing.
     */
    fun dismissScreenAlert() =
        _viewState.update { it.copy(alert = null) }

    /**
     * A null hunt area name is shown as "[unnamed Hunt Area]". The alert's callback only clears
     * the alert.
     */
    private fun showObjectExistsAtLocationAlert(mapObject: MapObject, huntArea: HuntAreaExt) {
        val huntAreaName = huntArea.name ?: "[unnamed Hunt Area]"
        _viewState.update { it.copy(alert = ScreenAlert.ShareObjectAlreadyExistsAtLocation(
            mapObject,
            huntAreaName
        ) {
            _viewState.update { it.copy(alert = null) }
        }) }
    }

    /**
     * Both callbacks of this alert do the same thing: they clear it.
     */
    fun showAddMarkerLatLngAlert() {
        _viewState.update { it.copy(alert = ScreenAlert.AddMarkerLatLng(
            { _viewState.update { it.copy(alert = null) } },
            { _viewState.update { it.copy(alert = null) } }
        )) }
    }

    /**
     * Runs on the IO dispatcher. It builds a new hunt area positioned at the shared object,
     * inserts it, attaches the object to it, makes it current, reloads the hunt area list, syncs
     * it with the flag set to true, logs an event and closes the database.
     */
    suspend fun saveObjectAsHuntArea(mapObject: MapObject.SharedObject, huntAreaName: String) {
        withContext(Dispatchers.IO) {
            val sharedPrefs = application.getSharedPreferences("sync_file", Context.MODE_PRIVATE)
            val userID = sharedPrefs.getString("user_id", null)
            val profileId = sharedPrefs.getString("profile_id", null)

            // The analytics event is logged before the insert, so it is recorded even if a later
            // step stops early.
            HSAnalytics.logEvent(HSAnalytics.EventType.CREATE_HUNT_AREA, null)

            // The installation UUID is passed to the HuntAreaExt constructor together with the
            // profile and user ids.
            val uuid = Installation.getUUID(application)
            val newHuntArea = HuntAreaExt(profileId, uuid, userID).apply {
                name = huntAreaName
            }

            // Markers use their location, lines their centroid, shapes their boundary center and
            // sightings their lat and lng. Any other model stops here, before anything is
            // inserted.
            when (val model = mapObject.model) {
                is MarkerModel -> {
                    newHuntArea.location = model.location
                }
                is LineModel -> {
                    newHuntArea.location = model.centroid
                }
                is ShapeModel -> {
                    newHuntArea.location = model.boundary.center
                }
                is SightingModel -> {
                    newHuntArea.location = LatLng(model.lat, model.lng)
                }
                else -> {
                    return@withContext
                }
            }

            // When the writable database cannot be opened, nothing is inserted and the method
            // returns.
            val database = try {
                DraroNorDB(application).writableDatabase
            } catch (ex: SQLiteException) {
                Timber.e(ex, "Error accessing writable database.")
                return@withContext
            }

            val orm = HuntAreaExtORM(database)
            val primaryKey = orm.extInsert(userID, newHuntArea)
            // A positive key means the insert worked. Only then is the object attached. A sighting
            // has no branch here, so it is not attached.
            if (primaryKey > 0) {
                when (val model = mapObject.model) {
                    is MarkerModel -> {
                        model.userId = userID?.toLong() ?: 0
                        model.profileId = profileId?.toLong() ?: 0
                        model.localHuntAreaId = primaryKey
                        // addMarker fetches the new area by localHuntAreaId again and switches to
                        // the view model's context to launch the save.
                        addMarker(model)
                    }
                    is LineModel -> {
                        // Lines are saved against the area re-read from the repository, while
                        // shapes below use the in-memory newHuntArea.
                        val huntArea = huntAreaRepository.fetchHuntArea(primaryKey) ?: return@withContext
                        model.locationKey = primaryKey
                        model.userID = userID
                        model.profileId = profileId
                        saveLine(model, huntArea)
                    }
                    is ShapeModel -> {
                        model.locationKey = primaryKey
                        model.userID = userID
                        model.profileId = profileId
                        saveShape(model, newHuntArea)
                    }
                }
            }

            // Reload the hunt area from the database
            orm.getSingle(primaryKey)?.let {
                huntAreaRepository.setCurrentHuntArea(it)
            }
            huntAreaRepository.loadHuntAreas()
            // The true flag is passed with the new key, so the server copy of the new area is
            // created right away.
            huntAreaRepository.syncHuntArea(primaryKey, true)

            AirshipUtils.logEvent(
                AirshipUtils.EventName.CREATE_HUNT_AREA,
                hashMapOf(AirshipUtils.EventPropertyName.NAME to (newHuntArea.name ?: "")),
            )
            // Closes the writable database opened above. The early returns between opening and
            // here skip this call.
            database.close()
        }
    }

    /**
     * The flag is stored in preferences; nothing in this class sets it back to false.
     */
    fun userHasSeenMarkerPlacementAlert(): Boolean {
        return preferencesRepository.sawTapMapForMarkerPlacementAlert
    }

    /**
     * Once set, userHasSeenMarkerPlacementAlert returns true from then on.
     */
    fun markerPlacementAlertShown() {
        preferencesRepository.sawTapMapForMarkerPlacementAlert = true
    }

    /**
     * Read from the current ViewState at each access.
     */
    val isCompassEnabled: Boolean
        get() = viewState.value.isCompassEnabled

    /**
     * The flag is updated first. Location tracking is then started on every call, whichever value
     * is passed.
     */
    fun toggleFollowDeviceLocation(enabled: Boolean) {
        _viewState.update { it.copy(isFollowingDeviceLocation = enabled) }
        // Start device location tracking
        locationProvider.startLocationTracking()
    }

    /**
     * Toggling the compass, on or off, also clears the selected map object. Rotation observation
     * is started on every call.
     */
    fun toggleCompass(enabled: Boolean) {
        _viewState.update { it.copy(isCompassEnabled = enabled, mapObject = null) }
        sensorProvider.startObservingRotation()
    }

    /**
     * Only flips the flag; no sensors are started here.
     */
    fun toggleCompassMeasureTool(enabled: Boolean) {
        _viewState.update { it.copy(isCompassMeasureToolEnabled = enabled) }
    }

    /**
     * Stops overlapping page loads for the same device. It is set inside the coroutine and cleared
     * once the page has arrived.
     */
    private var isLoadingStealthCamPhotos: Boolean = false

    /**
     * Returns early while a load is running or once currentOffset has reached imageCount. With
     * imageCount 45, pages load at offsets 0, 20 and 40, and the next call stops at 60. Devices
     * that are not Stealth cams fetch their photos by numeric device id, without paging arguments.
     */
    fun fetchPhotosPerDevice(deviceId: String, deviceType: String, imageCount: Int) {
        if (isLoadingStealthCamPhotos) return
        if (currentOffset >= imageCount) return
        viewModelScope.launch {
            isLoadingStealthCamPhotos = true
            val data = if (deviceType != MarkerFeatureType.COMMAND_STEALTH_CAM_TYPE.markerType) {
                // A device id that is not numeric becomes null here.
                commandDataProvider.fetchHSTrailCamPhotos(deviceId.toLongOrNull())
            } else {
                commandDataProvider.fetchStealthCamPhotos(
                    currentHuntAreaId(),
                    deviceId,
                    currentOffset,
                    PAGE_SIZE
                )
            }
            // An empty page leaves the offset unchanged, so the next call asks for the same offset
            // again.
            if (data.isNotEmpty()) {
                commandDeviceImages.addAll(data)
                currentOffset += PAGE_SIZE
            }
            isLoadingStealthCamPhotos = false
        }
    }

    /**
     * Reset to 0 by selectCommandDevice, so paging always starts again for a newly selected
     * device.
     */
    private var currentOffset = 0

    /**
     * Also sets the size of the first page that fetchCommandDeviceData requests.
     */
    private val PAGE_SIZE = 20

    /**
     * Fetches the device statuses, then the first page of images.
     * @param huntAreaId defaults to the current hunt area.
     */
    fun fetchCommandDeviceData(huntAreaId: Long = currentHuntAreaId()) {
        // The progress flag wraps both steps: first the device statuses for the one hunt area,
        // then the first page of images from offset 0. Assigning value requires the main thread,
        // which viewModelScope uses.
        viewModelScope.launch {
            _trailCamProgressBarLiveData.value = true
            commandDataProvider.fetchDeviceStatusAndSaveLocally(listOf (huntAreaId))
            commandDataProvider.fetchImagesAndSaveLocally(huntAreaId, 0, PAGE_SIZE, true)
            _trailCamProgressBarLiveData.value = false
        }
    }

    /**
     * Ten minor segments for each of four major ticks gives the 40 entries built by
     * getCompassMeasurements.
     */
    private val minorTickSegments = 10
    private val majorTickCount = 4

    // region Compass
    fun getCompassMeasurements(distanceInMeters: Double): List<String> {
        // Only indices 0, 10, 20 and 30 get labels; the other 36 entries are empty strings. For
        // 2000 m in metric, the labelled values are 2000, 1500 and 1000, shown in kilometres, and
        // 500, shown in metres.
        val array: MutableList<String> = mutableListOf()
        for (i in 0 until (majorTickCount * minorTickSegments)) {
            if (i % minorTickSegments == 0) {
                val label = getCompassModeDistanceValue(distanceInMeters, i)
                array.add(label)
            } else {
                array.add("")
            }
        }
        return array
    }

    private fun getCompassModeDistanceValue(distanceInMeters: Double, tick: Int): String {
        // Imperial distances are turned from metres into yards first. A failed conversion gives
        // 0.0.
        val isImperial = userSettings.units == UnitType.KEY_IMPERIAL
        val value = if (isImperial) {
            UnitType(distanceInMeters, UnitType.METER).tryConversionTo(UnitType.YARD) ?: 0.0
        } else {
            distanceInMeters
        }
        // Integer division of tick by 10 picks the major tick. Tick 0 keeps the full value, 10
        // keeps 3/4, 20 keeps 1/2 and 30 keeps 1/4.
        val stepValue = (value / majorTickCount) * (majorTickCount - tick / minorTickSegments)

        return if (isImperial) {
            // Values under 1760 yards are shown in yards with no decimals. Larger values are
            // converted to miles and shown with format(2).
            if (stepValue < 1760) {
                "${stepValue.format(0)} yd"
            } else {
                val miles = UnitType(stepValue, UnitType.YARD).tryConversionTo(UnitType.MILES) ?: 0.0
                "${miles.format(2)} mi"
            }
        } else {
            // Values under 1000 metres are shown in metres. From 1000 up they are converted to
            // kilometres and shown with format(2).
            if (stepValue < 1000) {
                "${stepValue.format(0)} m"
            } else {
                val km = UnitType(stepValue, UnitType.METER).tryConversionTo(UnitType.KILOMETER) ?: 0.0
                "${km.format(2)} km"
            }
        }
    }

    /**
     * Passes the sensor provider's azimuth flow through without changing it.
     */
    val azimuthFlow: Flow<Azimuth> = sensorProvider.azimuth

    /**
     * False once the view model's scope is cancelled, that is once its screen is gone for good.
     */
    val isHosting: Boolean
        get() = viewModelScope.isActive

    // compassData Flow
    val compassDataFlow: Flow<CompassData> =
        combine(locationProvider.currentLocation, sensorProvider.azimuth) { location, azimuth ->
            CompassData(location, azimuth)
        }

    // endregion

    // region Command Trail Cams
    internal val _commandDevicesLiveData = MutableLiveData<List<CommandDeviceStatusUI>>(emptyList())
    /**
     * Read-only view of the devices list. Only the hunt area collector in init assigns it.
     */
    val commandDevicesLiveData: LiveData<List<CommandDeviceStatusUI>> = _commandDevicesLiveData

    /**
     * Set to true and back to false around fetchCommandDeviceData.
     */
    private val _trailCamProgressBarLiveData = MutableLiveData(false)
    val trailCamProgressBarLiveData: LiveData<Boolean> = _trailCamProgressBarLiveData


    /**
     * Compose snapshot list: selectCommandDevice clears it and each non-empty page is appended to
     * it.
     */
    val commandDeviceImages = mutableStateListOf<ImageUI>()
    /**
     * Cleared and refilled on every emission of the trail cam collector in init.
     */
    val trailCamsListState = mutableStateListOf<CommandDeviceStatusUI>()
    /**
     * Holds an empty CommandDeviceStatusUI until a device is selected.
     */
    val commandDeviceSelected = mutableStateOf(CommandDeviceStatusUI())

    /**
     * The remote ID string is parsed as a Long. No current area, a null ID or an ID that is not
     * numeric all give 0.
     */
    fun currentHuntAreaId(): Long = huntAreaRepository.currentHuntArea().value?.remoteID?.toLongOrNull() ?: 0L

    /**
     * Paging is reset before the selection changes, so the next fetchPhotosPerDevice starts from
     * the first page of the new device.
     */
    fun selectCommandDevice(commandDevice: CommandDeviceStatusUI) {
        currentOffset = 0
        commandDeviceImages.clear()
        commandDeviceSelected.value = commandDevice
    }

    /**
     * When there is no current hunt area, the rank falls back to View. The device is selected
     * first, and then the marker is set as the map object with CommandGallery as its start route.
     */
    fun setTrailCamMapObject(markerModel: MarkerModel) {
        viewModelScope.launch {
            val huntArea = huntAreaRepository.currentHuntArea().value
            val huntAreaRank = huntArea?.getRank() ?: HuntAreaRank.View
            val commandDeviceUI = commandDataProvider.transformMarkerModelToCommandDeviceStatus(markerModel, huntAreaRank)
            selectCommandDevice(commandDeviceUI)
            setSelectedMapObject(MapObject.Marker(markerModel, false, startDestination = MapObjectRoute.CommandGallery.route))
        }
    }

    /**
     * Formatting is left entirely to the provider.
     */
    fun getImageCount(count: Int?): String {
        return commandDataProvider.getImageCount(count)
    }

    /**
     * The profile id comes from preferences and is null when it is missing or not numeric. The
     * rank is null when there is no current hunt area.
     */
    fun canEditTrailCamMarker(commandDevice: CommandDeviceStatusUI): Boolean {
        val userProfileId = preferencesRepository.profileId?.toLongOrNull()
        val huntAreaRank = huntAreaRepository.currentHuntArea().value?.getRank()

        return canEditModel(commandDevice, userProfileId, huntAreaRank)
    }

    /**
     * Loading is on for the whole call. Devices that are not Stealth cams are removed by deleting
     * their local marker. Stealth cams are deleted on the server, and the network outcome is
     * mapped to HSResultNew.
     */
    suspend fun deleteTrailCam(model: CommandDeviceStatusUI) : HSResultNew<Unit> {

        _viewState.update { it.copy(isLoading = true) }

        val result: HSResultNew<Unit> = if (model.deviceType != MarkerFeatureType.COMMAND_STEALTH_CAM_TYPE.markerType) {
            // Without a current hunt area, loading is cleared here because this return skips the
            // reset at the end.
            val huntArea = currentHuntArea ?: run {
                _viewState.update { it.copy(isLoading = false) }
                return HSResultNew.Error(Exception("No Hunt Area set."))
            }
            when (val markerResult = mapObjectRepository.fetchMarkerById(model.draroNorTrailCamId)) {
                is HSResultNew.Error -> HSResultNew.Error(markerResult.exception)
                is HSResultNew.Success -> {
                    // Success only means the delete was launched. A missing marker (null data)
                    // also counts as success.
                    markerResult.data?.let { deleteMarker(it, huntArea) }
                    HSResultNew.Success(Unit)
                }
            }
        } else {
            // Unknown and network errors get the app's string resources. A server error passes on
            // the server's message, which may be null.
            commandDataProvider.deleteTrailCam(currentHuntAreaId(), model.deviceId).run {
                when (this) {
                    HSNetworkResult.UnknownError -> {
                        HSResultNew.Error(Exception(application.getString(R.string.network_error_unknown)))
                    }
                    HSNetworkResult.NetworkError -> {
                        HSResultNew.Error(Exception(application.getString(R.string.network_error_connection)))
                    }
                    is HSNetworkResult.ServerError -> {
                        HSResultNew.Error(Exception(this.error?.errorMessage))
                    }
                    is HSNetworkResult.Success -> HSResultNew.Success(Unit)
                }
            }
        }

        _viewState.update { it.copy(isLoading = false) }
        return result
    }

    /**
     * Does nothing without a current hunt area. The copy carries the new title, and commandModel
     * itself is left unchanged. The marker is then fetched and saved under that name. Fetch errors
     * are logged, and null data is ignored.
     */
    suspend fun updateDraroNorTrailCam(commandModel: CommandDeviceStatusUI, newTitle: String) {
        val huntArea = huntAreaRepository.currentHuntArea().value ?: return

        // Assign new title
        val updatedCommandDevice = commandModel.copy(title = newTitle)

        when (val result = mapObjectRepository.fetchMarkerById(updatedCommandDevice.draroNorTrailCamId)) {
            is HSResultNew.Error -> {
                Timber.e(result.exception)
            }
            is HSResultNew.Success -> {
                result.data?.let { marker ->
                    marker.apply { name = updatedCommandDevice.title }
                    saveMarker(marker, huntArea)
                }
            }
        }
    }

    /** Generic function to determine if a model's contents can be edited, deleted, etc. by the user. */
    fun canEditModel(model: Any, userProfileId: Long?, huntAreaRank: HuntAreaRank?): Boolean {
        // Lines and shapes store the owner id as a string, so it is parsed. Model types not listed
        // have no owner. The result is true when the owner id is 0, when the user owns the model
        // or when the rank is privileged. For example, owner 42 and user 42 give true, while owner
        // 42, user 7 and a rank that is not privileged give false.
        val ownerProfileId: Long? = when (model) {
            is MarkerModel -> model.profileId
            is LineModel -> model.profileId?.toLongOrNull()
            is ShapeModel -> model.profileId?.toLongOrNull()
            is CommandDeviceStatusUI -> model.profileId
            else -> null
        }

        return ownerProfileId == 0L ||
                userProfileId == ownerProfileId ||
                (huntAreaRank != null && huntAreaRank.isPrivileged())
    }

    /**
     * Passes the current area's numeric remote id, as worked out by currentHuntAreaId.
     */
    internal suspend fun syncHuntArea(): Boolean {
        return huntAreaRepository.syncHuntArea(currentHuntAreaId())
    }

    /**
     * asLiveData collects only while the LiveData has active observers. Until then its value is
     * null, which canOpenCommandSettings treats as 0 kbps.
     */
    val networkState: LiveData<NetworkConnectionProvider.ConnectionStats> = networkConnectionProvider.connectionStats.asLiveData()

    /**
     * Needs more than 0 kbps. An area without a remote id first shows a sync alert: confirming
     * clears the alert and syncs, and onCanOpen runs only if the sync succeeds; cancelling just
     * clears the alert. An area that is already synced opens at once, and being offline shows a
     * toast.
     */
    fun canOpenCommandSettings(onCanOpen: () -> Unit) = viewModelScope.launch {
        val hasConnection = (networkState.value?.kbps ?: 0L) > 0L
        if (hasConnection) {
            if (currentHuntArea?.remoteID.isNullOrBlank()) {
                val alert = ScreenAlert.HuntAreaRequiresSync(
                    {
                        _viewState.update { it.copy(alert = null) }
                        viewModelScope.launch {
                            if (syncHuntArea()) onCanOpen()
                        }
                    },
                    { _viewState.update { it.copy(alert = null) } }
                )
                _viewState.update { it.copy(alert = alert) }
            } else {
                onCanOpen()
            }
        } else {
            _toastMessage.emit(application.getString(R.string.feature_requires_internet))
        }
    }

    // endregion

    // region Weather
    val currentWeather: LiveData<WeatherCurrentEntity> = weatherRepository.weatherCurrent()
    // endregion

    // region Directions
    private val _getDirectionsData = MutableSharedFlow<GetDirections>()
    /**
     * Each GetDirections emission carries a geo URI and a Google Maps search URL for one place.
     */
    val getDirections = _getDirectionsData.asSharedFlow()


    /**
     * Uses the selected device's coordinates and title as they are.
     */
    fun extractDirectionsForTrailCam() {
        buildDirectionsLinks(commandDeviceSelected.value.lat.toString(),
                                commandDeviceSelected.value.lon.toString(),
                                    commandDeviceSelected.value.title)
    }

    /**
     * Only markers that have a location, and sightings, produce directions. No selection, a marker
     * without a location or any other model emits nothing.
     */
    fun extractDirectionsFromMapObject() {
        val (lat, lng, name) = when (val model = viewState.value.mapObject?.model ?: return) {
            is MarkerModel -> {
                val location = model.location ?: return
                Triple(location.latitude.toString(), location.longitude.toString(), model.name)
            }
            is SightingModel -> Triple(model.lat.toString(), model.lng.toString(), model.title)
            else -> {
                Timber.e("Unsupported Shared Object model for directions, returning")
                return
            }
        }

        buildDirectionsLinks(lat, lng, name)
    }
    /**
     * A non-null name is added in parentheses after the coordinates. For lat "45.0", lng "-93.0"
     * and name "Stand", the URI is geo:45.0,-93.0?q=45.0,-93.0(Stand).
     */
    private fun buildDirectionsLinks(lat: String, lng: String, name: String?) {
        val geoUrl = if (name != null) {
            "geo:$lat,$lng?q=$lat,$lng($name)"

        } else {
            "geo:$lat,$lng?q=$lat,$lng"
        }

        // emit is a suspending call, so it runs in a coroutine. With no collector the directions
        // are dropped.
        viewModelScope.launch {
            val directions = GetDirections(geoUrl,
                    "https://www.google.com/maps/search/?api=1&query=$lat,$lng")
            _getDirectionsData.emit(directions) }
    }
    // endregion

    // Reacts to tile layer version, connectivity and hunt area changes
    init {
        // Each emission of stored layer versions checks every map item's layers against it and
        // clears the caches that are out of date.
        viewModelScope.launch {
            preferencesRepository.mapLayerVersionsFlow.collectLatest { mapLayerVersions ->
                validateMapItemTileCache(mapLayerVersions)
            }
        }
        // A connectivity change is applied only while a map type is selected. Before that,
        // changeMapType sets the flag itself.
        viewModelScope.launch {
            networkConnectionProvider.connectionStats.collectLatest { connectionStats ->
                _selectedMapType.value?.let { toggleOfflineMaps(it, connectionStats.quality) }
            }
        }
        // The per-area work is done by a CommandDevicesFlatMapLatest built around this view model.
        // It is invoked with the flow collector and the new hunt area, and every list it emits is
        // assigned straight to the devices LiveData.
        viewModelScope.launch {
            // Re-emissions of the same hunt area id do not restart observation. Each new area's
            // Command devices are fetched from the server, then followed in the database; the
            // previous area's device stream is cancelled when the id changes.
            huntAreaRepository.currentHuntArea().asFlow()
                .distinctUntilChanged { previous, current -> previous?.id == current?.id }
                .transformLatest { CommandDevicesFlatMapLatest(this@MappingViewModel)(this, it) }
                .collectLatest { devices -> _commandDevicesLiveData.value = devices }
        }
        // On each switch of hunt area id, flatMapLatest cancels observation of the previous area.
        // The new one is keyed by currentHuntAreaId(), which is read from the repository at that
        // moment rather than taken from the emitted value.
        viewModelScope.launch {
            huntAreaRepository.currentHuntArea().asFlow()
                .distinctUntilChanged { previous, current -> previous?.id == current?.id }
                .flatMapLatest { commandDataProvider.observeTrailCams(currentHuntAreaId()) }
                .collectLatest { trailCams ->
                    trailCamsListState.clear()
                    // The list is cleared and refilled, not merged, so devices that have gone from
                    // the emitted list disappear.
                    trailCamsListState.addAll(trailCams)
                }
        }
    }

    companion object {
        /**
         * setTileOverlayOptions and clearMapItemTileCache both use this folder name, so the tiles
         * one writes and the other deletes sit under the same name.
         */
        const val MAP_LAYERS_CACHE_FOLDER_NAME = "map_layer_tiles"
    }
}
