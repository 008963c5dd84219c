/*
 * Downloads the user's hunt areas and merges them into the local database without overwriting
 * areas that have unsynced local edits. The companion's getHuntareas fetches the raw response and
 * returns null on any failure. HTTP_GET_hunt_areas then parses it: it reports an unauthenticated
 * session to the application's authorization delegate, or it saves the remote areas and records
 * the user's current set of area ids. Any exception during parsing or storage is printed and
 * yields false.
 */
package com.draronor.core.service.intent.api

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.core.app.JobIntentService
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.draronor.core.DraronorApplication
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.model.HuntAreaModel
import com.draronor.core.data.orm.HuntAreaExtORM
import com.draronor.core.net.HttpClient
import java.io.IOException
import okhttp3.Request
import org.json.JSONObject

abstract class API_HS_HuntArea : JobIntentService() {

    companion object {
        @Suppress("unused")
        private const val TAG = "API_HS_HuntArea"

        /**
         * Returns the raw response body, or null when the call throws or the response has no body.
         * Failures, including non-success status codes, are recorded to Crashlytics rather than
         * thrown.
         */
        fun getHuntareas(ctx: Context): String? {
            var respStr: String? = null

            val sp = ctx.getSharedPreferences("sync_file", Context.MODE_PRIVATE)
            val csrfToken = sp.getString("csrf", "")!!
            val sessionId = sp.getString("sessionid", "")!!

            try {
                // The CSRF token is also sent explicitly as an X-CSRFToken header on this request.
                val client = HttpClient.getAuthorized(sessionId, csrfToken).newCall(
                    Request.Builder()
                        .header("X-CSRFToken", csrfToken)
                        .url("https://v3.api-host.example/api/v2/huntareas?app_type=2&appversion=6.3.382")
                        .build()
                )
                val response = FirebasePerfOkHttpClient.execute(client)
                if (!response.isSuccessful) {
                    throw IOException("Unexpected code: " + response.code + " message: " + response.message)
                }
                val body = response.body
                if (body != null) {
                    respStr = body.string()
                }
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
            return respStr
        }
    }

    /**
     * Returns true only when the server status is not "error" and every area has been processed
     * and associated without an exception.
     */
    protected fun HTTP_GET_hunt_areas(): Boolean {
        var result = false

        val res_str = getHuntareas(this)
        if (res_str != null && res_str.isNotEmpty()) {
            try {
                val json = JSONObject(res_str)

                // A missing "status" or "message" key throws JSONException, which the outer catch
                // turns into false.
                val status = json.getString("status")
                if (status.equals("error", ignoreCase = true)) {
                    if (json.getString("message").equals("user not authenticated", ignoreCase = true)) {
                        (this.application as DraronorApplication).authorizationDelegate.onServerUnauthorized()
                    }
                } else {
                    val sp = getSharedPreferences("sync_file", MODE_PRIVATE)
                    // With a null default, a missing user_id makes !! throw, which is caught below
                    // and gives false.
                    val uid = sp.getString("user_id", null)!!
                    val jarray = json.getJSONArray("huntareas")

                    val remoteUuids = ArrayList<String>()
                    var db: SQLiteDatabase? = null
                    try {
                        val h = DraroNorDB(this)
                        db = h.writableDatabase
                        val hdb = HuntAreaExtORM(db)

                        // Hunt areas with pending local changes keep their local copy
                        val pendingHuntAreas = hdb.getPendingFor(uid)
                        val remoteHuntAreasToIgnore = ArrayList<String>()

                        if (pendingHuntAreas != null) {
                            for (area in pendingHuntAreas) {
                                val id = area.remoteID
                                // Ids that are null, empty, the text "null" or "0" are treated as
                                // not yet on the server, so such areas block no remote entry.
                                if (id != null && id.isNotEmpty() && !id.equals("null", ignoreCase = true) && id != "0") remoteHuntAreasToIgnore.add(id)
                            }
                        }
                        val len = jarray.length()
                        for (i in 0 until len) {
                            val `object` = jarray.getJSONObject(i)
                            val remote_ha = HuntAreaModel(`object`)

                            // Example: if the area with remote id "7" has pending edits and the
                            // server returns "5" and "7", only "5" is saved.
                            if (!remoteHuntAreasToIgnore.any { it == remote_ha.remoteID }) {
                                hdb.save(remote_ha)
                            }
                            // A remote area without an id throws here, ending the sync with false.
                            remoteUuids.add(remote_ha.remoteID!!)
                        }
                        // Pending ids are added so they stay associated with the user. In the
                        // example above the list becomes "5", "7", "7".
                        remoteUuids.addAll(remoteHuntAreasToIgnore)
                        hdb.latestAssociations(uid, remoteUuids)

                        result = true
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        if (db != null && db.isOpen) {
                            db.close()
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return result
    }
}
