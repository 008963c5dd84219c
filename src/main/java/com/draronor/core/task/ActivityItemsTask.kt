/*
 * Loads a profile's news-feed activity items. For each complete parameter bundle it may first
 * publish the cached feed, then fetches one page of PAGE_SIZE items and saves it to the local
 * database, and finally publishes a fresh cursor over the stored feed. The server's reported total
 * is kept in the "sync_file" preferences under a key for each profile. onDeliverResult passes the
 * cursors to the optional OnActionListener.
 */
package com.draronor.core.task

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.model.NewsItemModel
import com.draronor.core.data.orm.NewsItemORM
import com.draronor.core.net.HttpClient
import okhttp3.Request
import org.json.JSONObject
import timber.log.Timber
import java.io.IOException

class ActivityItemsTask(context: Context) : RESTfulDataTask<Cursor?>(context) {

    /**
     * When no listener is set, onDeliverResult drops the delivered cursor.
     */
    var actionListener: OnActionListener? = null

    override fun onDeliverResult(data: Cursor?) {
        actionListener?.onDeliverResult(data)
    }

    protected override fun doInBackground(vararg params: Bundle?): Int? {
        for (param in params){
            // Null bundles, and bundles missing any of the three keys, are skipped without any
            // message.
            if(param == null || param.containsKey("profile_id") == false ||
                param.containsKey("sessionid") == false ||
                param.containsKey("csrf") == false){
                continue
            }
            val profile_id = param.getString("profile_id")!!
            val csrf = param.getString("csrf")!!
            val sessionid = param.getString("sessionid")!!
            // A missing "priorityLocal" key reads as false, so cached rows are not published
            // before the fetch.
            val priorityLocal = param.getBoolean("priorityLocal")
            val offset = param.getInt("offset", 0)
            // The value is read as a Long and truncated to Int.
            val totalExpected = param.getLong("totalExpected", 0).toInt()

            if(priorityLocal) {
                publishProgress(fromDraroNorDB(profile_id, totalExpected))
            }

            // This method catches and logs its own errors, so the publish below still runs and
            // shows whatever the database holds.
            httpGetActivityItems(offset, profile_id, csrf, sessionid)

            publishProgress(fromDraroNorDB(profile_id, totalExpected))
        }
        // The return value is 0 whether or not any bundle was processed.
        return 0
    }

    private fun fromDraroNorDB(profile_id: String, totalExpected: Int): Cursor? {
        var cur: Cursor? = null
        var db: SQLiteDatabase? = null
        try {
            val dbRead = DraroNorDB(pContext.get()!!).readableDatabase
            cur = NewsItemORM(dbRead).newsFeedFor(profile_id)
            // The rows are marked as viewed only when the expected count exceeds the viewed count.
            // For example, 30 expected with 25 viewed gives 5, so every row in the cursor is
            // marked; 25 with 25 gives 0, so none are.
            if(totalExpected - NewsItemORM(dbRead).countViewed(profile_id) > 0) {
                db = DraroNorDB(pContext.get()!!).writableDatabase
                val ormTx = NewsItemORM(db)
                cur.moveToFirst()
                while (!cur.isAfterLast) {
                    ormTx.markAsViewedFor(profile_id, cur)
                    cur.moveToNext()
                }
                // The cursor is rewound after marking so that the receiver reads it from the first
                // row.
                cur.moveToFirst()
            }
        } catch (e: Exception) {
            // After an exception, cur may be null or may have been left partway through the
            // marking loop.
            Timber.d(e)
        } finally {
            // Only the writable connection is closed; the returned cursor still uses the readable one
            if (db != null && db.isOpen) {
                db.close()
            }
        }
        return cur
    }

    private fun httpGetActivityItems(offset :Int, profile_id :String, csrf :String, sessionid :String){
        try
        {
            // For example, offset 50 asks the server for up to 25 items starting at the fiftieth.
            val url = "https://v3.draronor.com/api/v2/activity_items_limited?offset=" + offset + "&limit=" + PAGE_SIZE
            val request = Request.Builder()
                .url(url)
                .build()

            val response = FirebasePerfOkHttpClient
                .execute(HttpClient
                    .getAuthorized(sessionid, csrf)
                    .newCall(request))

            if (!response.isSuccessful) {
                var result = response.body?.string()
                if(!result.isNullOrEmpty()) { } else { result = "no response" }
                Timber.e(result!!)
                // The outer catch handles this exception, so a failed request saves nothing and
                // changes no stored total.
                throw IOException("Unexpected code: " + response.code + " message: " + response.message)
            }

            // An empty body makes the JSONObject constructor throw, and the outer catch logs it.
            val result = response.body?.string() ?: ""

            // Response holds "meta" (total, offset) and an "items" array of news feed items
            val jsonObject = JSONObject(result)
            val meta: JSONObject = jsonObject.getJSONObject("meta")
            val total: Long = meta.getLong("total")
            val metaOffset: Int = meta.getInt("offset")
            val items = jsonObject.getJSONArray("items")

            var db: SQLiteDatabase? = null
            try {
                var item: JSONObject
                val context = pContext.get()
                if (context != null) {
                    db = DraroNorDB(context).writableDatabase
                    val newsFeedORM = NewsItemORM(db)

                    // Only the first page clears the profile's stored items, so pages at later
                    // offsets add to them.
                    if (metaOffset == 0) {
                        newsFeedORM.clearHistory(profile_id)
                    }

                    for (i in 0 until items.length()) {
                        item = items.getJSONObject(i)
                        newsFeedORM.saveFor(profile_id, NewsItemModel(item))
                    }
                }

                // The total is saved even if the context was gone above and no items were stored.
                val pContext2 = pContext.get()
                if (pContext2 != null) {
                    val _settings = pContext2.getSharedPreferences("sync_file", Context.MODE_PRIVATE)
                    if (_settings != null) {
                        val newsFeedTotal = _settings.getLong("news_feed_total_$profile_id", 0)
                        if(newsFeedTotal != total) {
                            // commit() writes synchronously and runs only when the stored total
                            // differs.
                            _settings.edit().putLong("news_feed_total_$profile_id", total).commit()
                        }
                    }
                }
            } catch (e: Exception) {
                Timber.e(e)
            } finally {
                if (db != null && db.isOpen()) {
                    db.close()
                }
            }
        }catch (e: Exception){
            Timber.e(e)
        }
    }

    companion object {
        /**
         * Sent as the "limit" query parameter of each request.
         */
        const val PAGE_SIZE = 25
    }

    interface OnActionListener {
        fun onDeliverResult(data: Cursor?)
    }

}
