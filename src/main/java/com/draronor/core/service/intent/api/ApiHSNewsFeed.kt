/*
 * Fetches one page of the profile's activity feed, stores its items in the local database and
 * keeps the server's reported item total in preferences. A page that the server says starts at
 * offset 0 replaces the stored history, while later pages are added to it. Any error is kept as a
 * single exception and logged once at the end, with a message chosen by its type.
 */
package com.draronor.core.service.intent.api

import android.database.sqlite.SQLiteDatabase

import androidx.core.app.JobIntentService

import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.model.NewsItemModel
import com.draronor.core.data.orm.NewsItemORM
import com.draronor.core.net.HSNetworkErrorException
import com.draronor.core.net.HttpClient

import java.net.SocketTimeoutException
import java.net.UnknownHostException

import okhttp3.Request

import org.json.JSONObject

import timber.log.Timber

abstract class ApiHSNewsFeed : JobIntentService() {

    companion object {
        /**
         * Example: offset 50 sends limit 25, which asks for the page after the first fifty items.
         */
        const val PAGE_SIZE_GET_ACTIVITY_FEED = 25
        const val TAG = "API_HS_NewsFeed"
    }

    protected fun httpGetNewsItems(offset: Int): Boolean {
        var rval = false
        val state = getSharedPreferences("sync_file", MODE_PRIVATE)
        var response = ""
        val csrf = state.getString("csrf", "")!!
        val sessionid = state.getString("sessionid", "")!!
        val profile_id = state.getString("profile_id", "")!!
        val endPoint = "https://v3.draronor.com/api/v2/activity_items_limited?offset=${offset}&limit=${PAGE_SIZE_GET_ACTIVITY_FEED}"
        var exception: Exception? = null

        try {
            val request: Request = Request.Builder()
                    .url(endPoint)
                    .build()

            val httpResponse = FirebasePerfOkHttpClient.execute(HttpClient.getAuthorized(sessionid, csrf).newCall(request))
            if (!httpResponse.isSuccessful) {
                throw HSNetworkErrorException(httpResponse.code, httpResponse.message)
            }

            // With no body the text stays empty, so JSONObject throws, and the method logs "failed
            // unexpectedly" and returns false.
            if (httpResponse.body != null) response = httpResponse.body!!.string()
            val jResponse = JSONObject(response)
            val jMeta = jResponse.getJSONObject("meta")
            val total = jMeta.getLong("total")
            val returnedOffset = jMeta.getInt("offset")
            val jItems = jResponse.getJSONArray("items")
            // This is set before the database step, so only a failure while storing, caught below,
            // turns it back to false.
            rval = true
            var database: SQLiteDatabase? = null

            try {
                database = DraroNorDB(this).writableDatabase
                val newsItemORM = NewsItemORM(database)
                /*
                * Only clear the history if the offset was 0.
                * */
                if (returnedOffset == 0) newsItemORM.clearHistory(profile_id)
                for (i in 0 until jItems.length()) {
                    val jItem = jItems.getJSONObject(i)
                    val item = NewsItemModel(jItem)
                    newsItemORM.saveFor(profile_id, item)
                }

                val lastTotal = state.getLong("news_feed_total_" + profile_id, 0)

                // commit writes synchronously. The key is per profile, for example
                // news_feed_total_42, and it is rewritten only when the total has changed.
                if (lastTotal != total) {
                    state.edit().putLong("news_feed_total_" + profile_id, total).commit()
                }

            } catch (e: Exception) {
                Timber.e(e, "Error saving news item to the database.")
                rval = false
            } finally {
                if (database != null && database.isOpen) database.close()
            }
        } catch (e: Exception) {
            rval = false
            exception = e
        }

        if (exception != null) {
            val message = when (exception) {
                is SocketTimeoutException, is UnknownHostException -> "Fetching news feed failed."
                is HSNetworkErrorException -> "Fetching news feed was unsuccessful."
                else -> "Fetching news feed failed unexpectedly."
            }

            Timber.e(exception, message)
        }

        return rval
    }
}
