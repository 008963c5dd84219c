/*
 * Keeps the list of offline maps in Room and tracks their tile downloads, which run through
 * WorkManager. On construction it starts a one-time move of legacy map entries from JSON in
 * SharedPreferences into the database. It also registers an observer on work tagged with the
 * worker tag, and those work states fill a progress map and a map-id-to-work-UUID table. Rename
 * and delete re-read the stored entity from the DAO flow's first emission before writing. Delete
 * then removes the tile files that no other stored map still uses.
 */
package com.draronor.core.repository

import android.content.Context
import android.database.sqlite.SQLiteException
import androidx.lifecycle.Observer
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.draronor.core.data.room.dao.OfflineMapsDao
import com.draronor.core.data.room.entity.OfflineMapEntity
import com.draronor.core.mvvm.offlinemaps.OfflineMapListViewModel
import com.draronor.core.util.offline.IOfflineTileProvider
import com.draronor.core.util.offline.ITileJobProcessor
import com.draronor.core.worker.OfflineTilesDownloadWorker
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.firstOrNull
import timber.log.Timber

class OfflineMapsRepository(
    private val applicationContext: Context,
    private val offlineMapsDao: OfflineMapsDao,
    private val tileProvider: IOfflineTileProvider,
    private val tileJobProcessor: ITileJobProcessor
) {
    private val repositoryScope = CoroutineScope(Dispatchers.IO)
    private val _isMigratingFromSharedPrefs = MutableStateFlow(false)
    val isMigratingFromSharedPrefs = _isMigratingFromSharedPrefs.asStateFlow()

    /**
     * The whole HashMap is swapped on each change because StateFlow compares values by equality,
     * so a map mutated in place would equal itself and emit nothing.
     */
    private val _downloadingMaps = MutableStateFlow(HashMap<Int, Float>())
    val downloadingMaps = _downloadingMaps.asStateFlow()
    /**
     * Filled on ENQUEUED and RUNNING updates so that failed or cancelled work, whose map id is not
     * read from its data, can be traced back to its map by UUID.
     */
    private var ongoingWorkerUUIDs = HashMap<Int, UUID>()

    private val workManager = WorkManager.getInstance(applicationContext)

    val offlineMaps = offlineMapsDao.getAllFlow()
    /**
     * Looks only at the first list the DAO flow emits and returns null when no entity has that id.
     */
    suspend fun getOfflineMapEntity(id: Int) = offlineMaps.firstOrNull()?.firstOrNull { it.id == id }

    fun refresh(mapId: Int) {
        OfflineTilesDownloadWorker.enqueue(applicationContext, mapId)
    }

    suspend fun rename(mapEntity: OfflineMapEntity, newName: String) {
        withContext(Dispatchers.IO) {
            // Starts the copy from the stored row rather than the caller's object, and does
            // nothing for an unknown id; modifiedAt is in seconds.
            offlineMaps.firstOrNull()
                ?.firstOrNull { it.id == mapEntity.id }
                ?.let { mapToRename ->
                    val renamedMapEntity = mapToRename.copy(
                        name = newName,
                        modifiedAt = System.currentTimeMillis() / 1000
                    )
                    // SQLite errors are logged and swallowed, so the caller cannot tell that the
                    // rename failed.
                    try {
                        offlineMapsDao.update(renamedMapEntity)
                    } catch (sqlEx: SQLiteException) {
                        Timber.e(sqlEx, "Unable to update Offline Map item's name.")
                    }
                }
        }
    }

    suspend fun delete(mapEntity: OfflineMapEntity) {
        withContext(Dispatchers.Default) {
            offlineMaps.firstOrNull()
                ?.firstOrNull { it.id == mapEntity.id }
                ?.let { mapToDelete ->
                    try {
                        offlineMapsDao.delete(mapToDelete)
                    } catch (sqlEx: SQLiteException) {
                        Timber.e(sqlEx, "Unable to delete Offline Map item's name.")
                    }
                    // deleteTilesForMap filters this map's id out itself, so it does not depend on
                    // the row delete having committed.
                    deleteTilesForMap(mapToDelete)
                }
        }
    }

    /**
     * Each delete re-reads the flow and the deletes run one after another.
     */
    suspend fun deleteAll() {
        offlineMaps.firstOrNull()?.forEach { mapEntity ->
            delete(mapEntity)
        }
    }

    private fun updateProgress(mapId: Int, progress: Float) {
        val copy = HashMap(_downloadingMaps.value)
        copy[mapId] = progress
        _downloadingMaps.value = copy
    }

    /**
     * Called on success as well as on failure or cancellation; it clears both tracking tables for
     * the map.
     */
    private fun downloadComplete(mapId: Int) {
        if (ongoingWorkerUUIDs.containsKey(mapId)) {
            ongoingWorkerUUIDs.remove(mapId)
        }
        val copy = HashMap(_downloadingMaps.value)
        copy.remove(mapId)
        _downloadingMaps.value = copy
    }

    private suspend fun deleteTilesForMap(map: OfflineMapEntity) {
        withContext(Dispatchers.IO) {
            // If the read fails, the keep set is empty and every tile of the map becomes eligible
            // for deletion.
            val mapsToKeep = try {
                ArrayList(offlineMapsDao.getAll())
            } catch (sqlEx: SQLiteException) {
                Timber.e(sqlEx, "Unable to fetch all offline map items from database.")
                ArrayList()
            }
            mapsToKeep.removeAll { it.id == map.id }
            // Tiles still used by other maps must not be deleted
            val tilesToKeep = mapsToKeep.mapNotNull(tileJobProcessor::process).flatten().toSet()

            // For example, if this map covers t1, t2 and t3 and another kept map covers t2, only
            // t1 and t3 are deleted.
            val tilesToDelete = tileJobProcessor.process(map).toSet().filter { it !in tilesToKeep }

            tilesToDelete.forEach { tile ->
                tileProvider.delete(tile)
            }
        }
    }

    /**
     * Moves offline maps stored as JSON in SharedPreferences into the Room database.
     */
    private suspend fun migratePrefsToRoom() {
        // launch returns at once, so this suspend function finishes before the migration does.
        repositoryScope.launch(Dispatchers.IO) {
            val sharedPrefsFile = "sync_file"
            val mapKey = "mapKey"
            val sharedPrefs = applicationContext.getSharedPreferences(sharedPrefsFile, Context.MODE_PRIVATE)
            val listType = object : TypeToken<ArrayList<OfflineMapListViewModel.OfflineMap>>() {}.type
            val gson = Gson()
            // A missing key falls back to an empty JSON array, which means nothing is inserted and
            // the migrating flag stays false.
            val jsonList = sharedPrefs.getString(mapKey, "[]")
            val legacyOfflineMapEntries: ArrayList<OfflineMapListViewModel.OfflineMap>? = try {
                gson.fromJson(jsonList, listType)
            } catch (jsonEx: JsonParseException) {
                Timber.e(jsonEx, "Unable to parse stored JSON of the old offline maps data.")
                ArrayList()
            }
            // The flag is true only while there are legacy entries to convert.
            _isMigratingFromSharedPrefs.emit(!legacyOfflineMapEntries.isNullOrEmpty())
            val offlineMapEntities = ArrayList<OfflineMapEntity>()
            // Each entry spans zooms initialZoom through initialZoom + 4, so zoom 10 gives 10 to
            // 14. Its size is the sum of the lengths of those tile files.
            legacyOfflineMapEntries!!.forEach { legacyMapEntry ->
                val tiles = tileJobProcessor.process(
                    legacyMapEntry.ne,
                    legacyMapEntry.sw,
                    legacyMapEntry.initialZoom,
                    legacyMapEntry.initialZoom + 4
                )
                val files = tiles.map { tileProvider.getFile(it) }
                var sizeInBytes = 0L
                files.forEach { file ->
                    sizeInBytes += file.length()
                }
                val offlineMapEntity = OfflineMapEntity(
                    0,
                    legacyMapEntry.name,
                    legacyMapEntry.ne,
                    legacyMapEntry.sw,
                    legacyMapEntry.initialZoom,
                    legacyMapEntry.initialZoom + 4,
                    legacyMapEntry.time,
                    legacyMapEntry.time,
                    true,
                    sizeInBytes
                )
                offlineMapEntities.add(offlineMapEntity)
            }
            // Insert failures are logged per entry, and the preferences are cleared afterwards
            // regardless, so failed entries are not tried again.
            offlineMapEntities.forEach {
                try {
                    offlineMapsDao.insert(it)
                } catch (sqlEx: SQLiteException) {
                    Timber.e(sqlEx, "Unable to insert offline map item into database.")
                }
            }

            // Clear SharedPreferences
            sharedPrefs.edit().putString(mapKey, "[]").apply()
            _isMigratingFromSharedPrefs.emit(false)
        }
    }

    private val offlineTilesWorkerObserver = Observer<List<WorkInfo>> {
        it.forEach { workInfo ->
            when (workInfo.state) {
                WorkInfo.State.ENQUEUED -> {
                    // A value of -1 means the progress data carries no map id, and such updates
                    // are ignored.
                    val map_id = workInfo.progress.getInt("map_id", -1)
                    if (map_id >= 0) {
                        ongoingWorkerUUIDs[map_id] = workInfo.id
                        updateProgress(map_id, 0f)
                    }
                }
                WorkInfo.State.RUNNING -> {
                    val map_id = workInfo.progress.getInt("map_id", -1)
                    val progress = workInfo.progress.getFloat("progress", 0f)
                    if (map_id >= 0) {
                        ongoingWorkerUUIDs[map_id] = workInfo.id
                        updateProgress(map_id, progress)
                    }
                }
                WorkInfo.State.SUCCEEDED -> {
                    // Here the id comes from the output data with a default of 0, so work without
                    // an id clears map 0.
                    val map_id = workInfo.outputData.getInt("map_id", 0)
                    downloadComplete(map_id)
                }
                WorkInfo.State.FAILED, WorkInfo.State.CANCELLED -> {
                    // Only work seen earlier as ENQUEUED or RUNNING can be matched, and others are
                    // skipped.
                    ongoingWorkerUUIDs.entries.firstOrNull { entry -> entry.value == workInfo.id }
                        ?.key?.let { map_id -> downloadComplete(map_id) }
                }
                else -> {}
            }
        }
    }

    init {
        repositoryScope.launch { migratePrefsToRoom() }
        // observeForever must run on the main thread, and nothing in this class removes the
        // observer.
        repositoryScope.launch(Dispatchers.Main) {
            workManager.getWorkInfosByTagLiveData(OfflineTilesDownloadWorker.WORKER_TAG)
                .observeForever(offlineTilesWorkerObserver)
        }
    }
}
