/*
 * Keeps a user's hunt areas in the local database in step with the server and hands cursors over
 * those rows to a listener. For each Bundle passed to doInBackground, it may first publish the
 * stored rows. It then runs a server fetch, which is skipped while a two-minute throttle window is
 * open, merges the server list into the database and publishes a fresh cursor. The time of the
 * last successful fetch is kept in a SharedPreferences file between runs, and a server "user not
 * authenticated" error is passed to the application's authorization delegate.
 */
package com.draronor.core.task

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.draronor.core.DraronorApplication
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.model.HuntAreaModel
import com.draronor.core.data.orm.HuntAreaExtORM
import com.draronor.core.net.HSNetworkErrorException
import com.draronor.core.net.HttpClient

import java.net.SocketTimeoutException
import java.net.UnknownHostException

import okhttp3.Request

import org.json.JSONObject

import timber.log.Timber

class HuntAreasTask(context: Context): RESTfulDataTask<Cursor?>(context) {

    interface OnActionListener {
        fun onDeliverResult(data: Cursor?)
    }

    /**
     * Receives the cursors passed to onDeliverResult; while it is null, results are dropped.
     */
    var actionListener: OnActionListener? = null

    override fun onDeliverResult(data: Cursor?) {
        actionListener?.onDeliverResult(data)
    }

    /**
     * Each non-null Bundle needs "csrf", "sessionid" and "user_id" strings, because
     * throttledHttpGetHuntAreas asserts them non-null and throws otherwise. "priorityLocal"
     * (default true) and "pref_throttle_get_hunt_areas" (default false) are optional. Null bundles
     * are skipped, and the method returns 0 in every case.
     */
    override fun doInBackground(vararg cs: Bundle?): Int {
        //<editor-fold desc="--- Initialization ---">
        fun fromDraroNorDB(userId: String): Cursor? {
            // Any failure, including a context already released from pContext, is logged and gives
            // a null cursor instead of propagating. The database is not closed here because the
            // returned cursor still reads from it.
            return try {
                val context = pContext.get()!!
                val db = DraroNorDB(context).readableDatabase
                val orm = HuntAreaExtORM(db)
                orm.getCursorAllFor(userId)
            } catch (e: Exception) {
                Timber.e(e)
                null
            }
        }

        fun httpGetHuntAreas(csrf: String, sessionid: String, userId: String): Boolean {
            //<editor-fold desc="--- HTTP Get ---">
            val response = getHuntAreas(csrf, sessionid)
            // getHuntAreas returns null after any network failure, so the method ends with false
            // and the throttle timestamp stays as it was.
            if (response.isNullOrEmpty()) {
                Timber.e("response was null or empty")
            } else {
                //<editor-fold desc="--- Response ---">
                try {
                    val json = JSONObject(response)
                    val status = json.getString("status")
                    val isError = status.equals("error", true)

                    if (isError) {
                        //<editor-fold desc="!!! Error !!!">
                        val message = json.getString("message")
                        // Only this message, compared case-insensitively, notifies the application
                        // that the session is invalid; any other server error just returns false.
                        if (message.equals("user not authenticated", true)) {
                            val context = pContext.get()
                            val appContext: Context? = context?.applicationContext
                            if (appContext != null) (appContext as DraronorApplication)
                                .authorizationDelegate?.onServerUnauthorized()
                        }
                        return false
                        //</editor-fold>
                    }
                    else {
                        //<editor-fold desc="+++ Success +++">
                        var db: SQLiteDatabase? = null
                        try {
                            //<editor-fold desc="--- DraroNorDB & ORM ---">
                            //<editor-fold desc="+++ Insert | Update +++">
                            val huntareas = json.getJSONArray("huntareas")
                            // Collects every remote ID the server reported. The local pending IDs
                            // are added to it later, and the combined list goes to
                            // latestAssociations for this user.
                            val remoteids = ArrayList<String>()
                            lateinit var huntArea: HuntAreaModel
                            lateinit var remoteid: String

                            val context = pContext.get()!!
                            db = DraroNorDB(context).writableDatabase
                            val orm = HuntAreaExtORM(db)

                            //<editor-fold desc="* Local Records *">
                            val localHuntAreaModels = orm.getPendingFor(userId)
                            val localRemoteIds = ArrayList<String>()
                            if (localHuntAreaModels != null) {
                                for (localHuntArea in localHuntAreaModels) {
                                    val localRemoteId = localHuntArea.remoteID
                                    if (!localRemoteId.isNullOrEmpty()
                                        && !localRemoteId.equals("null", true)
                                        && localRemoteId != "0") {
                                        localRemoteIds.add(localRemoteId)
                                    }
                                }
                            }
                            //</editor-fold>

                            // Loop Server Records
                            val jsonCount = huntareas.length()
                            for (i in 0 until jsonCount) {
                                huntArea = HuntAreaModel(huntareas.getJSONObject(i))
                                // Example: if the local pending IDs are ["12"] and the server
                                // sends 12 and 15, only 15 is saved. After the local list is
                                // added, remoteids ends as [12, 15, 12].
                                if (!localRemoteIds.contains(huntArea.remoteID)) {
                                    orm.save(huntArea)
                                }
                                // A server record without a remote ID throws here; the catch below
                                // logs it, and the method then returns false.
                                remoteid = huntArea.remoteID!!
                                remoteids.add(remoteid)
                            }
                            remoteids.addAll(localRemoteIds)

                            orm.latestAssociations(userId, remoteids)
                            //</editor-fold>
                            //</editor-fold>
                            return true
                        } catch (e: Exception) {
                            Timber.e(e)
                        } finally {
                            // Runs on both success and failure; the return true above passes
                            // through this block before leaving.
                            if (db != null && db.isOpen)
                                db.close()
                        }
                        //</editor-fold>
                    }
                } catch (e: Exception) {
                    Timber.e(e)
                }
                //</editor-fold>
            }
            //</editor-fold>
            return false
        }

        fun throttledHttpGetHuntAreas(params: Bundle) {
            val csrf = params.getString("csrf")!!
            val sessionid = params.getString("sessionid")!!
            val userId = params.getString("user_id")!!
            var pref_throttle_get_hunt_areas = params.getBoolean("pref_throttle_get_hunt_areas", false)

            //<editor-fold desc="+++ Conditional - throttle/delay hunt areas request by specified interval +++">
            if (pref_throttle_get_hunt_areas) { // caller wants to throttle the get request
                // Window length in milliseconds, measured from the last successful fetch.
                val throttleMillis = 120000 // 2 minutes
                val now = System.currentTimeMillis()
                val pref = pContext.get()?.getSharedPreferences("pref_throttle_get_hunt_areas", Context.MODE_PRIVATE)
                // A missing timestamp defaults to now, which the check below treats as no previous
                // request.
                val last = pref?.getLong("last_get_hunt_areas", now) ?: now
                if (last != now) { // a last request timestamp was found
                    // Remaining wait, computed in whole seconds. Example: last = 1,000,000 ms and
                    // now = 1,060,000 ms give 1120 − 1060 = 60 s, logged as "1.0 minutes
                    // remaining". The request stays throttled because 1,120,000 >= 1,060,000.
                    val diffSeconds: Long = ((last + throttleMillis) / 1000) - (now / 1000)
                    val diffMinutes: Double = diffSeconds.toDouble() / 60
                    pref_throttle_get_hunt_areas = (last + throttleMillis >= now)
                    if (pref_throttle_get_hunt_areas) {
                        val time = String.format("%.1f", diffMinutes)
                        Timber.w("THROTTLE: $time minutes remaining")
                    }
                } else {    // there was no last timestamp, so permission is granted to this request
                    pref_throttle_get_hunt_areas = false
                }
            }
            //</editor-fold>

            //<editor-fold desc="+++ Conditional - http get hunt areas and mark time +++">
            if (!pref_throttle_get_hunt_areas
                && httpGetHuntAreas(csrf, sessionid, userId)) {
                // The timestamp is written only after a fetch that returned true, so a failed
                // fetch does not start a new window.
                val pref = pContext.get()?.getSharedPreferences("pref_throttle_get_hunt_areas", Context.MODE_PRIVATE)
                val editor = pref?.edit()
                editor?.putLong("last_get_hunt_areas", System.currentTimeMillis())
                editor?.apply()
            }
            //</editor-fold>
        }

        //</editor-fold>

        //<editor-fold desc="=== <Process> ===">
        for (params in cs) {
            if (params != null) {
                //<editor-fold desc="--- Vars ---">
                val userId = params.getString("user_id", "")
                // When true, the stored rows are published before the network call, so a listener
                // can show them while the server is contacted.
                val priorityResults = params.getBoolean("priorityLocal", true)
                //</editor-fold>

                //<editor-fold desc="--- Local Database Priority Results ---">
                if (priorityResults)
                    publishProgress(fromDraroNorDB(userId))
                //</editor-fold>

                throttledHttpGetHuntAreas(params)

                // Published after the fetch whether or not it ran or succeeded, giving listeners a
                // second cursor that reflects any merged rows.
                publishProgress(fromDraroNorDB(userId))
            }
        }
        return 0
        //</editor-fold>
    }

    companion object {
        /**
         * Performs a blocking GET with the authorized client and returns the body text of a 2xx
         * response. A non-2xx response is turned into HSNetworkErrorException inside the try, so
         * it follows the same path as timeouts and unknown hosts: a message is chosen by exception
         * type and logged, the URL is set as a Crashlytics custom key, and null is returned.
         */
        fun getHuntAreas(csrf: String, sessionid: String): String? {
            var response: String? = null
            try {
                val client = HttpClient.getAuthorized(sessionid, csrf)
                val url = "https://api.fieldmap.example/api/v2/huntareas?app_type=2&appversion=569"
                val request = Request.Builder()
                    .header("X-CSRFToken", csrf)
                    .url(url)
                    .build()
                val call = client.newCall(request)
                val raw = FirebasePerfOkHttpClient.execute(call)
                if (raw.isSuccessful) {
                    response = raw.body?.string()
                } else {
                    val message = "Message: ${raw.message} | Body: ${raw.body?.string()}"
                    throw HSNetworkErrorException(raw.code, message)
                }
            } catch (e: Exception) {
                val errorMsg = when (e) {
                    is SocketTimeoutException,
                    is UnknownHostException -> "Fetching Hunt Areas failed."
                    is HSNetworkErrorException -> "Fetching Hunt Areas was unsuccessful."
                    else -> "Fetching Hunt Areas failed unexpectedly."
                }
                FirebaseCrashlytics.getInstance().setCustomKey("url", "https://api.fieldmap.example/api/v2/huntareas?app_type=2&appversion=569")
                Timber.e(e, errorMsg)
            }
            return response
        }
    }

}
