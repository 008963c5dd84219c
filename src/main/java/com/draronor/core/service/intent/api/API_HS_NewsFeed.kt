/*
 * Fetches one page of the signed-in profile's activity feed from the backend and stores its items
 * in the local database. The session cookie, CSRF token and profile id come from the "sync_file"
 * shared preferences. The response's meta block supplies the total item count and the page offset.
 * A page whose reported offset is 0 first clears that profile's stored items, so paging upward
 * from offset 0 rebuilds the feed from scratch. Subclasses call the protected method and act on
 * its boolean result.
 */
package com.draronor.core.service.intent.api

import android.database.sqlite.SQLiteDatabase
import androidx.core.app.JobIntentService
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.model.NewsItemModel
import com.draronor.core.data.orm.NewsItemORM
import com.draronor.core.net.HttpClient
import java.io.IOException
import okhttp3.Request
import org.json.JSONObject

abstract class API_HS_NewsFeed : JobIntentService() {

    companion object {
        val TAG = "API_HS_NewsFeed"
        /**
         * Sent as the limit query parameter, so a caller paging by this size steps the offset 0,
         * 25, 50 and so on.
         */
        val PAGESIZE_GET_ACTIVITY_FEED = 25
    }

    /**
     * Returns true only when the page was fetched, parsed and fully saved; a non-2xx status,
     * malformed JSON or a database error all return false.
     */
    protected fun HTTP_GET_news_items(offset: Int): Boolean {
        val cache = getSharedPreferences("sync_file", MODE_PRIVATE)
        val link_csrf = cache.getString("csrf", "")!!
        val link_sessionid = cache.getString("sessionid", "")!!
        val profile_id = cache.getString("profile_id", "")!!
        var db: SQLiteDatabase? = null
        try {
            run {
                val url = "https://v3.app-backend.example/api/v2/activity_items_limited?offset=$offset&limit=$PAGESIZE_GET_ACTIVITY_FEED"

                val client = HttpClient.getAuthorized(link_sessionid, link_csrf)
                val request = Request.Builder()
                        .url(url)
                        .build()

                val response = FirebasePerfOkHttpClient.execute(client.newCall(request))
                if (!response.isSuccessful) throw IOException("Unexpected code: " + response.code + " message: " + response.message)
                // A missing body becomes "", which JSONObject rejects with an exception, so the
                // method returns false instead of saving an empty page.
                val json_response = response.body?.string() ?: ""
                val `object` = JSONObject(json_response)
                val meta = `object`.getJSONObject("meta")
                val total_news_items = meta.getLong("total")
                val offset_number = meta.getInt("offset")
                val news_feed = `object`.getJSONArray("items")
                try {
                    db = DraroNorDB(this).writableDatabase
                    val newsItemORM = NewsItemORM(db!!)
                    // Uses the offset the server reports, not the argument, to decide whether this
                    // is the first page and the old items must be wiped.
                    if (offset_number == 0) newsItemORM.clearHistory(profile_id)
                    val news_feed_length = news_feed.length()
                    for (i in 0 until news_feed_length) {
                        val i_news_item_object = news_feed.getJSONObject(i)
                        newsItemORM.saveFor(profile_id, NewsItemModel(i_news_item_object))
                    }
                    // The total is kept per profile under a key that includes the profile id, and
                    // is written synchronously only when it changed.
                    if (cache.getLong("news_feed_total_$profile_id", 0) != total_news_items) cache.edit().putLong("news_feed_total_$profile_id", total_news_items).commit()
                } catch (exception: Exception) {
                    // Returns false without recording to Crashlytics; the finally block still
                    // runs, and its isOpen check keeps it from closing the database twice.
                    if (db?.isOpen == true) db!!.close()
                    return false
                }
            }
        } catch (exception: Exception) {
            FirebaseCrashlytics.getInstance().recordException(exception)
            return false
        } finally {
            try {
                if (db?.isOpen == true) db!!.close()
            } catch (exception: Exception) {
                FirebaseCrashlytics.getInstance().recordException(exception)
            }
        }
        return true
    }

}
