/*
 * Pushes hunt areas to the sync server on a background thread and writes the server's reply back
 * into the local SQLite database. doInBackground sends each given area through postSync, which
 * gathers the area's markers, lines, shapes, harvests, sightings and tasks with
 * compileHuntAreaData and posts them with httpSync. commitResponse then parses the returned hunt
 * areas, saves their child objects, prunes local rows that were not saved, stamps the last-sync
 * time and links photos. Any pending areas for the user that were not already pushed follow the
 * same path. The user id, session id and CSRF token come from the "sync_file" preferences, and the
 * result is broadcast locally.
 */
package com.draronor.core.task

import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.AsyncTask
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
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
import com.draronor.core.net.HSNetworkErrorException
import com.draronor.core.net.HttpClient
import com.draronor.core.service.intent.HSHuntArea
import com.draronor.core.service.jobservice.HSUploadWorker
import okhttp3.FormBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber
import java.io.IOException
import java.lang.ref.WeakReference
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * Runs as an AsyncTask: doInBackground works on a worker thread and onPostExecute runs afterwards
 * on the main thread. The single parameter is an array of nullable hunt areas, and the Boolean
 * result reports whether every one of them was committed.
 */
open class SyncTask(context: Context): AsyncTask<Array<HuntAreaModel?>, Void, Boolean>() {

    /**
     * The Context is held weakly so a long sync does not keep it alive. doInBackground, postSync
     * and commitResponse each read it first and return early if it has been cleared.
     */
    private val weakContext: WeakReference<Context> = WeakReference(context)

    /**
     * A null result is passed on to the callback as false.
     */
    override fun onPostExecute(success: Boolean?) {
        super.onPostExecute(success)
        onPostExecuteCallback(success ?: false)
    }

    /**
     * Called on the main thread with the sync result. The default returns true and does nothing
     * else, and onPostExecute ignores the Boolean it returns.
     */
    var onPostExecuteCallback: (Boolean) -> Boolean = {
        true
    }

    /**
     * Success means the count of committed areas reaches the array length. Null entries and a
     * missing user id add to the length but never to the count. For example, with three areas of
     * which one is null and two commit, 2 >= 3 is false. An empty array gives 0 >= 0, which counts
     * as success. If the Context is already gone, this returns true without syncing.
     */
    override fun doInBackground(vararg params: Array<HuntAreaModel?>): Boolean {
        val context = weakContext.get() ?: return true
        val sharedPrefs = context.getSharedPreferences("sync_file", Context.MODE_PRIVATE)
        // A null or empty user id skips every push in the first loop. The pending pass below is
        // skipped only when the id is null; an empty string still reaches it.
        val userID = sharedPrefs.getString("user_id", null)

        //Iterate through the hunt area list.
        var i = 0
        // Only the first vararg array is read; any further arrays are ignored.
        val huntAreas = params[0]
        val huntAreasLength = huntAreas.size
        val syncedHuntAreas = ArrayList<Long>()
        var pushFailed = false
        huntAreas.forEach {
            if (it != null && userID != null && userID.isNotEmpty()) {
                //Track the hunt areas that we are pushing.
                syncedHuntAreas.add(it.id)

                val data = postSync(it)
                // A null or blank reply keeps the pending list from being cleared. commitResponse
                // is still called and returns false for it, either directly for null or because a
                // blank string does not parse.
                if (data.isNullOrBlank()) pushFailed = true
                val success: Boolean = commitResponse(it, userID, data)
                // i counts only areas whose last-sync time commitResponse managed to update.
                if (success) i++
            }
        }

        //See if there are any extra Hunt Areas that we missed from pending.
        var database: SQLiteDatabase? = null
        try {
            // Opened only for the pending pass and closed in the finally block below.
            database = DraroNorDB(context).writableDatabase
            val areaDB = HuntAreaORM(database)

            // The whole pending pass, including clearing, runs only when a user id is stored.
            userID?.apply {
                val pending = areaDB.getPendingFor(userID)
                pending?.forEach {
                    try {
                        //Only sync if the hunt area was not already pushed to the server.
                        if (it.id != 0L && !syncedHuntAreas.contains(it.id)) {
                            val obj = it.toJSON()

                            //Add the user_id as a string to the hunt area JSON.
                            obj.put("user_id", userID)

                            //Push the pending hunt area.
                            val data = postSync(it)
                            // Pending pushes set the same failure flag, but their commit results
                            // are not counted in i, so they never change the returned success
                            // value.
                            if (data.isNullOrBlank()) pushFailed = true
                            commitResponse(it, userID, data)
                        }
                    }
                    catch (ex: JSONException) {
                        // A JSONException from building the area's JSON skips only that area and
                        // does not set pushFailed.
                        Timber.d(ex)
                    }
                }
                // Reached after every pending area was attempted. Pending state is cleared only
                // when no push failed, so failed areas are retried on the next run. If
                // reading the pending list throws, this is skipped and the entries stay pending
                // for the next run.
                if (!pushFailed) areaDB.clearPendingFor(userID)
            }
        }
        catch (ex: Exception) {
            // Failing to open the database or read the pending list is only logged. Scheduling and
            // the broadcast below still run.
            Timber.d(ex)
        }
        finally {
            if (database?.isOpen == true) database.close()
            database = null
        }

        //Schedule the upload worker once all hunt areas were synced.
        val success: Boolean = (i >= huntAreasLength)
        if (success) {
            // Queued under a unique name with REPLACE, so each successful run swaps out any upload
            // request still waiting and restarts its two-minute delay. The worker also waits until
            // the device is charging.
            val workManager: WorkManager = WorkManager.getInstance(context)
            val constraints = Constraints.Builder()
                .setRequiresCharging(true)
                .build()

            val workRequest: OneTimeWorkRequest =
                OneTimeWorkRequest.Builder(HSUploadWorker::class.java)
                    .setConstraints(constraints)
                    .setInitialDelay(2, TimeUnit.MINUTES)
                    .build()

            workManager.enqueueUniqueWork("HSUploadWorker", ExistingWorkPolicy.REPLACE, workRequest)
        }

        //Broadcast the sync result.
        val announcer = LocalBroadcastManager.getInstance(context)
        // Sent whether the sync succeeded or not; receivers read the outcome from the "success"
        // extra.
        val intent = Intent(HSHuntArea.UPDATE_HUNT_AREAS).apply {
            putExtra("success", success)
        }
        announcer.sendBroadcast(intent)

        return success
    }

    /**
     * Returns the server's raw reply. It returns null when the Context is gone, when the request
     * throws, or on any other exception. If reading the area from the database throws, the payload
     * stays an empty array and "[]" is still posted.
     */
    fun postSync(huntAreaExt: HuntAreaModel): String? {
        val context = weakContext.get() ?: return null

        val sharedPrefs = context.getSharedPreferences("sync_file", Context.MODE_PRIVATE)
        val user_id = sharedPrefs.getString("user_id", null)
        // The endpoint is fixed here. The posted payload is a JSON array holding at most this one
        // hunt area.
        val sync_receive_url = "https://v3.sync-backend.example/api/v2/huntarea/sync"

        try {
            val payload = JSONArray()

            //Commence full sync. S1: Build Database Block
            val obj: JSONObject
            try {
                // All five ORMs share this readable handle for the duration of
                // compileHuntAreaData.
                val db = DraroNorDB(context).readableDatabase
                val markerDB = MarkerORM(db)
                val harvestDB = SightingORM(db)

                val taskDB = TaskORM(db)
                val boundaryDB = ShapeORM(db)
                val lineDB = LineORM(db)

                // A missing user id is passed on as null, and compileHuntAreaData turns it into ""
                // for each child object.
                obj = compileHuntAreaData(huntAreaExt, user_id, markerDB, harvestDB, taskDB, boundaryDB, lineDB)
                payload.put(obj)
            }
            catch (e: Exception) {
                Timber.e(e)
            }

            //S3: Do Server Send Sync
            val payloadPush = payload.toString()
            return httpSync(context, sync_receive_url, payloadPush)
        }
        catch (e: Exception) {
            Timber.e(e)
        }
        return null
    }

    /**
     * Builds the upload object from syncModel.toJSON() with four arrays added. Markers, lines and
     * shapes all go into "mapobjects". Any child that fails to serialize is logged and left out,
     * so one bad row does not drop the whole area.
     */
    private fun compileHuntAreaData(
        syncModel: HuntAreaModel,
        userId: String?,
        markerDB: MarkerORM,
        harvestDB: SightingORM,
        taskDB: TaskORM,
        boundaryDB: ShapeORM,
        lineDB: LineORM
    ): JSONObject {
        val markers = JSONArray()
        val harvests = JSONArray()
        val sightings = JSONArray()
        val tasks = JSONArray()

        // Null rows from the ORM are dropped. Unlike the other child types, markers get no
        // huntarea_id added here.
        for (marker in markerDB.getAllForSync(syncModel).filterNotNull()) {
            try {
                markers.put(marker.toJSON(userId ?: ""))
            } catch (parseException: JSONException) {
                Timber.e(parseException, "Parsing marker ${marker.remoteId} in Hunt Area ${syncModel.remoteID} failed.")
                continue
            }
        }

        //Add Lines to the map objects
        for (line in lineDB.getAllForSync(syncModel).filterNotNull()) {
            try {
                // huntarea_id is the area's remote id, or "" when the area has none yet.
                markers.put(line.toJSON(userId ?: "").put("huntarea_id", syncModel.remoteID ?: ""))
            } catch (parseException: JSONException) {
                Timber.e(parseException, "Parsing line ${line.hsID} in Hunt Area ${syncModel.remoteID} failed.")
                continue
            }
        }

        //Add Shapes to the map objects
        for (shape in boundaryDB.getAllForSync(syncModel).filterNotNull()) {
            // Shapes with no WKT are skipped before serializing and are never sent.
            val shapeWkt = shape.wkt
            if (shapeWkt.isNullOrEmpty()) {
                Timber.e("WKT for SHAPE not found")
                continue
            }

            try {
                val shapeJson = shape.toJSON(userId ?: "")

                //Attach the Hunt Area remote id to the shape.
                shapeJson.put("huntarea_id", syncModel.remoteID ?: "")
                markers.put(shapeJson)
            } catch (ex: Exception) {
                Timber.e(ex, "Parsing shape ${shape.hsID} in Hunt Area ${syncModel.remoteID} failed.")
            }
        }

        // Harvests and sightings are both read through SightingORM, using separate queries, and go
        // into separate arrays.
        for (harvest in harvestDB.getHarvestsForSync(syncModel)) {
            try {
                harvests.put(harvest.toJSON(userId ?: "").put("huntarea_id", syncModel.remoteID ?: ""))
            } catch (parseException: Exception) {
                Timber.e(parseException, "Parsing harvest ${harvest.hsID} in Hunt Area ${syncModel.remoteID} failed.")
                continue
            }
        }

        for (sighting in harvestDB.getSightingsForSync(syncModel)) {
            try {
                sightings.put(sighting.toJSON(userId ?: "").put("huntarea_id", syncModel.remoteID ?: ""))
            } catch (parseException: Exception) {
                Timber.e(parseException, "Parsing sighting ${sighting.hsID} in Hunt Area ${syncModel.remoteID} failed.")
                continue
            }
        }

        for (task in taskDB.getAllForSync(syncModel)) {
            try {
                tasks.put(task.toJSON(userId ?: "").put("huntarea_id", syncModel.remoteID ?: ""))
            } catch (parseException: Exception) {
                Timber.e(parseException, "Parsing task ${task.hsID} in Hunt Area ${syncModel.remoteID} failed.")
                continue
            }
        }

        //Compile it all into a single JSON object.
        val output = syncModel.toJSON()
        // If adding an array fails, the partly filled object is still returned and sent.
        try {
            output.put("mapobjects", markers)
            output.put("harvests", harvests)
            output.put("sightings", sightings)
            output.put("tasks", tasks)
        } catch (jsonException: JSONException) {
            Timber.e(jsonException, "Building JSON for Hunt Area ${syncModel.remoteID} failed.")
        }

        return output
    }

    /**
     * Pretty-prints the JSON and logs it in pieces of 4000 characters. failCount is the number of
     * whole chunks, and the loop runs one extra time for the remainder. For example, 9000
     * characters gives failCount 2, so three pieces are logged: 0–4000, 4000–8000, and 8000 to the
     * end.
     */
    private fun debugPrintPublish(jsonRAHuntAreas: JSONArray) {
        try {
            val str1: String = jsonRAHuntAreas.toString(1)
            val chunkSize: Int = 4000
            val fullLen: Int = str1.length

            val failCount: Int = fullLen / chunkSize

            // Account for remainder
            for (i: Int in 0..failCount) {
                if ((i+1)*chunkSize >= fullLen) {
                    Timber.d("chunk ${(i+1)} of ${failCount+1}")
                    Timber.d(str1.substring(i*chunkSize))
                }
                else {
                    Timber.d("chunk ${(i+1)} of ${failCount+1}")
                    Timber.d(str1.substring(i*chunkSize, (i+1)*chunkSize))
                }
            }
        } catch (jsonException: Exception) {
            Timber.e(jsonException)
        }
    }

    /**
     * Logs the remote and Android ids of each returned hunt area. It then pretty-prints the whole
     * reply in 4000-character pieces. If the reply is not a JSON object, it falls back to logging
     * the raw text in 500-character pieces.
     */
    private fun debugPrintResponse(response: String?) {
        try {
            val jObject = JSONObject(response)
            val jRAHuntAreas = jObject.getJSONArray("huntareas")
            Timber.d("<<<<<< Received ${jRAHuntAreas.length()} HuntAreas <<<<<<")
            for (i in 0 until jRAHuntAreas.length()) {
                try {
                    val jsonHuntArea = jRAHuntAreas.getJSONObject(i)
                    // A hunt area that fails to parse is logged, and the loop continues with the
                    // next entry.
                    val HA = HuntAreaModel(jsonHuntArea)
                    Timber.v("<<< HuntArea(${HA.remoteID},${HA.androidID})")
                } catch (jexception: JSONException) {
                    Timber.d(jexception)
                }
            }
        } catch (jsonException: Exception) {
            Timber.d(jsonException)
        }


        try {
            val str1 = JSONObject(response).toString(1)
            val chunkSize = 4000
            val fullLen = str1.length

            val failCount: Int = fullLen / chunkSize

            // Account for remainder
            for (i: Int in 0..failCount) {
                if ((i+1)*chunkSize >= fullLen) {
                    Timber.d("------ chunk ${(i+1)} of ${failCount+1}")
                    Timber.d("<<<<<< ${str1.substring(i*chunkSize)}")
                }
                else {
                    Timber.d("------ chunk ${(i+1)} of ${failCount+1}")
                    Timber.d("<<<<<< ${str1.substring(i*chunkSize, (i+1)*chunkSize)}")
                }
            }
        } catch (jsonException: Exception) {
            Timber.d(jsonException)

            // failed to format as json & pretty print
            // try to chunk the long response to read in log?

            val chunkSize = 500
            // A null reply gives length 0 and failCount 0, so the loop runs once and logs "no
            // response".
            val fullLen = response?.length ?: 0

            val failCount = fullLen / chunkSize

            // Account for remainder
            for (i: Int in 0..failCount) {
                if ((i+1)*chunkSize >= fullLen) {
                    Timber.d("------ chunk ${(i+1)} of ${failCount+1}")
                    Timber.d("<<<<<< ${response?.substring(i*chunkSize) ?: "no response"}")
                }
                else {
                    Timber.d("------ chunk ${(i+1)} of ${failCount+1}")
                    Timber.d("<<<<<< ${response?.substring(i*chunkSize, (i+1)*chunkSize) ?: "no response"}")
                }
            }
        }

    }

    /**
     * Posts the payload as a form and returns the response body text, even for non-2xx statuses.
     * It returns null only when executing the call or reading the body throws. A missing session
     * id or CSRF token is sent as an empty string to HttpClient.getUserSync.
     */
    private fun httpSync(context: Context, syncURL: String, strHuntAreas: String): String? {
        var responseStr = ""

        val sharedPrefs = context.getSharedPreferences("sync_file", Context.MODE_PRIVATE)
        val csrf_token = sharedPrefs.getString("csrf", "")!!
        val session_id = sharedPrefs.getString("sessionid", "")!!
        val client = HttpClient.getUserSync(session_id, csrf_token)

        // The "huntareas" field carries the JSON array built by postSync; the other two fields
        // identify the app type and version.
        val formBody: RequestBody = FormBody.Builder()
            .add("app_type", "2")
            .add("appversion", "7.6.2")
            .add("huntareas", strHuntAreas)
            .build()

        val request: Request = Request.Builder()
            .url(syncURL)
            .post(formBody)
            .build()

        var response: Response? = null
        try {
            // Runs synchronously on the worker thread through the Firebase Performance OkHttp
            // wrapper, which records the call. Reading the body with string() consumes it.
            response = FirebasePerfOkHttpClient.execute(client.newCall(request))
            val body: ResponseBody? = response?.body
            // With no body, responseStr stays "" and is returned as is.
            body?.apply { responseStr = body.string() }
        }
        catch (ex: IOException) {
            Timber.d(ex)
            return null
        }
        catch (ex: Exception) {
            Timber.e(ex)
            return null
        }

        // check if we are not authenticated
        var message: String? = null
        // Any body that is not a JSON object with a "message" field leaves message null.
        try { message = JSONObject(responseStr).getString("message") }
        catch (ex: Exception) { /* no message, do nothing */ }
        // A case-insensitive "user not authenticated" message notifies the application's
        // authorization delegate. Execution then continues, and the body is still returned. Errors
        // thrown by the delegate are swallowed.
        if (message != null && message.equals("user not authenticated", true)) {
            try {
                (context.applicationContext as? DraronorApplication)?.apply {
                    authorizationDelegate?.onServerUnauthorized()
                }
            }
            catch (ex: Exception) {
                // ignore
            }
        }

        try {
            // A non-success status is logged. When a non-empty message is present, the exception
            // thrown here is caught just below and logged again. Both paths return the same
            // responseStr.
            if (!(response?.isSuccessful ?: false)) {
                Timber.e("Unexpected code: ${response?.code} message: ${message ?: response?.message}")
                message?.apply { if (message.isNotEmpty()) {
                    throw Exception("Unexpected code: ${response?.code} message: $message")
                } }
            }
            return responseStr
        }
        catch (ioe: Exception) {
            Timber.e(ioe)
            return responseStr
        }
    }

    /**
     * Saves the hunt areas of the server response to the local database.
     *
     * @return true if the last sync time of a hunt area was updated.
     */
    protected fun commitResponse(huntAreaExt: HuntAreaModel, userID: String, response: String?): Boolean {
        //Exit out if response is null.
        if (response == null) return false

        // Returns true when at least one returned hunt area had its last-sync time updated. A
        // reply holding zero areas returns false. Every child object from every returned area is
        // tied to the pushed area's local id, huntAreaExt.id.
        val context = weakContext.get() ?: return false

        var db: SQLiteDatabase? = null

        //Fix Geoposition issue with default empty string.
        val jRAHuntAreas: JSONArray
        // Each map object whose "geoposition" is an empty string has it replaced by JSON null,
        // which in org.json removes the key. A returned area without a "mapobjects" array throws
        // here, and the whole reply is rejected with false.
        try {
            //Extract JObject
            val jObject = JSONObject(response)
            jRAHuntAreas = jObject.getJSONArray("huntareas")
            for (i in 0 until jRAHuntAreas.length()) {
                val jHuntArea = jRAHuntAreas.getJSONObject(i)
                val jMapObjects = jHuntArea.getJSONArray("mapobjects")
                for (j in 0 until jMapObjects.length()) {
                    val jMapObject = jMapObjects.getJSONObject(j)
                    if (jMapObject.has("geoposition") && !jMapObject.isNull("geoposition")) {
                        val geoPos = jMapObject.getString("geoposition")
                        if (geoPos.isEmpty()) {
                            jMapObject.put("geoposition", null)
                            jMapObjects.put(j, jMapObject)
                        }
                    }
                }
                jHuntArea.put("mapobjects", jMapObjects)
                jRAHuntAreas.put(i, jHuntArea)
            }
            jObject.put("huntareas", jRAHuntAreas)
            db = DraroNorDB(context).writableDatabase
        }
        catch (ex: JSONException) {
            Timber.e(ex, "SyncReceive received malformed data from the server.")
            return false
        }
        catch (ex: HSNetworkErrorException) {
            Timber.e(ex, "SyncReceive was unsuccessful.")
            return false
        }
        catch (ex: Exception) {
            when (ex) {
                is SocketTimeoutException,
                is UnknownHostException -> Timber.e(ex, "SyncReceive failed.")
                is JSONException -> Timber.e(ex, "SyncReceive received malformed data from the server.")
                is HSNetworkErrorException -> Timber.e(ex, "SyncReceive was unsuccessful.")
                else -> Timber.e(ex, "SyncReceive failed unexpectedly.")
            }
            return false
        }

        var syncedHuntAreaSuccess = false

        //Hunt Areas (JSONObject container) -> HuntArea (JSONArray container) -> MapObject (JSONObject)
        for (i in 0 until jRAHuntAreas.length()) {
            try {
                val jHuntArea = jRAHuntAreas.getJSONObject(i)
                // The returned area is rebuilt from its JSON and saved below exactly as the server
                // sent it.
                val syncedHA: HuntAreaModel = HuntAreaModel(jHuntArea)

                val syncedMarkers = ArrayList<MarkerModel>()
                val syncedLines = ArrayList<LineModel>()
                val syncedShapes = ArrayList<ShapeModel>()
                val syncedSightings = ArrayList<SightingModel>()
                val syncedTasks = ArrayList<TaskModel>()

                // A missing array is logged and becomes null, so that category yields no models.
                // Its deleteExcept call below still runs, with an empty saved list.
                val jbMapObjects = try { jHuntArea.getJSONArray("mapobjects") }
                    catch (ex: Exception) {
                        Timber.e(ex, "Unable to parse mapobjects.")
                        null
                    }
                val jHarvests = try { jHuntArea.getJSONArray("harvests") }
                    catch (ex: Exception) {
                        Timber.e(ex, "Unable to parse harvests.")
                        null
                    }
                val jSightings = try { jHuntArea.getJSONArray("sightings") }
                    catch (ex: Exception) {
                        Timber.e(ex, "Unable to parse sightings.")
                        null
                    }
                val jTasks = try { jHuntArea.getJSONArray("tasks") }
                    catch (ex: Exception) {
                        Timber.e(ex, "Unable to parse tasks.")
                        null
                    }

                //Parse mapobjects and sort based on markers and shapes.
                val numMapObjects = jbMapObjects?.length() ?: 0
                for (j in 0 until numMapObjects) {
                    val jMapObject = jbMapObjects?.getJSONObject(j)
                    // Objects are routed by geometry, ignoring case: point becomes a marker, line
                    // a line, polygon or multipolygon a shape. Anything else is logged and
                    // dropped. A missing object or geometry key throws past these branches to the
                    // per-area catch, which skips the entire area.
                    val geometry = jMapObject?.getString("geometry") ?: ""

                    //Collect Marker Map Objects
                    if (geometry.equals("point", ignoreCase = true)) {
                        //Make Object
                        try {
                            val marker = MarkerModel(jMapObject!!).apply {
                                // Markers store the user id as a Long, so a non-numeric id makes
                                // this throw and the marker is dropped. The other models keep the
                                // id as a String.
                                userId = userID.toLong()
                                localHuntAreaId = huntAreaExt.id }
                            syncedMarkers.add(marker)
                        }
                        catch (ex: Exception) {
                            Timber.e(ex, "Unable to create markerModel.")
                        }
                    }
                    //Collect Line Map Objects
                    else if (geometry.equals("line", ignoreCase = true)) {
                        //Make Object
                        try {
                            val line = LineModel(jMapObject!!).apply {
                                this.userID = userID
                                locationKey = huntAreaExt.id }
                            syncedLines.add(line)
                        }
                        catch (ex: Exception) {
                            Timber.e(ex, "Unable to create markerModel.")
                        }
                    }
                    //Collect Shape Map Objects
                    else if (geometry.equals("polygon", ignoreCase = true) ||
                            geometry.equals("multipolygon", ignoreCase = true)) {
                        //Make Object
                        try {
                            // Only a JSONException is caught here; any other exception reaches the
                            // per-area catch and skips the rest of this area.
                            val shape = ShapeModel(jMapObject!!).apply {
                                this.userID = userID
                                locationKey = huntAreaExt.id }
                            syncedShapes.add(shape)
                        }
                        catch (ex: JSONException) {
                            Timber.d(ex)
                        }
                    }
                    else {
                        //Unknown Map Object.
                        Timber.e("Invalid geometry: $geometry")
                    }
                }

                jHarvests?.apply {
                    for (k in 0 until length()) {
                        try {
                            getJSONObject(k)?.apply {
                                // Harvests are built with false and sightings with true. Both
                                // kinds land in the same syncedSightings list and are saved
                                // together.
                                val harvest = SightingModel(this, false).apply {
                                    this.userID = userID
                                    locationKey = huntAreaExt.id }
                                syncedSightings.add(harvest)
                            }
                        }
                        catch (ex: Exception) {
                            Timber.e(ex, "Unable to create SightingModel for harvest.")
                        }
                    }
                }

                jSightings?.apply {
                    for (k in 0 until length()) {
                        try {
                            getJSONObject(k)?.apply {
                                val sighting = SightingModel(this, true).apply {
                                    this.userID = userID
                                    locationKey = huntAreaExt.id }
                                syncedSightings.add(sighting)
                            }
                        }
                        catch (ex: Exception) {
                            Timber.e(ex, "Unable to create SightingModel for sighting.")
                        }
                    }
                }

                jTasks?.apply {
                    for (l in 0 until length()) {
                        try {
                            getJSONObject(l)?.apply {
                                val task = TaskModel(this).apply {
                                    this.userID = userID
                                    locationKey = huntAreaExt.id }
                                syncedTasks.add(task)
                            }
                        }
                        catch (ex: Exception) {
                            Timber.e(ex, "Unable to create TaskModel for task.")
                        }
                    }
                }

                //Save the Hunt Area Object to the Database.
                try {
                    // Each category opens and closes its own writable handle in its own try block,
                    // so a failure in one category does not stop the ones after it.
                    db = DraroNorDB(context).writableDatabase
                    HuntAreaORM(db).save(syncedHA)
                }
                catch (ex: Exception) {
                    Timber.e(ex, "Saving hunt area to the database has failed.")
                }
                finally {
                    if (db?.isOpen == true) db.close(); db = null
                }

                //Save each Marker object to the database.
                try {
                    db = DraroNorDB(context).writableDatabase
                    val markerORM = MarkerORM(db)
                    val savedMarkers = ArrayList<MarkerModel>()
                    for (sync in syncedMarkers) {
                        // Only rows whose save returned true are passed to deleteExcept together
                        // with the pushed area's local id.
                        if (markerORM.save(sync)) savedMarkers.add(sync)
                    }
                    markerORM.deleteExcept(huntAreaExt.id, savedMarkers)
                }
                catch (ex: Exception) {
                    Timber.e(ex, "Failed at syncing Markers.")
                }
                finally {
                    if (db?.isOpen == true) db.close(); db = null
                }

                //Save each Line object to the database.
                try {
                    db = DraroNorDB(context).writableDatabase
                    val lineORM = LineORM(db)
                    val savedLines = ArrayList<LineModel>()
                    for (sync in syncedLines) {
                        if (lineORM.save(sync)) savedLines.add(sync)
                    }
                    lineORM.deleteExcept(huntAreaExt.id, savedLines)
                }
                catch (ex: Exception) {
                    Timber.e(ex, "Failed at syncing Lines.")
                }
                finally {
                    if (db?.isOpen == true) db.close(); db = null
                }

                //Save each Shape object to the database.
                try {
                    db = DraroNorDB(context).writableDatabase
                    val shapeORM = ShapeORM(db)
                    val savedShapes = ArrayList<ShapeModel>()
                    for (sync in syncedShapes) {
                        if (shapeORM.save(sync)) savedShapes.add(sync)
                    }
                    shapeORM.deleteExcept(huntAreaExt.id, savedShapes)
                }
                catch (ex: Exception) {
                    Timber.e(ex, "Failed at syncing Shapes.")
                }
                finally {
                    if (db?.isOpen == true) db.close(); db = null
                }

                //Save each Sighting object to the database.
                try {
                    db = DraroNorDB(context).writableDatabase
                    val sightingORM = SightingORM(db)
                    val savedSightings = ArrayList<SightingModel>()
                    for (sync in syncedSightings) {
                        if (sightingORM.save(sync)) savedSightings.add(sync)
                    }
                    sightingORM.deleteExcept(huntAreaExt.id, savedSightings)
                }
                catch (ex: Exception) {
                    Timber.e(ex, "Failed at syncing Sightings.")
                }
                finally {
                    if (db?.isOpen == true) db.close(); db = null
                }

                //Save each Task object to the database.
                try {
                    db = DraroNorDB(context).writableDatabase
                    val taskORM = TaskORM(db)
                    val savedTasks = ArrayList<TaskModel>()
                    for (sync in syncedTasks) {
                        if (taskORM.save(sync) )savedTasks.add(sync)
                    }
                    taskORM.deleteExcept(huntAreaExt.id, savedTasks)
                }
                catch (ex: Exception) {
                    Timber.e(ex, "Failed at syncing Tasks.")
                }
                finally {
                    if (db?.isOpen == true) db.close(); db = null
                }

                //Update the LastSync timestamp of the hunt area.
                try {
                    // The timestamp is the current wall-clock time in milliseconds and is written
                    // for the pushed area, not for syncedHA. The flag is set even if some category
                    // saves above failed, because their errors were caught.
                    val milliseconds = Calendar.getInstance().timeInMillis
                    db = DraroNorDB(context).writableDatabase
                    HuntAreaExtORM(db).updateLastSync(huntAreaExt, milliseconds)
                    syncedHuntAreaSuccess = true
                }
                catch(ex: Exception) {
                    Timber.e(ex, "Unable to set the LastSync value for this hunt area.")
                }
                finally {
                    if (db?.isOpen == true) db.close(); db = null
                }
            }
            catch (ex: Exception) {
                // Reached when parsing fails outside the inner try blocks. It abandons only this
                // returned area, and the loop moves on to the next.
                Timber.e(ex, "Error occurred while processing list of hunt areas.")
                continue
            }
        }

        //Sync the photos of the harvests and tasks to the local database.
        try {
            // The reply is parsed again for photos. A missing "harvests", "tasks" or "photo_array"
            // array, or a non-numeric "id", aborts the rest of the photo pass. Rows already saved
            // above remain.
            db = DraroNorDB(context).writableDatabase
            val photoORM = PhotoORM(db)
            val jObject = JSONObject(response)
            val jRAHuntAreas = jObject.getJSONArray("huntareas")
            for (i in 0 until jRAHuntAreas.length()) {
                val jHuntArea = jRAHuntAreas.getJSONObject(i)
                val jHarvestMapObjects = jHuntArea.getJSONArray("harvests")
                for (j in 0 until jHarvestMapObjects.length()) {
                    val jHarvestMap = jHarvestMapObjects.getJSONObject(j)
                    val harvestID = jHarvestMap.getString("id").toLong()
                    val jPhotoMap = jHarvestMap.getJSONArray("photo_array")
                    val photos = ArrayList<PhotoModel>()
                    for (k in 0 until jPhotoMap.length()) {
                        val jPhotoArr = jPhotoMap.getJSONObject(k)
                        photos.add(PhotoModel(jPhotoArr))
                    }
                    // Called with the full photo list for the harvest id, even when that list is
                    // empty.
                    photoORM.syncedForMapFeature(harvestID, photos)

                    //Link the photo URL back to the harvest model.
                    if (photos.size > 0) {
                        //TODO: How many photos can a sighting have?
                        val onePhoto = photos[0]
                        val orm = SightingORM(db)
                        // Builds a clause such as "ID = 42". Only the first photo's bestPreviewURL
                        // is stored on the matching sighting row.
                        val where = "%s = %s".format("ID", harvestID)
                        orm.findWhere(where)?.apply {
                            photoUrl = onePhoto.bestPreviewURL
                            orm.save(this)
                        }
                    }
                }
                val jTaskMapObjects = jHuntArea.getJSONArray("tasks")
                for (j in 0 until jTaskMapObjects.length()) {
                    val jTaskMap = jTaskMapObjects.getJSONObject(j)
                    val taskID = jTaskMap.getString("id").toLong()

                    // only use the "first" photo for now
                    val jTaskPhotoMap = jTaskMap.getJSONArray("photo_array")
                    val taskPhotos = ArrayList<PhotoModel>()
                    for (k in 0 until jTaskPhotoMap.length()) {
                        val jPhotoArr = jTaskPhotoMap.getJSONObject(k)
                        taskPhotos.add(PhotoModel(jPhotoArr))
                    }
                    // Tasks follow the same pattern as harvests: the photo list is synced, then
                    // the first preview URL is written to the matching task.
                    photoORM.syncedForMapFeature(taskID, taskPhotos)

                    //Link the photo URL back to the task model.
                    if (taskPhotos.size > 0) {
                        val onePhoto = taskPhotos[0]
                        val taskORM = TaskORM(db)
                        val where = "%s = %s".format("ID", taskID)
                        taskORM.findWhere(where)?.apply {
                            photoUrl = onePhoto.bestPreviewURL
                            taskORM.save(this)
                        }
                    }
                }
            }
        }
        catch (ex: Exception) {
            Timber.e(ex, "Error occurred while syncing photos for hunt areas.")
        }
        finally {
            // Closes the handle opened for the photo pass, whether or not that pass threw.
            if (db?.isOpen == true) db.close()
        }

        // Whether the photo pass succeeded does not affect this result.
        return syncedHuntAreaSuccess
    }

}
