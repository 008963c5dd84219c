/*
 * Fetches one page of the signed-in profile's activity feed from the server and stores it in the
 * local database. doWork builds an HttpHsGetNewsFeed with the worker's context and requests offset
 * 0; its Boolean result is ignored, so the worker always reports success. httpGetNewsItems reads
 * the session cookie, CSRF token and profile id from the "sync_file" preferences and fetches up to
 * 25 items. It clears the profile's stored items when the server reports offset 0, saves each item
 * and records the server's total.
 */
package com.draronor.core.service.jobservice

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.model.NewsItemModel
import com.draronor.core.data.orm.NewsItemORM
import com.draronor.core.net.HSNetworkErrorException
import com.draronor.core.net.HttpClient
import java.lang.ref.WeakReference
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import timber.log.Timber

class NewsFeedWorker(val appContext: Context, val params: WorkerParameters) :
    CoroutineWorker(appContext, params) {

    override suspend fun doWork(): Result {
        HttpHsGetNewsFeed(appContext).getNewsItems()
        return Result.success()
    }

    companion object {
        const val TAG = "NewsFeedWorker"
    }

    // A weak reference to the context avoids leaking it.
    class HttpHsGetNewsFeed(context: Context) {
        private val mContext: WeakReference<Context> = WeakReference(context)

        /**
         * Always starts from the first page; for example, the request URL ends in
         * offset=0&limit=25.
         */
        fun getNewsItems(): Boolean {
            return httpGetNewsItems(0)
        }

        fun httpGetNewsItems(offset: Int): Boolean {
            // Get users info from shared prefs
            val pref = mContext.get()!!.getSharedPreferences("sync_file", Context.MODE_PRIVATE)
            val csrfToken = pref.getString("csrf", "")!!
            val cookie = pref.getString("sessionid", "")!!
            val profileId = pref.getString("profile_id", "")!!

            // Specify the url to request to
            val url = "https://app.example/api/v2/activity_items_limited?offset=" + offset + "&limit=25"

            var db: SQLiteDatabase? = null
            // Stays true unless the request, parsing or database write throws; any of those sets
            // it false.
            var wasSuccessful = true // Assume success
            try {
                val client: OkHttpClient = HttpClient.getAuthorized(cookie, csrfToken)

                val request = Request.Builder()
                    .url(url)
                    .build()

                val response = client.newCall(request).execute()
                // A non-2xx status becomes an HSNetworkErrorException carrying the code, message
                // and error body, which the outer catch logs as "was unsuccessful." before
                // returning false.
                if (!response.isSuccessful) {
                    val code:Int = response.code
                    val message:String = response.message
                    val body:String? = response.body?.string()
                    throw HSNetworkErrorException(code, "Message: $message | Body: $body")
                }
                // Create the response detail based on what we received
                val responseBody: String = response.body?.string() ?: ""
                // An absent body becomes an empty string, which JSONObject rejects with an
                // exception, sending control to the outer catch.
                val jsonResponse = JSONObject(responseBody)

                //Database stuff
                val meta = jsonResponse.getJSONObject("meta")
                val total: Long = meta.getLong("total")
                // This is the offset echoed in the response's meta, not the offset argument; only
                // when it is 0 is the profile's history cleared, so later pages add to the first.
                val offsetTotal: Int = meta.getInt("offset")
                //Success, so let's start to parse our data
                val jsonArray = jsonResponse.getJSONArray("items")
                try {
                    val dbHelper = DraroNorDB(mContext.get()!!)
                    db = dbHelper.writableDatabase
                    val newsItemORM = NewsItemORM(db)

                    if (offsetTotal == 0) {
                        newsItemORM.clearHistory(profileId)
                    }

                    // iterate through the json array and retrieve the JSONobject
                    for (i in 0 until jsonArray.length()) {
                        val newsItem = jsonArray.getJSONObject(i)
                        //deserialize object to model
                        val newsItemModel = NewsItemModel(newsItem)
                        newsItemORM.saveFor(profileId, newsItemModel)
                    }

                    //Update sync_file if total stored != total from server
                    val storedTotal = pref.getLong("news_feed_total_" + profileId, 0)
                    // The total is written only when it changed, and commit writes it
                    // synchronously before the method continues.
                    if (storedTotal != total) {
                        val editor = pref.edit()
                        editor.putLong("news_feed_total_" + profileId, total)
                        editor.commit()
                    }
                } catch (ex: Exception) {
                    // Parse and database errors here are logged and mark the result false but are
                    // not rethrown, so the outer catch and its log line are skipped.
                    Timber.e(ex, "Writing News Items to the database failed.")
                    wasSuccessful = false
                } finally {
                    val isDbOpen = (db != null) && db.isOpen // Short-circuit evaluation
                    if (isDbOpen) {
                        // Close the database
                        db!!.close()
                    }
                }
            } catch (ex: Exception) {
                wasSuccessful = false
                var message = "Fetching news feed"
                // Timeouts and unknown hosts log "failed.", HTTP errors log "was unsuccessful."
                // and anything else logs "failed unexpectedly.", each followed by the URL.
                if (ex is SocketTimeoutException || ex is UnknownHostException) {
                    message += " failed."
                } else if (ex is HSNetworkErrorException) {
                    message += " was unsuccessful."
                } else {
                    message += " failed unexpectedly."
                }

                Timber.e(ex, "$message | URL: $url.")
                // Return whether JSON was fetched and enqueued okay.
                return wasSuccessful
            } finally {
                // isOpen is checked so that a handle already closed by the inner finally is not
                // closed again.
                val isDbOpen = (db != null) && db.isOpen // Short-circuit evaluation
                if (isDbOpen) {
                    // Close the database
                    db!!.close()
                }
            }
            // Return whether JSON was fetched and enqueued okay.
            return wasSuccessful
        }

    }

}
