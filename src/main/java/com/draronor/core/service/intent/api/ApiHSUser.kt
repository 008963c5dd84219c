/*
 * Provides two authorized REST helpers for background job services: a user search that caches its
 * results in the local database, and a parcel click report. Both read the session id and CSRF
 * token from the "sync_file" shared preferences and pass them to HttpClient.getAuthorized, falling
 * back to empty strings when they are missing. Requests run synchronously through
 * FirebasePerfOkHttpClient.execute, so they must not be called on the main thread. Non-2xx replies
 * become IOExceptions, which are logged with Timber and never rethrown.
 */
package com.draronor.core.service.intent.api

import android.database.sqlite.SQLiteDatabase

import androidx.core.app.JobIntentService

import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.model.ProfileModel
import com.draronor.core.data.orm.ProfileORM
import com.draronor.core.data.util.Installation
import com.draronor.core.net.HttpClient

import java.io.IOException
import java.net.URLEncoder
import java.util.Locale

import okhttp3.FormBody
import okhttp3.Request
import okhttp3.Response

import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

/**
 * Abstract class with common function calls for interacting with REST calls
 */
abstract class ApiHSUser : JobIntentService() {
    /**
     * User Search API call
     *
     * @param query search query
     * @return boolean, true if successful
     */
    protected fun httpGetUserSearch(query: String): Boolean {
        // Becomes true only once the body parses as JSON with a "results" array; database errors
        // after that point do not reset it.
        var isSuccess = false
        var response: Response? = null
        val sharedPrefs = this.getSharedPreferences("sync_file", MODE_PRIVATE)
        val csrfToken = sharedPrefs.getString("csrf", "")!!
        val sessionId = sharedPrefs.getString("sessionid", "")!!
        try {
            // The query is URL-encoded as UTF-8, so "elk hunt" is sent as "elk+hunt".
            val request = Request.Builder()
                .url(
                    String.format(
                        Locale.US,
                        "https://v3.outdoors-app.example/api/v2/user/search?query=%s",
                        URLEncoder.encode(query, "UTF-8")
                    )
                )
                .build()
            response = FirebasePerfOkHttpClient.execute(
                HttpClient.getAuthorized(sessionId, csrfToken).newCall(request)
            )
            // Turning a bad status into an IOException sends it to the outer catch, so the method
            // returns false just as for a network failure.
            if (!response.isSuccessful) throw IOException(
                String.format(
                    Locale.US,
                    "Unexpected code: %s message: %s",
                    response.code,
                    response.message
                )
            )
            // The body can be read only once, so the string is kept for parsing.
            val responseString = response.body!!.string()
            try {
                val responseJson = JSONObject(responseString)
                // A missing or non-array "results" throws JSONException, which skips the database
                // step and leaves isSuccess false.
                val resultsArray = responseJson.getJSONArray("results")
                var dbWrite: SQLiteDatabase? = null
                try {
                    dbWrite = DraroNorDB(this).writableDatabase
                    val objectProfileWrite = ProfileORM(dbWrite)
                    // Rows for this query are removed before inserting, so repeat searches replace
                    // the cached results instead of adding to them. An empty array therefore
                    // leaves no rows but still counts as success.
                    objectProfileWrite.clearSearchResults(query)
                    val resultsLength = resultsArray.length()
                    for (i in 0 until resultsLength) {
                        val curItem = resultsArray.getJSONObject(i)
                        objectProfileWrite.saveSearchResult(
                            query,
                            ProfileModel(curItem)
                        )
                    }
                } catch (error: Exception) {
                    // A failure part way through the loop is only logged; rows already saved stay
                    // in the database.
                    Timber.d(error)
                } finally {
                    // The database is closed only if it was opened, because opening it can be the
                    // step that failed.
                    if (null != dbWrite && dbWrite.isOpen) dbWrite.close()
                }
                // Success means the reply parsed, not that every profile was stored.
                isSuccess = true
            } catch (e: JSONException) {
                Timber.d(e)
            }
        } catch (e: IOException) {
            Timber.d(e)
        }
        return isSuccess
    }

    /**
     * Send Parcel Click API call
     *
     * @param clickSource click source
     */
    protected fun httpPostParcelInfoClick(clickSource: String) {
        val sharedPrefs = this.getSharedPreferences("sync_file", MODE_PRIVATE)
        try {
            val csrfToken = sharedPrefs.getString("csrf", "")!!
            val sessionId = sharedPrefs.getString("sessionid", "")!!
            val client = HttpClient.getAuthorized(sessionId, csrfToken)
            // The installation UUID, the stored user email (empty if unset) and the caller's
            // source are sent together as form fields.
            val formBody = FormBody.Builder()
                .add("device_id", Installation.getUUID(this))
                .add(
                    "email",
                    sharedPrefs.getString("user_email", "")!!
                )
                .add("src", clickSource)
                .build()
            val request = Request.Builder()
                .url("https://v3.outdoors-app.example/api/v2/parcel_click")
                .post(formBody)
                .build()
            val response = FirebasePerfOkHttpClient.execute(client.newCall(request))
            // Nothing is returned, so a rejected click is visible only in the log.
            if (!response.isSuccessful) throw IOException(
                String.format(
                    Locale.US,
                    "Unexpected code: %s message: %s",
                    response.code,
                    response.message
                )
            )
        } catch (e: IOException) {
            Timber.d(e)
        }
    }
}
