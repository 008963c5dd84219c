/*
 * Builds a hunt-area sync payload from the local database, posts it to a sync endpoint and returns
 * the raw response body. postSync opens a writable handle for hunt areas and a second handle for
 * map objects. It passes the current hunt area to compileHuntAreaData, which nests that area's
 * markers, lines, shapes, harvests, sightings and tasks. For signed-in users it then appends the
 * other pending hunt areas and hands the serialized array to HTTP_Sync. HTTP_Sync picks an
 * anonymous or session-bound client, posts the form and reports unauthenticated replies to the
 * application's authorization delegate.
 */
package com.draronor.core.task

import android.content.Context
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.draronor.core.DraronorApplication
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.model.HuntAreaModel
import com.draronor.core.data.orm.HuntAreaORM
import com.draronor.core.data.orm.mapping.LineORM
import com.draronor.core.data.orm.mapping.MarkerORM
import com.draronor.core.data.orm.mapping.ShapeORM
import com.draronor.core.data.orm.mapping.SightingORM
import com.draronor.core.data.orm.mapping.TaskORM
import com.draronor.core.data.util.Installation
import com.draronor.core.net.HttpClient
import okhttp3.FormBody
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

/**
 * Subclasses supply the endpoint; targetURL is the address every postSync call posts to, and
 * weakContext comes from SyncReceive.
 */
abstract class SyncPublish(
        context: Context,
        protected val targetURL: String
) : SyncReceive(context) {

    companion object {
        private const val TAG = "SyncPublish"

        /**
         * When isAnon is set, these IDs replace the real user and profile in every serialized
         * object.
         */
        val anonProfileID = "133293"
        val anonUserID = "133997"

        /**
         * Returns the response body whenever one was read, even for a non-success status. It
         * returns null only when the call or the body read throws first, or when the body is
         * absent.
         */
        fun HTTP_Sync(context: Context, syncURL: String, strHuntAreas: String, isAnon: Boolean): String? {
            val client = if (isAnon) {
                HttpClient.ANON_SYNC
            } else {
                // A signed-in session needs both the session id and the CSRF token saved under
                // sync_file; a missing key becomes an empty string.
                val prefs = context.getSharedPreferences("sync_file", Context.MODE_PRIVATE)
                val csrf = prefs!!.getString("csrf", "")!!
                val session_id = prefs.getString("sessionid", "")!!
                HttpClient.getUserSync(session_id, csrf)
            }

            // All hunt areas, with their nested objects, travel as a single JSON string in the
            // huntareas form field.
            val formBody = FormBody.Builder()
                    .add("app_type", "2")
                    .add("appversion", "6.3.382")
                    .add("huntareas", strHuntAreas)
                    .build()
            val request = Request.Builder()
                    .url(syncURL)
                    .post(formBody)
                    .build()
            var result: String? = null
            try {
                val response = FirebasePerfOkHttpClient.execute(client.newCall(request))
                result = response.body?.string()

                // A body that is not JSON, or has no message key, leaves message null, so the
                // status check below never fires for it.
                var message: String? = null
                try {
                    val jsonObj = JSONObject(result)
                    message = jsonObj.getString("message")
                    // The match ignores case, so a reply such as "User Not Authenticated" also
                    // triggers the delegate, whatever the status code.
                    if (message.equals("user not authenticated", ignoreCase = true)) {
                        val draronorApplication = context.applicationContext as DraronorApplication
                        draronorApplication.authorizationDelegate.onServerUnauthorized()
                    }
                } catch (e: Exception) {

                }

                // Throwing here only routes the failure to the outer catch so Crashlytics records
                // it. Example: a 500 status with message "db error" is recorded, and result still
                // holds the body.
                if (!response.isSuccessful && message != null && message.isNotEmpty()) {
                    throw Exception("Unexpected code: " + response.code
                            + " message: " + message)
                }

            } catch (e: IOException) {
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }

            return result
        }
    }

    /**
     * Builds one hunt-area object: syncModel.toJSON() plus the arrays mapobjects, harvests,
     * sightings and tasks. An item whose toJSON throws is dropped alone, so one bad row does not
     * block the rest. A null userId is sent as an empty string.
     */
    private fun compileHuntAreaData(
            syncModel: HuntAreaModel,
            userId: String?,
            markerDB: MarkerORM,
            harvestDB: SightingORM,
            taskDB: TaskORM,
            boundaryDB: ShapeORM,
            lineDB: LineORM,
            installationID: String,
            isAnon: Boolean): JSONObject {
        val mapObjects = JSONArray()
        val harvests = JSONArray()
        val sightings = JSONArray()
        val tasks = JSONArray()

        for (m in markerDB.getAllForSync(syncModel)) {
            try {
                mapObjects.put(m.toJSON(userId
                        ?: "", isAnon, anonUserID, anonProfileID, installationID))
            } catch (e: JSONException) {
            }

        }

        for (l in lineDB.getAllForSync(syncModel)) {
            try {
                mapObjects.put(l.toJSON(userId
                        ?: "", isAnon, anonUserID, anonProfileID, installationID))
            } catch (e: JSONException) {
            }

        }
        // A shape is sent only when it has non-empty WKT. Each sent shape is tagged with the
        // area's remoteID, or with "" before the area has a server id.
        for (s in boundaryDB.getAllForSync(syncModel)) {
            if (s.wkt != null && !s.wkt!!.isEmpty()) {
                try {
                    val obj = s.toJSON(userId ?: "", isAnon, anonUserID, anonProfileID, installationID)
                    val id: String = syncModel.remoteID ?: ""
                    obj.put("huntarea_id", id)
                    mapObjects.put(obj)
                } catch (e: Exception) {
                }
            } else {
                Log.e("SHAPE", "WKT not found")
            }
        }
        // Harvests and sightings come from the same SightingORM through two separate queries and
        // go into separate arrays.
        for (h in harvestDB.getHarvestsForSync(syncModel)) {
            try {
                harvests.put(h.toJSON(userId
                        ?: "", isAnon, anonUserID, anonProfileID, installationID))
            } catch (e: Exception) {
            }
        }
        for (s in harvestDB.getSightingsForSync(syncModel)) {
            try {
                sightings.put(s.toJSON(userId
                        ?: "", isAnon, anonUserID, anonProfileID, installationID))
            } catch (e: Exception) {
            }
        }

        for (t in taskDB.getAllForSync(syncModel)) {
            try {
                tasks.put(t.toJSON(userId
                        ?: "", isAnon, anonUserID, anonProfileID, installationID))
            } catch (e: Exception) {
            }
        }
        val obj = syncModel.toJSON()

        try {
            // Anonymous areas get a uuid made from the installation ID and the local area id, so
            // two devices never share one. Example: installation "abc" and area id 7 give
            // "abc@huntarea@7".
            if(isAnon) {
                obj.put("uuid", "${installationID}@huntarea@${syncModel.id}")
                obj.put("device_id", installationID)
                obj.put("profile_id", anonProfileID)
                obj.put("user_id", anonUserID)
            }
            obj.put("mapobjects", mapObjects)
            obj.put("harvests", harvests)
            obj.put("sightings", sightings)
            obj.put("tasks", tasks)
        } catch (e: JSONException) {
        }

        return obj
    }

    /**
     * Returns null when the writable database or HuntAreaORM cannot be opened, or when the
     * pending-area step or the HTTP call throws. A failure while compiling the current area is
     * only recorded, and the remaining areas are still sent.
     */
    fun postSync(huntAreaExt: HuntAreaModel, isAnon: Boolean = false): String? {
        val prefs = weakContext.get()!!.getSharedPreferences("sync_file", Context.MODE_PRIVATE)
        val user_id = prefs.getString("user_id", null)
        val dbh = try {
            DraroNorDB(weakContext.get()!!).writableDatabase
        } catch (e: Exception) {
            return null
        }

        try {
            val haDB = try {
                HuntAreaORM(dbh)
            } catch (e: Exception) {
                return null
            }
            val mapObjects = JSONArray()
            var helperR: DraroNorDB? = null

            try {
                // Map object tables are read through a separate read-only handle
                helperR = DraroNorDB(weakContext.get()!!)
                val dbhR = helperR.readableDatabase
                val mDB = MarkerORM(dbhR)
                val hDB = SightingORM(dbhR)
                val tDB = TaskORM(dbhR)
                val bDB = ShapeORM(dbhR)
                val lDB = LineORM(dbhR)

                val uuid = Installation.getUUID(weakContext.get()!!)

                try {
                    //Add hunt area data for current hunt area
                    val o = compileHuntAreaData(huntAreaExt, user_id, mDB, hDB, tDB, bDB, lDB, uuid, isAnon)

                    mapObjects.put(o)
                } catch (e: Exception) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                }

            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
            } finally {
                // The read handle is closed here, before the network call, whether or not
                // compilation succeeded.
                helperR?.close()
            }


            try {
                if (!isAnon) {


                    // Signed-in sync needs a stored user_id; without one this step throws, the
                    // outer catch returns null, and nothing is posted.
                    val hunts = haDB.getPendingFor(user_id!!) ?: ArrayList<HuntAreaModel>()

                    for (h in hunts) {
                        try {
                            // Areas with local id 0 are skipped, and the current area is not added
                            // again. Pending areas go without map objects, stamped with the
                            // user_id.
                            if (h.id != 0L && huntAreaExt.id != 0L) {

                                if(h.id != huntAreaExt.id) { //Keep pending hunt area from getting posted a second time
                                    val obj = h.toJSON()
                                    obj.put("user_id", user_id)
                                    mapObjects.put(obj)
                                }
                            }

                        } catch (e: JSONException) {
                        }

                    }
                }

                // The writable handle is still open during the HTTP call and is closed only in the
                // outer finally.
                val rtnStr = SyncPublish.HTTP_Sync(weakContext.get()!!, targetURL, mapObjects.toString(), isAnon)
                return rtnStr

            } catch (e: Exception) {
                return null
            }

        } finally {
            if (dbh.isOpen) {
                dbh.close()
            }
        }
    }

    /**
     * Logs the pretty-printed payload in 4000-character pieces. Example: 9000 characters give len
     * 2 and three chunks, 0–4000, 4000–8000 and 8000–9000.
     */
    private fun DEBUG_print_publish(jsonRAHuntAreas: JSONArray) {
        try {
            //Debugging
            val strJson = jsonRAHuntAreas.toString(1)
            val len = (strJson.length / 4000)
            for (i in 0..len) {
                if ((((i + 1) * 4000) >= strJson.length)) {
                    Log.v("------", "chunk " + (i + 1) + " of " + (len + 1))
                    Log.d(">>>>>>", (strJson.substring((i * 4000))))
                } else {
                    Log.v("------", "chunk " + (i + 1) + " of " + (len + 1))
                    Log.d(">>>>>>", (strJson.substring((i * 4000), ((i + 1) * 4000))))
                }
            }
        } catch (e: Exception) {
        }
    }


    /**
     * Logs the id pair of each returned hunt area, then the whole response in 4000-character
     * chunks.
     */
    private fun DEBUG_print_response(response: String?) {
        try {
            //Debugging
            var jsonRecdHuntAreas: JSONArray
            jsonRecdHuntAreas = JSONObject(response)
                    .getJSONArray("huntareas")
            Log.d(TAG, "<<<<<< Received " + jsonRecdHuntAreas.length() + " HuntAreas <<<<<<")
            var i = 0
            val size = jsonRecdHuntAreas.length()
            while (i < size) {
                var haRecvd: JSONObject
                try {
                    haRecvd = jsonRecdHuntAreas!!.getJSONObject(i)
                    val haSrvrID = HuntAreaModel(haRecvd)
                    Log.v("<<<", "" + "HuntArea(" + haSrvrID.remoteID + "," + haSrvrID.androidID + ")")
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                i++

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            //Debugging
            val strJsonResp = JSONObject(response).toString(1)
            val llen = (strJsonResp.length / 4000)
            for (j in 0..llen) {
                if ((((j + 1) * 4000) >= strJsonResp.length)) {
                    Log.v("------", "chunk " + (j + 1) + " of " + (llen + 1))
                    Log.d("<<<<<<", (strJsonResp.substring((j * 4000))))
                } else {
                    Log.v("------", "chunk " + (j + 1) + " of " + (llen + 1))
                    Log.d("<<<<<<", (strJsonResp.substring((j * 4000), ((j + 1) * 4000))))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // When the response is not a JSON object, the raw text is logged in 500-character
            // chunks instead. A null response gives clen 0 and one "no response" line.
            val clen = ((response?.length ?: 0) / 500)
            for (k in 0..clen) {
                if ((((k + 1) * 500) >= response?.length ?: 0)) {
                    Log.v("------", "chunk " + (k + 1) + " of " + (clen + 1))
                    Log.d("<<<<<<", (response?.substring((k * 500)) ?: "no response"))
                } else {
                    Log.v("------", "chunk " + (k + 1) + " of " + (clen + 1))
                    Log.d("<<<<<<", (response?.substring((k * 500), ((k + 1) * 500)) ?: "no response"))
                }
            }
        }
    }
}
