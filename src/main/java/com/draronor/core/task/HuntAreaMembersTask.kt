/*
 * Loads the members of one hunt area in a background task. Each Bundle carrying session
 * credentials and a hunt area id triggers a fetch of the member list from the server, which
 * replaces that area's rows in the local database. A cursor over the stored members is then
 * published. With priorityLocal set, the stored rows are published once before the network call
 * and once after it, so the receiver can show cached data first. Delivered cursors reach only
 * actionListener, so callers set it before results arrive.
 */
package com.draronor.core.task

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.model.ProfileModel
import com.draronor.core.data.orm.ProfileORM
import com.draronor.core.net.HttpClient
import java.io.IOException
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class HuntAreaMembersTask(context: Context) : RESTfulDataTask<Cursor?>(context) {
    interface OnActionListener {
        fun onDeliverResult(data: Cursor?)
    }

    /**
     * Set by the caller; while it is null, delivered cursors are dropped.
     */
    var actionListener: OnActionListener? = null

    override fun onDeliverResult(data: Cursor?) {
        actionListener?.onDeliverResult(data)
    }

    /**
     * Bundles lacking sessionid or csrf are skipped without publishing anything. A missing or
     * empty hunt_area_remote_id publishes null so the receiver still gets an answer for that
     * Bundle.
     */
    override fun doInBackground(vararg params: Bundle?): Int? {
        for (b in params) {
            if (b != null && b.containsKey("sessionid") && b.containsKey("csrf")) {
                val csrf = b.getString("csrf")!!
                val sessionid = b.getString("sessionid")!!
                // getBoolean yields false when the key is absent, so the remote-only branch is the
                // default.
                val priorityLocal = b.getBoolean("priorityLocal")
                val huntAreaRemoteId = b.getString("hunt_area_remote_id")
                if(huntAreaRemoteId.isNullOrEmpty()) {
                    publishProgress(null)
                    continue
                }
                if (priorityLocal) {
                    //get from local
                    publishProgress(fromDraroNorDB(huntAreaRemoteId))

                    //update from remote
                    httpGetHuntAreaMembers(huntAreaRemoteId, csrf, sessionid)
                    // The cursor is read again whether or not the fetch succeeded, so after a
                    // failed fetch it shows the rows that were already stored.
                    publishProgress(fromDraroNorDB(huntAreaRemoteId))
                } else {
                    //update from remote
                    httpGetHuntAreaMembers(huntAreaRemoteId, csrf, sessionid)
                    publishProgress(fromDraroNorDB(huntAreaRemoteId))
                }
            }
        }
        // Always 0; cursors are passed on only through publishProgress.
        return 0
    }

    /**
     * Opens a readable database on every call and leaves it open, since the returned cursor reads
     * from it. Returns null when the context is gone or the query throws; the exception is
     * recorded in Crashlytics.
     */
    private fun fromDraroNorDB(huntAreaRemoteId: String): Cursor? {
        var cursor: Cursor? =null
        try {
            val context = pContext.get()
            if (context != null) {
                val hsDB = DraroNorDB(context)
                val localDB = hsDB.readableDatabase
                val orm = ProfileORM(localDB)
                cursor = orm.getMembersOf(huntAreaRemoteId)
            }
        }catch (e: Exception){
            FirebaseCrashlytics.getInstance().recordException(e)
        }
        return cursor
    }//end def fromDraroNorDB(huntAreaRemoteId) ----------------

    /**
     * get all hunt area members of a hunt area
     * @param huntAreaRemoteId remote_id of the hunt area
     * @param csrf
     * @param sessionid
     * @return true if remote message received, false if remote error
     */
    private fun httpGetHuntAreaMembers(
        huntAreaRemoteId: String,
        csrf: String,
        sessionid: String
    ): Boolean {
        // Stays false after any IOException or JSONException. It becomes true once the body parses
        // as JSON with a members array, whether or not the save block below completes.
        var result = false
        try {
            val url = String.format("https://v3.service.example/api/v2/huntarea/%s/members", huntAreaRemoteId)
            val httpClient: OkHttpClient = HttpClient.getAuthorized(sessionid, csrf)
            val request: Request = Request.Builder().url(url).build()
            val response: Response = FirebasePerfOkHttpClient.execute(httpClient.newCall(request))

            // Get response, if it fails, throw exceptions
            if (!response.isSuccessful) {
                // A non-2xx status becomes an IOException, so it takes the same
                // record-and-return-false path as network errors.
                throw IOException("Unexpected code: ${response.code} message: ${response.message}")
            }

            val responseBody = response.body!!
            val getResponse = responseBody.string()

            // Parse the JSON
            try {
                val jsonResponse = JSONObject(getResponse)
                val jsonArray: JSONArray = jsonResponse.getJSONArray("members")

                // save members to local database
                var localDB: SQLiteDatabase? = null
                try {
                    // If the context is gone, !! throws here and the catch below records it,
                    // leaving the stored members untouched.
                    val context = pContext.get()!!
                    localDB = DraroNorDB(context).writableDatabase
                    val huntAreaMemberORM = ProfileORM(localDB)

                    // clear the existing list for this huntArea
                    huntAreaMemberORM.clearMembers(huntAreaRemoteId)
                    // Clearing first makes this a full replace, so members removed on the server
                    // also disappear locally. A member without rank throws, and the catch below
                    // stops the loop. Members saved before it stay, and later ones are skipped.
                    for (i in 0 until jsonArray.length()) {
                        val userJSON = jsonArray.getJSONObject(i)

                        // convert an user object to a model
                        val member = ProfileModel(userJSON)
                        val role = userJSON.getString("rank")

                        huntAreaMemberORM.saveMember(huntAreaRemoteId, member, role)
                    }
                } catch (e: Exception) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                } finally {
                    // Closed in finally so the writable handle is released even when saving a
                    // member fails.
                    if (localDB != null && localDB.isOpen) {
                        localDB.close()
                    }
                }
                result = true
            } catch (e: JSONException) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        } catch (e: IOException) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }

        return result
    }
    companion object{
        private const val TAG = "httpGetHuntAreaMembers"
    }
}
