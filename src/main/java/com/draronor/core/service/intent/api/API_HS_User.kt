/*
 * Talks to the v2 user API using the session and CSRF tokens stored in the "sync_file"
 * preferences. A user search fetches matching profiles, clears the rows cached for that query, and
 * saves each result through ProfileORM; it reports whether the response was fetched and parsed. A
 * parcel-click report posts the device id, the stored email, this month's parcel count and the
 * click source, and does not use the reply. Both requests use OkHttp's blocking execute(), so
 * callers must run them off the main thread.
 */
package com.draronor.core.service.intent.api

import android.database.sqlite.SQLiteDatabase

import androidx.core.app.JobIntentService

import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.model.ProfileModel
import com.draronor.core.data.orm.ProfileORM
import com.draronor.core.data.util.Installation
import com.draronor.core.mvvm.delegate.SubscriptionDelegate
import com.draronor.core.net.HttpClient

import java.io.IOException
import java.net.URLEncoder
import java.util.Locale

import okhttp3.FormBody
import okhttp3.Request
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject
import org.koin.android.ext.android.inject

abstract class API_HS_User : JobIntentService() {
    private val subscriptionDelegate by inject<SubscriptionDelegate>()

    /**
     * Returns true once the body parses as JSON with a "results" array. A non-2xx status or a
     * network error (IOException) leaves it false, and so does a JSON error. Encoding the query
     * keeps spaces and symbols from breaking the URL; for example, "a b" becomes "a+b".
     */
    protected fun HTTP_GET_user_search(query: String): Boolean {
        var syncStatus = false

        val prefs = getSharedPreferences("sync_file", MODE_PRIVATE)
        // Missing keys fall back to an empty string, so the !! does not throw when a key is
        // absent.
        val csrf = prefs.getString("csrf", "")!!
        val sessionid = prefs.getString("sessionid", "")!!

        try {
            val encodedQuery = URLEncoder.encode(query, "UTF-8")

            val url = String.format(
                Locale.US,
                "https://v3.draronor.com/api/v2/user/search?query=%s",
                encodedQuery
            )

            val client = HttpClient.getAuthorized(sessionid, csrf)

            val request = Request.Builder().url(url).build()

            val response = client.newCall(request).execute()
            // Throwing here sends failures to the outer IOException catch, which leaves the result
            // false.
            if (!response.isSuccessful) throw IOException(
                String.format(
                    Locale.US,
                    "Unexpected code: %s message: %s",
                    response.code,
                    response.message
                )
            )

            val content = response.body!!.string()
            try {
                val json = JSONObject(content)

                val results_array = json.getJSONArray("results")

                var db: SQLiteDatabase? = null

                try {
                    val draroNorDB = DraroNorDB(this)
                    db = draroNorDB.writableDatabase

                    val profileORM = ProfileORM(db!!)
                    // Clearing before saving leaves the cache for this query holding only the
                    // latest results, not a mix with older ones.
                    profileORM.clearSearchResults(query)

                    val count = results_array.length()
                    var i = 0
                    while (i < count) {
                        val obj = results_array.getJSONObject(i)

                        val pm = ProfileModel(obj)

                        profileORM.saveSearchResult(query, pm)

                        i++
                    }
                } catch (e: Exception) {
                } finally {
                    // Closing in finally releases the database even when a row fails to parse or
                    // save.
                    if (db != null && db.isOpen) db.close()
                }

                syncStatus = true
            } catch (e: JSONException) {
            }
        } catch (e: IOException) {
        }

        return syncStatus
    }

    protected fun HTTP_POST_parcel_info_click(clickSource: String) {
        val prefs = getSharedPreferences("sync_file", MODE_PRIVATE)
        try {
            // This gives the searches used this month; for example, an allowance of 10 with 7
            // remaining sends a parcel_count of 3.
            val monthlyTotal =
                subscriptionDelegate.parcelFreeMonthlyAllowance - subscriptionDelegate.parcelSearchesRemaining

            val csrf = prefs.getString("csrf", "")!!

            val sessionid = prefs.getString("sessionid", "")!!

            val client = HttpClient.getAuthorized(sessionid, csrf)

            val formBody: RequestBody = FormBody.Builder()
                .add("device_id", Installation.getUUID(this@API_HS_User))
                .add("email", prefs.getString("user_email", "")!!)
                .add("parcel_count", monthlyTotal.toString())
                .add("src", clickSource)
                .build()

            val request: Request = Request.Builder()
                .url("https://v3.draronor.com/api/v2/parcel_click")
                .post(formBody)
                .build()

            val response = client.newCall(request).execute()

            if (!response.isSuccessful) throw IOException(
                String.format(
                    Locale.US,
                    "Unexpected code: %s message: %s",
                    response.code,
                    response.message
                )
            )

            // Reading the body drains it, which closes the response.
            response.body!!.string()

            // no response data needed
        } catch (e: IOException) {
        }
    }

    companion object {

        private const val TAG = "API_HS_User"
    }
}
