/*
 * Keeps the signed-in user's hunt areas and the focused hunt area in LiveData, reloading both from
 * the local SQLite database whenever the user id flow emits or a successful hunt-area update
 * broadcast arrives. Server syncs run as background work: a shallow sync enqueues an HSHuntArea
 * job whose outcome is picked up from the UPDATE_HUNT_AREAS local broadcast, while deep syncs
 * enqueue SyncWorker jobs by row id or remote id and can be watched through WorkManager's
 * unique-work LiveData. WebSocket messages can start either kind of sync. The shared syncCallback
 * field links shallowSyncSuspend to the broadcast receiver, so a pending call is resumed by the
 * next update broadcast. Map feature edits for markers, lines, shapes and sightings are written
 * through their ORMs on the injected database, usually together with the owning hunt area, and
 * joining a shared hunt area is a single network call.
 */
package com.draronor.core.repository

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException

import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.WorkInfo
import androidx.work.WorkManager

import com.draronor.core.DraronorApplication
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.gson.prizelogic.PlEntry
import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.data.model.mapping.LineModel
import com.draronor.core.data.model.mapping.MarkerModel
import com.draronor.core.data.model.mapping.ShapeModel
import com.draronor.core.data.model.mapping.SightingModel
import com.draronor.core.data.orm.HuntAreaExtORM
import com.draronor.core.data.orm.mapping.LineORM
import com.draronor.core.data.orm.mapping.MarkerORM
import com.draronor.core.data.orm.mapping.ShapeORM
import com.draronor.core.data.orm.mapping.SightingORM
import com.draronor.core.mvvm.HSNetworkResult
import com.draronor.core.mvvm.HSResultNew
import com.draronor.core.mvvm.NetworkResourceCallback
import com.draronor.core.mvvm.Resource
import com.draronor.core.mvvm.delegate.AuthorizationDelegate
import com.draronor.core.mvvm.delegate.EventTrackerDelegate
import com.draronor.core.net.DraroNorRetrofitService
import com.draronor.core.net.responses.JoinSharedHuntAreaResponse
import com.draronor.core.providers.WebSocketProvider
import com.draronor.core.service.intent.HSHuntArea
import com.draronor.core.util.extensions.doQuery
import com.draronor.core.util.extensions.getNetworkResult
import com.draronor.core.util.extensions.ifNull
import com.draronor.core.worker.AutoSyncWorker
import com.draronor.core.worker.SyncWorker
import com.kochava.base.ReferralReceiver

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collectLatest

import timber.log.Timber

/**
 * webSocketProvider is a plain constructor parameter rather than a property; only the init block
 * reads it, to subscribe to its message flow.
 */
class HuntAreaRepository(
    private val application: DraronorApplication,
    private val prefsRepository: HSPreferencesRepository,
    private val authorizationDelegate: AuthorizationDelegate,
    private val eventTrackerDelegate: EventTrackerDelegate,
    private val draroNorDB: DraroNorDB,
    private val draroNorRetrofitService: DraroNorRetrofitService,
    webSocketProvider: WebSocketProvider
) {

    /**
     * Both LiveData holders are filled with postValue because the loads run on IO threads or on
     * the caller's thread, not necessarily the main thread.
     */
    private val huntAreasLiveData = MutableLiveData<List<HuntAreaExt>>()
    private val currentHuntAreaLiveData = MutableLiveData<HuntAreaExt>()
    /**
     * Hosts the collectors started in init and the work launched by syncHuntAreas(List<Int>, ...);
     * fetchHuntArea also switches to its context so its queries run on the IO dispatcher.
     */
    private val providerScope = CoroutineScope(Dispatchers.IO)

    // Reloads hunt areas after a shallow sync and reports the result to the pending sync callback
    private val mObserver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            ReferralReceiver().onReceive(context, intent)

            if (intent?.action == HSHuntArea.UPDATE_HUNT_AREAS) {
                // The "success" extra defaults to false, so a broadcast without it counts as a
                // failed fetch and the LiveData values are not reloaded.
                val huntAreas = if (intent?.getBooleanExtra("success", false) == true) {
                    val res = loadHuntAreasForCurrentUser()
                    loadCurrentHuntArea()
                    res
                } else {
                    emptyList()
                }

                // A failed fetch still reaches the callback as Resource.Success with an empty
                // list, so shallowSyncSuspend resumes with success in both cases. When no shallow
                // sync is pending, syncCallback is null and nothing is reported.
                syncCallback?.onResult(Resource.Success(data = huntAreas))
            }
        }
    }

    fun huntAreas(): LiveData<List<HuntAreaExt>> = huntAreasLiveData

    fun currentHuntArea(): LiveData<HuntAreaExt> = currentHuntAreaLiveData

    /**
     * Holds at most one pending shallow-sync callback; a later shallowSyncSuspend call replaces
     * whatever callback is already stored here.
     */
    var syncCallback: NetworkResourceCallback<List<HuntAreaExt>>? = null

    init {
        providerScope.launch {
            // On each emission both loads read the id again from authorizationDelegate.userId
            // instead of using the emitted value.
            authorizationDelegate.userIdFlow.collectLatest { userId ->

                Timber.d("User Id observed, new userId: $userId")
                loadHuntAreasForCurrentUser()
                loadCurrentHuntArea()
            }
        }
        providerScope.launch {
            // A deep-sync message enqueues SyncWorker for the given remote ids as a non-manual
            // sync, and a shallow-sync message only enqueues the hunt-area fetch. Any other
            // message type is ignored.
            webSocketProvider.messageFlow.collect { message ->
                when (message) {
                    is WebSocketProvider.WebsocketMessage.TriggerDeepSync ->
                        syncHuntAreas(message.huntAreaIds, false)

                    is WebSocketProvider.WebsocketMessage.TriggerShallowSync ->
                        fetchHuntAreas()

                    else -> Unit
                }
            }
        }

        // Registered for the lifetime of the repository, so every UPDATE_HUNT_AREAS broadcast
        // passes through mObserver, including those caused by syncHuntAreas(List<Int>, ...).
        LocalBroadcastManager.getInstance(application).registerReceiver(
            mObserver,
            IntentFilter(HSHuntArea.UPDATE_HUNT_AREAS)
        )
    }

    /**
     * Runs synchronously on the caller's thread. The focused area is reloaded before the list, and
     * only the list is returned.
     */
    fun loadHuntAreas(): List<HuntAreaExt> {
        loadCurrentHuntArea()
        return loadHuntAreasForCurrentUser()
    }

    /**
     * Each call opens a fresh DraroNorDB helper and closes the database in finally. On any
     * exception nothing is posted and an empty list is returned.
     */
    private fun loadHuntAreasForCurrentUser(): List<HuntAreaExt> {
        val currentUserId = authorizationDelegate.userId
        var db: SQLiteDatabase? = null
        var huntAreas = emptyList<HuntAreaExt>()
        try {
            db = DraroNorDB(application).readableDatabase
            huntAreas = HuntAreaExtORM(db!!)
                .extGetAllFor(currentUserId)
            Timber.d( "huntAreasLiveData posting huntAreas, size: ${huntAreas.size}")
            huntAreasLiveData.postValue(huntAreas)
        } catch (e: Exception) {
            Timber.d(e)
        } finally {
            db?.close()
        }
        return huntAreas
    }
    /**
     * Returns null both when the ORM finds no row and when opening or querying the database
     * throws. The database is closed in either case.
     */
    suspend fun fetchHuntArea(primaryKey: Long): HuntAreaExt? = withContext(providerScope.coroutineContext) {
        var db: SQLiteDatabase? = null
        var huntAreas: HuntAreaExt?
        try {
            db = DraroNorDB(application).readableDatabase
            huntAreas = HuntAreaExtORM(db!!)
                .getSingle(primaryKey)
        } catch (e: Exception) {
            huntAreas = null
            Timber.e(e, "Unable to fetch HuntAreaExt via primaryKey")
        } finally {
            db?.close()
        }
        return@withContext huntAreas
    }

    /**
     * Behaves like the primary-key overload, but looks the row up by its server-side id string.
     */
    suspend fun fetchHuntArea(
        remoteId: String
    ): HuntAreaExt? = withContext(providerScope.coroutineContext) {
        var db: SQLiteDatabase? = null
        var huntAreas: HuntAreaExt?
        try {
            db = DraroNorDB(application).readableDatabase
            huntAreas = HuntAreaExtORM(db!!)
                .getSingle(remoteId)
        } catch (e: Exception) {
            huntAreas = null
            Timber.e(e, "Unable to fetch HuntAreaExt via primaryKey")
        } finally {
            db?.close()
        }
        return@withContext huntAreas
    }

    /**
     * Posts whatever getFocusFor returns for the current user. On an exception, the previous
     * LiveData value stays in place.
     */
    private fun loadCurrentHuntArea() {
        val currentUserId = authorizationDelegate.userId

        var db: SQLiteDatabase? = null
        try {
            db = DraroNorDB(application).writableDatabase
            val currentHuntArea = HuntAreaExtORM(db!!)
                .getFocusFor(currentUserId)
            Timber.d("currentHuntAreaLiveData posting currentHuntArea")
            currentHuntAreaLiveData.postValue(currentHuntArea)
        } catch (e: Exception) {
            Timber.d(e)
        } finally {
            db?.close()
        }
    }

    /**
     * Only enqueues the job and returns at once. The outcome reaches this class later through the
     * UPDATE_HUNT_AREAS broadcast that mObserver and the receiver in syncHuntAreas listen for.
     */
    fun fetchHuntAreas() {

        val intent = Intent(HSHuntArea.JOB_GET_HUNT_AREAS, null, application, HSHuntArea::class.java)
        HSHuntArea.enqueueWork(application, intent)
    }

    /**
     * The callback is stored before fetchHuntAreas is called, so the broadcast cannot arrive
     * before anything is listening. onResult clears syncCallback before it examines the resource,
     * so each stored callback resumes the coroutine at most once.
     */
    suspend fun shallowSyncSuspend(): HSResultNew<Unit> = suspendCoroutine { cont ->
        syncCallback = object: NetworkResourceCallback<List<HuntAreaExt>> {
            @Synchronized
            override fun onResult(resource: Resource<List<HuntAreaExt>>) {
                syncCallback = null
                when (resource) {
                    is Resource.Error -> cont.resume(HSResultNew.Error(Exception(resource.message)))
                    is Resource.Success -> cont.resume(HSResultNew.Success(Unit))
                    else -> return
                }
            }
        }

        fetchHuntAreas()
    }

    /**
     * Watches the unique work named after the primary key's string form. ENQUEUED, RUNNING and
     * BLOCKED keep waiting, and SUCCEEDED resumes true. Any other state, or an empty list
     * (firstOrNull gives null), removes the observer and resumes false. LiveData.observeForever
     * must be called on the main thread, so this suspend function must be called from a
     * main-thread coroutine.
     */
    suspend fun syncHuntArea(primaryKey: Long): Boolean = suspendCoroutine { cont ->
        val liveData = WorkManager.getInstance(application).getWorkInfosForUniqueWorkLiveData(primaryKey.toString())
        val mObserver = object: Observer<List<WorkInfo>> {
            override fun onChanged(value: List<WorkInfo>) {
                when (value.firstOrNull()?.state) {
                    WorkInfo.State.ENQUEUED, WorkInfo.State.RUNNING, WorkInfo.State.BLOCKED -> { }

                    WorkInfo.State.SUCCEEDED -> {
                        liveData.removeObserver(this)
                        cont.resume(true)
                    }

                    else -> {
                        liveData.removeObserver(this)
                        cont.resume(false)
                    }
                }
            }
        }

        SyncWorker.enqueueWithIds(application, longArrayOf(primaryKey), true)
        liveData.observeForever(mObserver)
    }

    /**
     * Same state handling as the primary-key overload, but the unique work name is the remote id
     * itself, and the work is enqueued before the observer is attached.
     */
    suspend fun syncHuntArea(remoteId: String): Boolean = suspendCoroutine { cont ->
        val liveData = WorkManager.getInstance(application).getWorkInfosForUniqueWorkLiveData(remoteId)
        SyncWorker.enqueueWithRemoteIds(application, arrayOf(remoteId), true)
        liveData.observeForever(object: Observer<List<WorkInfo>> {
            override fun onChanged(value: List<WorkInfo>) {
                when (value.firstOrNull()?.state) {
                    WorkInfo.State.ENQUEUED, WorkInfo.State.RUNNING, WorkInfo.State.BLOCKED -> { }

                    WorkInfo.State.SUCCEEDED -> {
                        liveData.removeObserver(this)
                        cont.resume(true)
                    }

                    else -> {
                        liveData.removeObserver(this)
                        cont.resume(false)
                    }
                }
            }
        })
    }

    /**
     * The focused area is reloaded after the finally block, so the reload also happens when
     * setFocus threw.
     */
    fun setCurrentHuntArea(currentHuntArea: HuntAreaExt) {
        var db: SQLiteDatabase? = null
        try {
            db = DraroNorDB(application).writableDatabase
            HuntAreaExtORM(db!!).setFocus(currentHuntArea)
            Timber.d("HuntArea selected: ${currentHuntArea.name}")
            Timber.d("HuntArea id: ${currentHuntArea.id}")
        } catch (e: Exception) {
            Timber.d(e)
        } finally {
            db?.close()
        }
        loadCurrentHuntArea()
    }

    /**
     * The list is reloaded and the creation event queued only when extInsert returns a positive
     * row id. A non-positive id or an exception leaves the LiveData values and the event queue
     * untouched.
     */
    fun saveNewHuntArea(huntArea: HuntAreaExt, userId: String?) {
        var db: SQLiteDatabase? = null
        try {
            db = DraroNorDB(application).writableDatabase
            val rowId = HuntAreaExtORM(db!!).extInsert(userId, huntArea)
            if (rowId > 0) {
                loadHuntAreas()
                eventTrackerDelegate.queueEvent(PlEntry.CREATE_HUNTAREA)
            }
        } catch (e: Exception) {
            Timber.d(e)
        } finally {
            if (db != null && db.isOpen) {
                db.close()
            }
        }
    }

    /**
     * Wraps a single row id in a LongArray and enqueues it through the row-id overload.
     */
    fun syncHuntArea(rowId: Long, isManual: Boolean) {
        syncHuntAreas(longArrayOf(rowId), isManual)
    }

    /**
     * Enqueues a deep sync right away only if every remote id already has a local row; otherwise a
     * shallow sync runs first. For example, with ids [12, 40] where 40 has no local row, the
     * shallow fetch is enqueued and both ids are scheduled once the next UPDATE_HUNT_AREAS
     * broadcast arrives, whether or not that fetch succeeded. An empty list passes the all() check
     * and schedules an empty array.
     */
    fun syncHuntAreas(huntAreaRemoteIds: List<Int>, isManual: Boolean) {
        providerScope.launch {
            val remoteIds = huntAreaRemoteIds.map { remoteId -> remoteId.toString() }

            val schedule = { syncHuntAreas(remoteIds.toTypedArray(), isManual) }

            // If the database cannot be opened, the coroutine returns and nothing is scheduled.
            val db = try {
                DraroNorDB(application).readableDatabase
            } catch (err: SQLiteException) {
                Timber.e(err, "Accessing the database failed.")
                return@launch
            }
            val orm = HuntAreaExtORM(db)
            val allExist = remoteIds.all { id ->
                try {
                    // A lookup that throws counts as a missing id, which forces the shallow sync
                    // path.
                    orm.checkExistsInDatabase(id)
                } catch (err: Exception) {
                    false
                }
            }
            // The database is closed before scheduling, so it is not held open while waiting for
            // the broadcast.
            db.close()

            if (allExist) {
                schedule()
            } else {
                Timber.d("Performing shallow sync")

                val fetchHuntAreasObserver = object: BroadcastReceiver() {
                    override fun onReceive(context: Context, intent: Intent?) {
                        ReferralReceiver().onReceive(context, intent)

                        if (intent?.action == HSHuntArea.UPDATE_HUNT_AREAS) {
                            schedule()
                            // The receiver unregisters itself after its first matching broadcast,
                            // so each call schedules the deep sync only once.
                            LocalBroadcastManager.getInstance(application).unregisterReceiver(this)
                        }
                    }
                }

                val filter = IntentFilter()
                filter.addAction(HSHuntArea.UPDATE_HUNT_AREAS)
                LocalBroadcastManager.getInstance(application).registerReceiver(fetchHuntAreasObserver, filter)
                fetchHuntAreas()
            }
        }
    }

    fun syncHuntAreas(rowIds: LongArray, isManual: Boolean) {
        SyncWorker.enqueueWithIds(application, rowIds, isManual)
    }

    fun syncHuntAreas(remoteIds: Array<String>, isManual: Boolean) {
        SyncWorker.enqueueWithRemoteIds(application, remoteIds, isManual)
    }

    /**
     * Enqueues the periodic AutoSyncWorker only when the auto-sync preference is on; otherwise
     * nothing is scheduled.
     */
    fun scheduleSync() {
        if (prefsRepository.isAutoSyncEnabled) {
            AutoSyncWorker.enqueue(application)
        }
    }

    @WorkerThread
    suspend fun addMarker(markerModel: MarkerModel) = draroNorDB.writableDatabase.doQuery {
        MarkerORM(draroNorDB.writableDatabase)
            .save(markerModel)
    }

    @WorkerThread
    suspend fun fetchMarkerByRemoteId(remoteId: String) = draroNorDB.readableDatabase.doQuery {
        // sqlEscapeString quotes the remote id, so it is embedded in the WHERE clause as a single
        // string literal.
        MarkerORM(draroNorDB.readableDatabase).findWhere("HS_ID = ${DatabaseUtils.sqlEscapeString(remoteId)}")
    }

    @WorkerThread
    suspend fun updateMarker(marker: MarkerModel, huntArea: HuntAreaExt) = draroNorDB.writableDatabase.doQuery {
        // Kotlin's infix and on Booleans does not short-circuit, so the hunt area is saved even
        // when the marker save returns false. The result is true only if both saves succeed.
        MarkerORM(draroNorDB.writableDatabase).save(marker)
            .and(
                HuntAreaExtORM(draroNorDB.writableDatabase).save(huntArea)
            )
    }

    @WorkerThread
    suspend fun deleteMarker(marker: MarkerModel, huntArea: HuntAreaExt): HSResultNew<Boolean> = draroNorDB.writableDatabase.doQuery {
        val orm = MarkerORM(draroNorDB.writableDatabase)

        // A marker with a server id is kept and saved with deleted = 2. A marker that exists only
        // locally is removed by primary key. In both cases the block's value is the hunt-area save
        // result, so the marker result is discarded.
        if (marker.remoteId > 0) {
            marker.deleted = 2
            orm.save(marker)
        } else {
            orm.deleteWhere("ID = ${marker.primaryKey}")
        }
        HuntAreaExtORM(draroNorDB.writableDatabase).save(huntArea)
    }

    @WorkerThread
    suspend fun saveLine(lineModel: LineModel, huntArea: HuntAreaExt) = draroNorDB.writableDatabase.doQuery {
        LineORM(draroNorDB.writableDatabase).save(lineModel)
            .and(
                HuntAreaExtORM(draroNorDB.writableDatabase).save(huntArea)
            )
    }

    @WorkerThread
    suspend fun deleteLine(lineModel: LineModel, huntArea: HuntAreaExt): HSResultNew<Boolean> = draroNorDB.writableDatabase.doQuery {
        val orm = LineORM(draroNorDB.writableDatabase)

        // Lines use hsID as the server id and status = 1 as the deleted state, unlike markers,
        // which use remoteId and deleted = 2.
        if (lineModel.hsID > 0) {
            lineModel.status = 1
            orm.save(lineModel)
        } else {
            orm.deleteWhere("ID = ${lineModel.primaryKey}")
        }
        HuntAreaExtORM(draroNorDB.writableDatabase).save(huntArea)
    }

    @WorkerThread
    suspend fun saveShape(shapeModel: ShapeModel, huntArea: HuntAreaExt): HSResultNew<Boolean> = draroNorDB.writableDatabase.doQuery {
        shapeModel.ifNull { shapeModel.type = "boundary" }

        // Unlike updateMarker and saveLine, && short-circuits here, so the hunt area is saved only
        // when the shape save succeeds.
        ShapeORM(draroNorDB.writableDatabase).save(shapeModel)
            && HuntAreaExtORM(draroNorDB.writableDatabase).save(
                huntArea
            )
    }

    @WorkerThread
    suspend fun deleteShape(shapeModel: ShapeModel, huntArea: HuntAreaExt): HSResultNew<Boolean> = draroNorDB.writableDatabase.doQuery {
        shapeModel.ifNull { shapeModel.type = "boundary" }

        val orm = ShapeORM(draroNorDB.writableDatabase)
        (
                if (shapeModel.hsID > 0) {
                    shapeModel.status = 1
                    orm.save(shapeModel)
                } else {
                    // deleteWhere returns a row count, which is turned into a Boolean so both
                    // branches can be combined with the hunt-area save; the non-short-circuit and
                    // means that save always runs.
                    orm.deleteWhere("ID = ${shapeModel.primaryKey}") > 0
                }
                )
            .and(
                HuntAreaExtORM(draroNorDB.writableDatabase).save(huntArea)
            )
    }

    @WorkerThread
    suspend fun saveHuntArea(defaultLocation: HuntAreaExt) = draroNorDB.writableDatabase.doQuery {
        HuntAreaExtORM(draroNorDB.writableDatabase).save(
            defaultLocation
        )
    }

    @WorkerThread
    suspend fun getSightingModel(modelId: Int) = draroNorDB.writableDatabase.doQuery {
        SightingORM(draroNorDB.writableDatabase).getSighting(modelId)
    }

    @WorkerThread
    suspend fun saveSightingModel(model: SightingModel) = draroNorDB.writableDatabase.doQuery {
        SightingORM(draroNorDB.writableDatabase).save(model)
    }

    @WorkerThread
    suspend fun deleteSightingModel(model: SightingModel) = draroNorDB.writableDatabase.doQuery {
        val orm = SightingORM(draroNorDB.writableDatabase)

        if (model.hsID > 0) {
            model.status = 1
            orm.save(model)
        } else {
            // Builds the same kind of clause as the other deletes; a primaryKey of 7, for example,
            // gives "ID = 7".
            orm.deleteWhere("%s = %s".format("ID", model.primaryKey))
        }
    }

    /**
     * Runs the Retrofit call on Dispatchers.IO through getNetworkResult, which returns the
     * response wrapped in HSNetworkResult. Nothing is written to the database and no sync is
     * started here.
     */
    suspend fun joinSharedHuntArea(guid: String): HSNetworkResult<JoinSharedHuntAreaResponse> = getNetworkResult(
        Dispatchers.IO
    ) {
        draroNorRetrofitService.joinSharedHuntArea(guid)
    }
}
