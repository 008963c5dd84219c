/*
 * Synchronises locally stored hunt areas with a remote sync endpoint in the background. The
 * companion's enqueue helpers package the area ids and the current session values into WorkManager
 * input data. doWork loads the matching areas and runs syncHuntAreas, which does the following for
 * each area in turn: publish progress, post the area's local map objects, harvests, sightings and
 * tasks as JSON through httpSync, then write the server reply back through commitResponse. A
 * debounce table in the companion is shared by every worker in the process and keeps one area from
 * being posted again too soon. When every area counts as synced, an HSUploadWorker run is queued
 * and a local broadcast reports the outcome.
 */
package com.draronor.core.worker

import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.draronor.core.DraronorApplication
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.model.HuntAreaModel
import com.draronor.core.data.model.PhotoModel
import com.draronor.core.data.model.mapping.LineModel
import com.draronor.core.data.model.mapping.MarkerModel
import com.draronor.core.data.model.mapping.ShapeModel
import com.draronor.core.data.model.mapping.SightingModel
import com.draronor.core.data.model.mapping.TaskModel
import com.draronor.core.data.orm.HuntAreaExtORM
import com.draronor.core.data.orm.HuntAreaORM
import com.draronor.core.data.orm.PhotoORM
import com.draronor.core.data.orm.mapping.LineORM
import com.draronor.core.data.orm.mapping.MarkerORM
import com.draronor.core.data.orm.mapping.ShapeORM
import com.draronor.core.data.orm.mapping.SightingORM
import com.draronor.core.data.orm.mapping.TaskORM
import com.draronor.core.mvvm.HSResult
import com.draronor.core.mvvm.delegate.AuthorizationDelegate
import com.draronor.core.net.HSNetworkErrorException
import com.draronor.core.net.HttpClient
import com.draronor.core.repository.HSPreferencesRepository
import com.draronor.core.repository.StandReservationRepository
import com.draronor.core.repository.TrailCamRepository
import com.draronor.core.repository.WeatherRepository
import com.draronor.core.service.intent.HSHuntArea
import com.draronor.core.service.jobservice.HSUploadWorker
import kotlinx.coroutines.delay
import okhttp3.FormBody
import okhttp3.Request
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.Calendar
import java.util.HashMap
import java.util.concurrent.TimeUnit

/**
 * CoroutineWorker, so doWork and syncHuntAreas can suspend for setProgress and delay.
 * KoinComponent provides the injected repositories below, which are resolved lazily on first use.
 */
open class SyncWorker(val context: Context, val params: WorkerParameters) :
    CoroutineWorker(context, params), KoinComponent {
    
    private val weatherRepository by inject<WeatherRepository>()
    private val trailCamRepository by inject<TrailCamRepository>()
    private val standReservationRepository by inject<StandReservationRepository>()
    private val preferencesRepository by inject<HSPreferencesRepository>()

    /**
     * The companion is itself a KoinComponent so the static enqueue helpers can read the current
     * session from authorizationDelegate without needing a worker instance.
     */
    companion object : KoinComponent {
        const val WORKER_TAG = "Hunt Area Sync"
        const val PROGRESS_CURRENT_HUNT_AREA_ID = "current_syncing_id"
        const val PROGRESS_PENDING_HUNT_AREA_IDS = "all_syncing_ids"

        private val authorizationDelegate by inject<AuthorizationDelegate>()

        // Maps a hunt area's remote id to the wall-clock millis of its last sync that was not
        // debounced. It lives in the companion, so it outlives a single worker run and is shared
        // by all SyncWorker instances in the process.
        protected val syncTimeTracker = HashMap<String, Long>()

        // Queues a run under the fixed unique name "all_dirty" with no id arrays. doWork then
        // finds neither id list, so it syncs nothing and returns success.
        fun enqueue(context: Context, isManual: Boolean) {
            val builder = Data.Builder().putBoolean("manual", isManual)
            enqueue(context, builder, "all_dirty")
        }

        // Remote ids are stored only when the array is non-empty. The unique work name is the
        // joined ids, e.g. ["12","40"] gives "12, 40", so two requests for the same id list
        // collapse into one.
        fun enqueueWithRemoteIds(context: Context, huntAreaIds: Array<String>, isManual: Boolean) {
            val builder = Data.Builder().putBoolean("manual", isManual)

            if (huntAreaIds.isNotEmpty()) {
                builder.putStringArray("hunt_area_remote_ids", huntAreaIds)
            }

            enqueue(context, builder, huntAreaIds.joinToString())
        }

        // Same as enqueueWithRemoteIds but for local row ids. For example, [3, 7] is stored under
        // "hunt_area_ids" and queued as unique work "3, 7".
        fun enqueueWithIds(context: Context, huntAreaIds: LongArray, isManual: Boolean) {
            val builder = Data.Builder().putBoolean("manual", isManual)

            if (huntAreaIds.isNotEmpty()) {
                builder.putLongArray("hunt_area_ids", huntAreaIds)
            }

            enqueue(context, builder, huntAreaIds.joinToString())
        }
        
        // Shared by the three public helpers. It adds the session values, requires a connected
        // network, and registers the request as unique work so duplicate requests with the same
        // name are dropped while one is still pending or running.
        private fun enqueue(context: Context, dataBuilder: Data.Builder, uniqueWorkerName: String) {
            // getInstance throws IllegalStateException when WorkManager has not been initialised.
            // In that case nothing is queued and the call returns quietly after logging.
            val workManager = try {
                val instance = WorkManager.getInstance(context)
                instance
            }
            catch (e: IllegalStateException) {
                Timber.e(e, "WorkManager.getInstance(context) may be null in unusual circumstances " +
                        "where you have disabled automatic initialization and have failed to " +
                        "manually call initialize(Context, Configuration).")
                return
            }

            // The user id, csrf and session id are captured now, at enqueue time. doWork and
            // httpSync read these copies from input data, not from the delegate, so a run uses the
            // session that was current when it was queued.
            dataBuilder.putString("user_id", authorizationDelegate.userId)
                    .putString("csrf", authorizationDelegate.csrf)
                    .putString("session_id", authorizationDelegate.sessionId)
            val data = dataBuilder.build()

            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            // With linear backoff of 10 seconds, each Result.retry waits 10 s times the attempt
            // count, so 10 s, then 20 s, then 30 s, and so on.
            val work = OneTimeWorkRequest.Builder(SyncWorker::class.java)
                .setInputData(data)
                .setConstraints(constraints)
                .setBackoffCriteria(BackoffPolicy.LINEAR, 10, TimeUnit.SECONDS)
                .addTag(WORKER_TAG)
                .build()

            // KEEP ignores this request if unfinished work with the same name already exists, so
            // repeated calls for the same ids do not stack up.
            workManager.enqueueUniqueWork(uniqueWorkerName, ExistingWorkPolicy.KEEP, work)

            Timber.d("Enqueued to the WorkManager")
        }
    }

    override suspend fun doWork(): Result {
        Timber.d("START")

        val data = params.inputData

        // Missing arrays become empty arrays so the when below can test emptiness instead of null.
        // The user id becomes empty when absent, which later skips the network post in
        // syncHuntAreas.
        val huntAreaIds = data.getLongArray("hunt_area_ids") ?: longArrayOf()
        val remoteAreaIds = data.getStringArray("hunt_area_remote_ids") ?: arrayOf()
        val userId = data.getString("user_id") ?: ""

        // Open database resource.
        val writeableDatabase = try {
            // Writes go through this handle and reads through the readable one below. Each comes
            // from its own DraroNorDB instance, and both are closed in the finally block.
            DraroNorDB(context).writableDatabase
        }
        catch (e: SQLiteException) {
            Timber.e(e, "Unable to open database.")
            return Result.failure()
        }
        val readableDatabase = try {
            DraroNorDB(context).readableDatabase
        }
        catch (e: SQLiteException) {
            Timber.e(e, "Unable to open database.")
            return Result.failure()
        }

        // get Hunt Area(s) we're syncing
        val huntAreaExtORM = HuntAreaExtORM(writeableDatabase)
        try {
            val huntAreas: Array<HuntAreaModel>

            // Remote ids take precedence. If both arrays were supplied, the row ids are ignored.
            // With neither array, huntAreas is empty and the worker reaches success without
            // syncing.
            when {
                remoteAreaIds.isNotEmpty() -> {
                    Timber.i("Syncing only specified Hunt Areas (by remote id).")
                    val tempList = ArrayList<HuntAreaModel>()

                    // Remote ids with no local row are skipped here, so the array can be shorter
                    // than the ids requested.
                    for (remoteAreaId in remoteAreaIds) {
                        val area = huntAreaExtORM.getSingle(remoteAreaId)

                        if (area != null) {
                            tempList.add(area)
                        }
                    }

                    huntAreas = tempList.toTypedArray()
                }
                huntAreaIds.isNotEmpty() -> {
                    Timber.i("Syncing only specified Hunt Areas (by row id).")
                    // This branch keeps null lookups at first and drops them afterwards with
                    // filterNotNull. The result matches the remote-id branch: only areas found
                    // locally are synced.
                    val tempList = ArrayList<HuntAreaModel?>(huntAreaIds.size)

                    for (huntAreaId in huntAreaIds) {
                        val area = huntAreaExtORM.getSingle(huntAreaId)
                        tempList.add(area)
                    }

                    huntAreas = tempList.filterNotNull().toTypedArray()
                }
                else -> {
                    huntAreas = arrayOf()
                }
            }

            if (huntAreas.isNotEmpty()) {
                // Synchronously process sync (WorkManager is on a background thread)
                val result = syncHuntAreas(huntAreas, userId, writeableDatabase, readableDatabase)

                // syncHuntAreas returns Error only when a post for an area comes back null or
                // blank. Any such failure retries the whole job, including areas that had already
                // been committed in this run.
                if (result is HSResult.Error) {
                    // Trigger the retry policy for this job
                    // TODO: We might want to make this more fine-grained if we are able to sync
                    //       some but not all of the areas.
                    if (writeableDatabase.isOpen) writeableDatabase.close()
                    if (readableDatabase.isOpen) readableDatabase.close()

                    // The finally block still runs after this return. That is why it checks isOpen
                    // before closing the handles a second time.
                    return Result.retry()
                }
            }
        }
        catch (e: SQLiteException) {
            // SQLite and IllegalArgumentException failures are only logged, and the method still
            // returns success, so WorkManager does not retry them.
            Timber.e(e, "Error reading database.")
        }
        catch (e: IllegalArgumentException) {
            Timber.e(e, "SQL query is malformed.")
        }
        finally {
            if (writeableDatabase.isOpen) writeableDatabase.close()
            if (readableDatabase.isOpen) readableDatabase.close()
        }

        Timber.d("FINISHED")

        return Result.success()
    }

    /**
     * Performs the sync with the server, updating the database with received values
     */
    protected suspend fun syncHuntAreas(huntAreas: Array<HuntAreaModel>,
                                                userId: String,
                                                writeableDatabase: SQLiteDatabase,
                                                readableDatabase: SQLiteDatabase): HSResult<Boolean> {
        // Local ids of all areas in this run. An id is removed as soon as its area is committed,
        // so each progress update lists what is still outstanding. Debounced areas are never
        // removed.
        val pendingIds = huntAreas.map {
            it.id
        }.toMutableList()

        // Counts areas treated as synced, debounced ones included. It is compared with
        // huntAreas.size at the end to decide finalSuccess.
        var successCount = 0
        if (huntAreas.isEmpty()) {
            Timber.d("There are no pending hunt areas with autosync enabled.")
        }

        // Areas are handled one after another. A failed post returns immediately, so later areas
        // in the array are not attempted in this run.
        for (currentHuntArea in huntAreas) {
            val remoteId = currentHuntArea.remoteID ?: ""

            // To prevent the inner Sync from running too often use this SyncDebounce to guard against many dirty saves.
            val syncDebounceMs = preferencesRepository.autoSyncDebounceSeconds * 1000
            // Areas without a remote id all share the same key here, so they debounce one another.
            val firstVisit = syncTimeTracker[remoteId] ?: 0L
            val currentTime = System.currentTimeMillis()

            if (currentTime - firstVisit < syncDebounceMs) {
                Timber.d("Sync for hunt area id $remoteId DEBOUNCED")
                // Build current list of syncing hunt areas and publish an interim progress update
                val progressData = workDataOf(
                    PROGRESS_CURRENT_HUNT_AREA_ID to currentHuntArea.id,
                    PROGRESS_PENDING_HUNT_AREA_IDS to pendingIds.toTypedArray()
                )

                // A debounced area still publishes progress, so observers see it as the current id
                // even though no request is made.
                setProgress(progressData)

                // It will take a split second for The call back from the the Broadcast also known
                // as the Success call back. Need delay for the cases where one hunt area was
                // requested to fix flicker on the progress bar.
                if (huntAreas.size == 1) {
                    // Holds the worker for half a second when only one area was requested, giving
                    // the progress observers time to show it before the final broadcast arrives.
                    delay(500)
                }

                // A debounced area counts toward finalSuccess, so a run whose areas were all
                // debounced still queues the upload worker and broadcasts success.
                successCount++
                continue
            }

            // Not being debounced, process sync and update times
            syncTimeTracker[remoteId] = currentTime

            // The debounce time was recorded just above, before the request is made. A post that
            // fails and triggers a retry still counts as a recent visit, and the retry may be
            // debounced unless autoSyncDebounceSeconds is small.
            Timber.d("Syncing Hunt Area: ${currentHuntArea.name}")

            val progressData = workDataOf(
                PROGRESS_CURRENT_HUNT_AREA_ID to currentHuntArea.id,
                PROGRESS_PENDING_HUNT_AREA_IDS to pendingIds.toTypedArray()
            )

            // Progress is published before the network call, so the id being posted is reported as
            // current while its request runs.
            setProgress(progressData)

            // Without a user id the area is neither posted nor counted. successCount then falls
            // short, finalSuccess is false and no upload work is queued.
            if (userId.isNotEmpty()) {
                // postSync is called without userId, so its default value is the one passed on to
                // compileHuntAreaData.
                val result = postSync(currentHuntArea, readableDatabase = readableDatabase)

                // A null result means the request threw. A blank result means the body was empty.
                // Either way the run stops and doWork returns retry.
                if (result == null || result.isBlank()) {
                    return HSResult.Error(Exception("Post sync failed"))
                }

                // commitResponse handles its own parse and database errors and only logs them, so
                // a reply that cannot be applied still counts as a success for this area.
                commitResponse(currentHuntArea, userId, result, writeableDatabase)

                // Fetch updated forecast after queued hunt area
                currentHuntArea.location?.let { location ->
                    weatherRepository.update5dayDailyForecast(location.latitude, location.longitude)
                }

                // Trail-camera and stand data are fetched only when the remote id parses as a
                // Long. For example, "512" fetches, while an empty or non-numeric id skips both
                // calls.
                remoteId.toLongOrNull()?.let { huntAreaRemoteId ->
                    trailCamRepository.fetchPlacementsAndPhotos(huntAreaRemoteId)
                    standReservationRepository.fetchStandsAndReservations(huntAreaRemoteId)
                }

                successCount++
                pendingIds.remove(currentHuntArea.id)
            }
        }

        // Mark the Hunt Areas we're syncing as not dirty.
        try {
            // Every area in the array is cleared, including areas that were debounced or skipped
            // for lacking a user id. Any exception is logged only at debug level and the run
            // continues.
            HuntAreaORM(writeableDatabase).clearPending(*huntAreas)
        } catch (e: Exception) {
            Timber.d(e)
        }

        // Determine if all were successfully synced
        val finalSuccess = successCount >= huntAreas.size
        
        // if all were synced, enqueue Upload Worker
        if (finalSuccess) {
            // REPLACE cancels any unfinished HSUploadWorker run and starts this one. Unlike the
            // sync request, it is built with empty constraints.
            WorkManager.getInstance(context).apply {
                val constraints = Constraints.Builder()
                    .build()

                val work = OneTimeWorkRequest.Builder(HSUploadWorker::class.java)
                    .setConstraints(constraints)
                    .build()

                enqueueUniqueWork("HSUploadWorker", ExistingWorkPolicy.REPLACE, work)
            }
        }

        // Broadcast the sync result
        val broadcastMessage = Intent(HSHuntArea.UPDATE_HUNT_AREAS)
        // Listeners for UPDATE_HUNT_AREAS receive finalSuccess under the "success" extra, and it
        // is sent whether or not the upload was queued.
        broadcastMessage.putExtra("success", finalSuccess)
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastMessage)
        
        // The return value is Success(true) even when finalSuccess is false, so doWork treats the
        // run as done and does not retry.
        return HSResult.Success(true)
    }

    /**
     * Builds a JSON array holding one entry for this area and posts it. If compileHuntAreaData
     * throws, the error is logged and the array stays empty but is still sent. Only an exception
     * from httpSync itself turns into a null result here.
     */
    private fun postSync(huntAreaModel: HuntAreaModel, userId: String = "", readableDatabase: SQLiteDatabase): String? {
        try {
            val jsonRAHuntAreas = JSONArray()

            try {
                val markerDB = MarkerORM(readableDatabase)
                val harvestDB = SightingORM(readableDatabase)
                val taskDB = TaskORM(readableDatabase)
                val boundaryDB = ShapeORM(readableDatabase)
                val lineDB = LineORM(readableDatabase)
                jsonRAHuntAreas.put(compileHuntAreaData(huntAreaModel, userId, markerDB, harvestDB, taskDB, boundaryDB, lineDB))
            }
            catch (e: java.lang.Exception) {
                Timber.e(e)
            }

            return httpSync(jsonRAHuntAreas.toString())
        } catch (e: Exception) {
            Timber.e(e)
            return null
        }
    }

    /**
     * Serialises one area's pending local data into the area's own toJSON object. Markers, lines
     * and shapes all go into one "mapobjects" array, harvests and sightings into their own arrays,
     * and tasks into "tasks". Each item is wrapped in its own try, so one item that fails to
     * serialise is logged and left out without dropping the rest of the area.
     */
    private fun compileHuntAreaData (syncModel: HuntAreaModel,
                                     userId: String?,
                                     markerDB: MarkerORM,
                                     harvestDB: SightingORM,
                                     taskDB: TaskORM,
                                     boundaryDB: ShapeORM,
                                     lineDB: LineORM): JSONObject
    {
        // markers
        val jsonRAMarkers = JSONArray()
        // Markers are added without a "huntarea_id" field. Lines, shapes, harvests, sightings and
        // tasks below each get the area's remote id added.
        for (mapModel in markerDB.getAllForSync(syncModel).filterNotNull()) {
            try {
                jsonRAMarkers.put(mapModel.toJSON(userId ?: ""))
            } catch (e: JSONException) {
                Timber.e(e, "Parsing marker ${mapModel.remoteId} in Hunt Area ${syncModel.remoteID} failed.")
            }
        }
        // lines
        for (mapModel in lineDB.getAllForSync(syncModel).filterNotNull()) {
            try {
                jsonRAMarkers.put(mapModel.toJSON(userId ?: "").put("huntarea_id", syncModel.remoteID ?: ""))
            } catch (e: JSONException) {
                Timber.e(e, "Parsing line ${mapModel.hsID} in Hunt Area ${syncModel.remoteID} failed.")
            }
        }
        // shapes
        for (mapModel in boundaryDB.getAllForSync(syncModel).filterNotNull()) {
            // A shape with a null or empty WKT string is logged and never sent.
            if (mapModel.wkt == null || mapModel.wkt!!.isEmpty()) {
                Timber.e("WKT for SHAPE not found")
                continue
            }
            try {
                val json = mapModel.toJSON(userId ?: "")
                json.put("huntarea_id", syncModel.remoteID ?: "")
                jsonRAMarkers.put(json)
            } catch (e: java.lang.Exception) {
                Timber.e(e, "Parsing shape ${mapModel.hsID} in Hunt Area ${syncModel.remoteID} failed.")
            }
        }
        // harvests
        val jsonRAHarvests = JSONArray()
        // Harvests and sightings both come from the same SightingORM, through separate queries,
        // and fill separate arrays.
        for (mapModel in harvestDB.getHarvestsForSync(syncModel)) {
            try {
                jsonRAHarvests.put(mapModel.toJSON(userId ?: "").put("huntarea_id", syncModel.remoteID ?: ""))
            } catch (e: java.lang.Exception) {
                Timber.e(e, "Parsing harvest ${mapModel.hsID} in Hunt Area ${syncModel.remoteID} failed.")
            }
        }
        // sightings
        val jsonRASightings = JSONArray()
        for (mapModel in harvestDB.getSightingsForSync(syncModel)) {
            try {
                jsonRASightings.put(mapModel.toJSON(userId ?: "").put("huntarea_id", syncModel.remoteID ?: ""))
            } catch (e: java.lang.Exception) {
                Timber.e(e, "Parsing sighting ${mapModel.hsID} in Hunt Area ${syncModel.remoteID} failed.")
            }
        }
        // tasks
        val jsonTasks = JSONArray()
        for (taskModel in taskDB.getAllForSync(syncModel)) {
            try {
                jsonTasks.put(taskModel.toJSON(userId ?: "").put("huntarea_id", syncModel.remoteID ?: ""))
            } catch (e: java.lang.Exception) {
                Timber.e(e, "Parsing task ${taskModel.hsID} in Hunt Area ${syncModel.remoteID} failed.")
            }
        }

        val jsonRAHuntAreaEntry = syncModel.toJSON()
        // The four child arrays are attached last. If attaching fails, the area JSON is still
        // returned with whatever keys were already set.
        try {
            jsonRAHuntAreaEntry.put("mapobjects", jsonRAMarkers)
            jsonRAHuntAreaEntry.put("harvests", jsonRAHarvests)
            jsonRAHuntAreaEntry.put("sightings", jsonRASightings)
            jsonRAHuntAreaEntry.put("tasks", jsonTasks)
        } catch (e: JSONException) {
            Timber.e(e, "Building JSON for Hunt Area ${syncModel.remoteID} failed.")
        }

        return jsonRAHuntAreaEntry
    }

    /**
     * Posts the area JSON as a form. It returns null only when the call itself throws. Otherwise
     * it returns the response body text, or an empty string when the body is null, whatever the
     * HTTP status code.
     */
    private fun httpSync(huntAreasJson: String): String? {
        // "manual" comes from the enqueue helpers and is sent as "1" or "0".
        val manual = inputData.getBoolean("manual", false)
        val sessionId = params.inputData.getString("session_id") ?: ""
        val remoteIdString = params.inputData.getString("hunt_area_ids") ?: ""

        var result = ""
        // The client is built from the session id captured at enqueue time.
        val client = HttpClient.getUserSync(sessionId, remoteIdString)
        val formRequestBody = FormBody.Builder()
            .add("app_type", "2")
            .add("appversion", "569")
            .add("manual", if (manual) { "1" } else { "0" })
            .add("huntareas", huntAreasJson)
            .build()
        val request = Request.Builder()
            .url("https://v3.sync-service.example/api/v2/huntarea/sync")
            .post(formRequestBody)
            .build()

        val response: Response
        try {
            // Executed through the Firebase Performance wrapper so the call is traced. It blocks
            // the current coroutine thread until the response arrives.
            response = FirebasePerfOkHttpClient.execute(client.newCall(request))
            result = response.body?.string() ?: ""
        } catch (e: SocketTimeoutException) {
            return null
        } catch (e: IOException) {
            Timber.d(e)
            return null
        } catch (e: Exception) {
            Timber.e(e)
            return null
        }

        var message: String? = null

        try {
            // A "message" field equal to "user not authenticated", in any letter case, tells the
            // application's authorization delegate that the server rejected the session. The cast
            // is guarded, so nothing happens when the application is some other type.
            message = JSONObject(result).getString("message")
            if (message.equals("user not authenticated", true)) {
                (applicationContext as? DraronorApplication)?.authorizationDelegate?.onServerUnauthorized()
            }
        } catch (e: JSONException) {
            Timber.e(e, "The server didn't send valid JSON.")
        } catch (e: Exception) {
        }

        try {
            // A non-2xx status is only logged. The exception thrown when a message exists is
            // caught right here, so the body is still returned to the caller.
            if (!response.isSuccessful) {
                Timber.e("Unexpected code: ${response.code} message: ${message ?: response.message}")

                if (!message.isNullOrEmpty()) {
                    throw Exception("Unexpected code: ${response.code} message: $message")
                }
            }
        } catch (e: Exception) {
            Timber.e(e)
        }

        return result
    }

    /**
     * Applies a sync reply in three passes. First it normalises empty "geoposition" strings. Then,
     * for each returned area, it saves the area and its map objects, harvests, sightings and
     * tasks, and sets the last-sync time. Finally it updates photos for harvests and tasks. A
     * parse failure in the first pass abandons the whole reply, and nothing is written.
     */
    private fun commitResponse(model: HuntAreaModel, userID: String, response: String?, writeableDatabase: SQLiteDatabase) {
        if (response == null) {
            return
        }
        val jsonRAHuntAreaArray: JSONArray
        try {
            // A reply with no "huntareas" array, or an entry with no "mapobjects", throws here.
            // The catch then logs it and returns without writing anything.
            val huntAreas = JSONObject(response)
            // replace empty geoposition with null
            jsonRAHuntAreaArray = huntAreas.getJSONArray("huntareas")
            for (i in 0 until jsonRAHuntAreaArray.length()) {
                val jsonRAHuntAreaEntry = jsonRAHuntAreaArray.getJSONObject(i)
                val jsonRAMapObjectArray = jsonRAHuntAreaEntry.getJSONArray("mapobjects")
                for(j in 0 until jsonRAMapObjectArray.length()) {
                    val jsonRAMapObjectEntry = jsonRAMapObjectArray.getJSONObject(j)
                    // Only a present, non-null, empty string is touched. For example,
                    // "geoposition": "" loses its value, while "12.3,45.6" or a JSON null is left
                    // unchanged.
                    if (jsonRAMapObjectEntry.has("geoposition") && !jsonRAMapObjectEntry.isNull("geoposition")) {
                        val geoPosString = jsonRAMapObjectEntry.getString("geoposition")
                        if (geoPosString.isEmpty()) {
                            // In org.json, putting null removes the mapping, so the entry leaves
                            // the key out entirely.
                            jsonRAMapObjectEntry.put("geoposition", null)
                            jsonRAMapObjectArray.put(j, jsonRAMapObjectEntry)
                        }
                    }
                }
                jsonRAHuntAreaEntry.put("mapobjects", jsonRAMapObjectArray)
                jsonRAHuntAreaArray.put(i, jsonRAHuntAreaEntry)
            }
            huntAreas.put("huntareas", jsonRAHuntAreaArray)
        } catch (e: Exception) {
            val message: String = when (e) {
                is SocketTimeoutException,
                is UnknownHostException ->
                    "SyncReceive failed."
                is JSONException ->
                    "SyncReceive received malformed data from the server."
                is HSNetworkErrorException ->
                    "SyncReceive was unsuccessful."
                else ->
                    "SyncReceive failed unexpectedly."
            }
            Timber.e(e, message)
            return
        }

        // Each returned area gets its own try, so a failure in one entry is logged and the loop
        // moves on to the next.
        val huntAreaCount = jsonRAHuntAreaArray.length()
        for (i in 0 until huntAreaCount) {
            try {
                val jsonRAHuntAreaEntry = jsonRAHuntAreaArray.getJSONObject(i)
                val huntAreaDO = HuntAreaModel(jsonRAHuntAreaEntry)
                val markerDOList = ArrayList<MarkerModel>()
                val lineDOList = ArrayList<LineModel>()
                val shapeDOList = ArrayList<ShapeModel>()
                val harvestDOList = ArrayList<SightingModel>()
                val taskModelList = ArrayList<TaskModel>()
                // Each child array is read on its own. A missing one becomes null and is treated
                // below as zero items.
                val jsonRAMapObjectArray = try { jsonRAHuntAreaEntry.getJSONArray("mapobjects") } catch (e: Exception) { Timber.e(e, "Unable to parse mapobjects."); null }
                val jsonRAHarvestArray = try { jsonRAHuntAreaEntry.getJSONArray("harvests") } catch (e: Exception) { Timber.e(e, "Unable to parse harvests."); null }
                val jsonRASightingArray = try { jsonRAHuntAreaEntry.getJSONArray("sightings") } catch (e: Exception) { Timber.e(e, "Unable to parse sightings."); null }
                val jsonRATaskArray = try { jsonRAHuntAreaEntry.getJSONArray("tasks") } catch (e: Exception) { Timber.e(e, "Unable to parse tasks."); null }
                val mapObjectCount = (jsonRAMapObjectArray)?.length() ?: 0
                for (j in 0 until mapObjectCount) {
                    val jsonRAMapObjectEntry = jsonRAMapObjectArray?.getJSONObject(j)
                    // The geometry string picks the model type, compared case-insensitively:
                    // "point" becomes a marker, "line" a line, and "polygon" or "multipolygon" a
                    // shape. Any other value is logged and dropped.
                    val geometry = jsonRAMapObjectEntry?.getString("geometry") ?: ""

                    if (geometry.equals("point", true)) {
                        try {
                            val newMarker = MarkerModel(jsonRAMapObjectEntry!!)
                            // userID.toLong throws for a non-numeric id. That is caught below, so
                            // the marker is skipped.
                            newMarker.userId = userID.toLong()
                            // Children are attached to model.id, the local id of the area that was
                            // posted, not to the returned entry. Every entry's children therefore
                            // land under that single local area.
                            newMarker.localHuntAreaId = model.id
                            markerDOList.add(newMarker)
                        } catch (e: Exception) {
                            Timber.e(e, "Unable to create markerModel.")
                        }
                    }
                    else if (geometry.equals("line", true)) {
                        try {
                            val newMarker = LineModel(jsonRAMapObjectEntry!!)
                            newMarker.userID = userID
                            newMarker.locationKey = model.id
                            lineDOList.add(newMarker)
                        } catch (e: Exception) {
                            Timber.e(e, "Unable to create markerModel.")
                        }
                    }
                    else if (geometry.equals("polygon", true) || geometry.equals("multipolygon", true)) {
                        try {
                            val newMarker = ShapeModel(jsonRAMapObjectEntry!!)
                            newMarker.userID = userID
                            newMarker.locationKey = model.id
                            shapeDOList.add(newMarker)
                        } catch (e: JSONException) {
                            Timber.d(e)
                        }
                    }
                    else {
                        Timber.e("Invalid geometry: ${geometry}")
                    }
                }
                val harvestCount = (jsonRAHarvestArray)?.length() ?: 0
                for (j in 0 until harvestCount) {
                    try {
                        val jsonRAHarvestEntry = jsonRAHarvestArray!!.getJSONObject(j)
                        // Harvests and sightings are both built as SightingModel, with the second
                        // argument false here and true below, and both are collected into
                        // harvestDOList.
                        val harvestDO = SightingModel(jsonRAHarvestEntry, false)
                        harvestDO.userID = userID
                        harvestDO.locationKey = model.id
                        harvestDOList.add(harvestDO)
                    } catch (e: Exception) {
                        Timber.e(e, "Unable to create SightingModel for harvest.")
                    }
                }
                val sightingCount = (jsonRASightingArray)?.length() ?: 0
                for (j in 0 until sightingCount) {
                    try {
                        val jsonRASightingEntry = jsonRASightingArray!!.getJSONObject(j)
                        val harvestDO = SightingModel(jsonRASightingEntry, true)
                        harvestDO.userID = userID
                        harvestDO.locationKey = model.id
                        harvestDOList.add(harvestDO)
                    } catch (e: Exception) {
                        Timber.e(e, "Unable to create SightingModel for sighting.")
                    }
                }
                val taskCount = (jsonRATaskArray)?.length() ?: 0
                for (j in 0 until taskCount) {
                    try {
                        val jsonRATaskEntry = jsonRATaskArray!!.getJSONObject(j)
                        val newMarker = TaskModel(jsonRATaskEntry)
                        newMarker.userID = userID
                        newMarker.locationKey = model.id
                        taskModelList.add(newMarker)
                    } catch (e: Exception) {
                        Timber.e(e, "Unable to create TaskModel for task.")
                    }
                }

                // The returned area is saved even if some of its children could not be parsed.
                try {
                    val huntAreaDB = HuntAreaORM(writeableDatabase)
                    huntAreaDB.save(huntAreaDO)
                } catch (e: java.lang.Exception) {
                    Timber.e(e, "Saving hunt area to the database has failed.")
                }

                try {
                    val markerDB = MarkerORM(writeableDatabase)
                    val markerDOSaved: MutableList<MarkerModel> = mutableListOf()
                    for (markerDO in markerDOList) {
                        // Only models whose save returned true are passed on to deleteExcept
                        // together with the local area id.
                        if (markerDB.save(markerDO)) {
                            markerDOSaved.add(markerDO)
                        }
                    }
                    markerDB.deleteExcept(model.id, markerDOSaved)
                } catch (e: java.lang.Exception) {
                    Timber.e(e, "Failed at syncing Markers.")
                }

                try {
                    val lineDB = LineORM(writeableDatabase)
                    val lineModelList: MutableList<LineModel> = mutableListOf()
                    for (lineModel in lineDOList) {
                        if (lineDB.save(lineModel)) {
                            lineModelList.add(lineModel)
                        }
                    }
                    lineDB.deleteExcept(model.id, lineModelList)
                } catch (e: java.lang.Exception) {
                    Timber.e(e, "Failed at syncing Lines.")
                }

                try {
                    val shapeDB = ShapeORM(writeableDatabase)
                    val shapeDOSaved: MutableList<ShapeModel> = mutableListOf()
                    for (shapeDO in shapeDOList) {
                        if (shapeDB.save(shapeDO)) {
                            shapeDOSaved.add(shapeDO)
                        }
                    }
                    shapeDB.deleteExcept(model.id, shapeDOSaved)
                } catch (e: java.lang.Exception) {
                    Timber.e(e, "Failed at syncing Shapes.")
                }

                try {
                    val harvestDB = SightingORM(writeableDatabase)
                    val harvestsSaved: MutableList<SightingModel> = mutableListOf()
                    for (harvest in harvestDOList) {
                        if (harvestDB.save(harvest)) {
                            harvestsSaved.add(harvest)
                        }
                    }
                    // Harvests and sightings share one save and one deleteExcept call, since they
                    // were collected into the same list.
                    harvestDB.deleteExcept(model.id, harvestsSaved)
                } catch (e: java.lang.Exception) {
                    Timber.e(e, "Failed at syncing Sightings.")
                }

                try {
                    val taskDB = TaskORM(writeableDatabase)
                    val taskDOSaved: MutableList<TaskModel> = mutableListOf()
                    for (shapeDO in taskModelList) {
                        if (taskDB.save(shapeDO)) {
                            taskDOSaved.add(shapeDO)
                        }
                    }
                    taskDB.deleteExcept(model.id, taskDOSaved)
                } catch (e: java.lang.Exception) {
                    Timber.e(e, "Failed at syncing Tasks.")
                }

                try {
                    // The last-sync time is set after the child saves, whether or not they
                    // succeeded, because each save block catches its own errors.
                    val lastSync  = Calendar.getInstance().timeInMillis
                    HuntAreaExtORM(writeableDatabase).updateLastSync(model, lastSync)
                } catch (e: Exception) {
                    Timber.e(e, "Unable to set the LastSync value for this hunt area.")
                }
            } catch (e: Exception) {
                Timber.e(e, "Error occurred while processing list of hunt areas.")
            }
        }

        // The photo pass runs in a single try, so one missing "harvests", "tasks", "id" or
        // "photo_array" key ends the pass for all remaining areas.
        try {
            // update photos for all apparently returned media
            val photoDB = PhotoORM(writeableDatabase)
            for (i in 0 until jsonRAHuntAreaArray.length()) {
                val huntAreaJson = jsonRAHuntAreaArray.getJSONObject(i)
                val harvestArray = huntAreaJson.getJSONArray("harvests")
                for (j in 0 until harvestArray.length()) {
                    val thisHarvest = harvestArray.getJSONObject(j)
                    val harvestRemoteId = thisHarvest.getString("id").toLong()
                    val mediaArray = thisHarvest.getJSONArray("photo_array")
                    val mediaItems: MutableList<PhotoModel> = mutableListOf()
                    for (k in 0 until mediaArray.length()) {
                        mediaItems.add(PhotoModel(mediaArray.getJSONObject(k)))
                    }
                    // Called with the harvest's remote id and its parsed photos, even when the
                    // photo list is empty.
                    photoDB.syncedForMapFeature(harvestRemoteId, mediaItems)

                    if (mediaItems.isNotEmpty()) {
                        val thisMedia = mediaItems[0]
                        val harvestItemDB = SightingORM(writeableDatabase)
                        // Example: remote id 42 gives the where clause "ID = 42".
                        val whereClause = String.format("%s = %s", "ID", harvestRemoteId)
                        val foundHarvest = harvestItemDB.findWhere(whereClause)
                        if (foundHarvest != null) {
                            // The first photo in the returned order supplies the preview URL
                            // stored on the local harvest.
                            foundHarvest.photoUrl = thisMedia.bestPreviewURL
                            harvestItemDB.save(foundHarvest)
                        }
                    }
                }
                val taskArray = huntAreaJson.getJSONArray("tasks")
                for (k in 0 until taskArray.length()) {
                    val thisTask = taskArray.getJSONObject(k)
                    val taskRemoteId = thisTask.getString("id").toLong()
                    val mediaArray = thisTask.getJSONArray("photo_array")
                    val mediaItems: MutableList<PhotoModel> = mutableListOf()
                    for (j in 0 until mediaArray.length()) {
                        mediaItems.add(PhotoModel(mediaArray.getJSONObject(j)))
                    }
                    photoDB.syncedForMapFeature(taskRemoteId, mediaItems)

                    if (mediaItems.size > 0) {
                        val thisMedia = mediaItems[0]
                        val taskDB = TaskORM(writeableDatabase)
                        // Same lookup as for harvests: the task's remote id is used as the ID
                        // value, and the first photo's preview URL is stored on the task.
                        val whereClause = String.format("%s = %s", "ID", taskRemoteId)
                        val foundTask = taskDB.findWhere(whereClause)
                        if (foundTask != null) {
                            foundTask.photoUrl = thisMedia.bestPreviewURL
                            taskDB.save(foundTask)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Timber.e(e, "Error occurred while syncing photos for hunt areas.")
        }
    }

    /**
     * Pretty-prints the outgoing JSON and logs it in 4000-character chunks.
     */
    private fun debugPrintPublish(jsonRAHuntAreas: JSONArray) {
        try {
            // DEBUG
            val string = jsonRAHuntAreas.toString(1)
            val chunkSize = 4000 // where chunkSize is the actual amount you want to use.
            // Example: a 9500-character string gives groups 2, so i runs 0..2 and logs [0,4000),
            // [4000,8000), then from 8000 to the end.
            val groups = string.length / chunkSize
            for (i in 0..groups) {
                if ((i + 1) * chunkSize >= string.length) {
                    Timber.d("chunk ${i + 1} of ${groups + 1}")
                    Timber.d(string.substring(chunkSize * i))
                }
                else {
                    Timber.d("chunk ${i + 1} of ${groups + 1}")
                    Timber.d(string.substring(chunkSize * i, chunkSize * (i + 1)))
                }
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    /**
     * Logs a reply in two ways. First it logs the area count and each area's remote and Android
     * ids. Then it logs the full pretty-printed body in 4000-character chunks, falling back to
     * 500-character chunks of the raw text when the body is not valid JSON.
     */
    private fun debugPrintResponse(response: String?) {
        if (response == null) {
            return
        }

        // DEBUG
        try {
            // response
            val huntAreaObj = JSONObject(response)
            val jsonRAHuntAreaArray = huntAreaObj.getJSONArray("huntareas")
            Timber.d("<<<<<< Received ${jsonRAHuntAreaArray.length()} HuntAreas <<<<<<")
            val huntAreaCount = jsonRAHuntAreaArray.length()
            for (i in 0 until huntAreaCount) {
                try {
                    val jsonRAHuntAreaEntry = jsonRAHuntAreaArray.getJSONObject(i)
                    val huntAreaDO = HuntAreaModel(jsonRAHuntAreaEntry)
                    Timber.v("<<< HuntArea(${huntAreaDO.remoteID},${huntAreaDO.androidID})")
                } catch (je: JSONException) {
                    Timber.d(je)
                }
            }
        } catch (jsonException: Exception) {
            Timber.d(jsonException)
        }

        try {
            val huntAreaObj = JSONObject(response)
            val string = huntAreaObj.toString(1)
            val chunkSize = 4000 // where chunkSize is the actual amount you want to use.
            val groups = string.length / chunkSize
            for (i in 0..groups) {
                if ((i + 1) * chunkSize >= string.length) {
                    Timber.d("------ chunk ${i + 1} of ${groups + 1}")
                    Timber.d("<<<<<< ${string.substring(chunkSize * i)}")
                }
                else {
                    Timber.d("------ chunk ${i + 1} of ${groups + 1}")
                    Timber.d("<<<<<< ${string.substring(chunkSize * i, chunkSize * (i + 1))}")
                }
            }
            // END DEBUG
        } catch (e: Exception) {
            Timber.d(e)

            // Not valid JSON, so print the raw response in smaller chunks
            val chunkSize = 500 // where chunkSize is the actual amount you want to use.
            // Example: a 1200-character reply gives groups 2, so the chunks logged are [0,500),
            // [500,1000), then from 1000 to the end.
            val groups = response.length / chunkSize
            for (i in 0..groups) {
                if ((i + 1) * chunkSize >= response.length) {
                    Timber.d("------ chunk ${i + 1} of ${groups + 1}")
                    Timber.d("<<<<<< ${response.substring(chunkSize * i)}")
                }
                else {
                    Timber.d("------ chunk ${i + 1} of ${groups + 1}")
                    Timber.d("<<<<<< ${response.substring(chunkSize * i, chunkSize * (i + 1))}")
                }
            }
        }
    }
}
