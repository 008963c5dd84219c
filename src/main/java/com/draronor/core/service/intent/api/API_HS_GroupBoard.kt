/*
 * Fetches the message board for one hunt area and stores each message together with its author
 * profile in the local database. The request uses the session id and CSRF token from the
 * "sync_file" preferences and throws on a non-success status. The method returns true once the
 * "messages" array parses, with database errors only printed.
 */
package com.draronor.core.service.intent.api

import android.database.sqlite.SQLiteDatabase
import androidx.core.app.JobIntentService
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.model.GBMessageModel
import com.draronor.core.data.model.ProfileModel
import com.draronor.core.data.orm.GBMessageORM
import com.draronor.core.data.orm.ProfileORM
import com.draronor.core.net.HttpClient
import java.io.IOException
import okhttp3.Request
import org.json.JSONException
import org.json.JSONObject

abstract class API_HS_GroupBoard : JobIntentService() {

    companion object {
        @Suppress("unused")
        private const val TAG = "API_HS_GroupBoard"
    }

    /**
     * Returns false when the id is empty, when the request fails, or when the response has no
     * "messages" array. Those IOException and JSONException cases are caught silently.
     */
    protected fun HTTP_GET_messages(huntarea_id: String?): Boolean {
        var result = false

        // Only an empty id is skipped; a null id is still requested
        if (huntarea_id == null || huntarea_id.isNotEmpty()) {

            try {
                val sp = getSharedPreferences("sync_file", MODE_PRIVATE)
                val csrfToken = sp.getString("csrf", "")!!
                val sessionId = sp.getString("sessionid", "")!!

                val request: Request = Request.Builder()
                    .get()
                    .url("https://v3.api-host.example/api/v2/board/get?huntarea_id=" + huntarea_id)
                    .build()

                val client = HttpClient.getAuthorized(sessionId, csrfToken).newCall(request)
                val response = FirebasePerfOkHttpClient.execute(client)
                if (!response.isSuccessful) {
                    throw IOException("Unexpected code: " + response.code + " message: " + response.message)
                }
                val response_body = response.body!!.string()

                try {
                    val json = JSONObject(response_body)
                    val messages = json.getJSONArray("messages")

                    val HSDB = DraroNorDB(this)
                    var db: SQLiteDatabase? = null
                    try {
                        db = HSDB.writableDatabase
                        val gbm = GBMessageORM(db)
                        // Both ORMs share the one open database handle, which is closed in the
                        // finally block below.
                        val abm = ProfileORM(db)
                        val len = messages.length()
                        for (i in 0 until len) {
                            val `object` = messages.getJSONObject(i)
                            val msg = GBMessageModel(`object`)
                            // The author is saved before the message it belongs to. A message
                            // without an "author" object throws inside this try, which ends the
                            // loop while keeping earlier rows and still returns true.
                            val author = `object`.getJSONObject("author")
                            abm.save(ProfileModel(author))
                            gbm.save(msg)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        if (db != null && db.isOpen) {
                            db.close()
                        }
                    }
                    // Reached even if the loop above stopped early on a database or JSON error.
                    result = true
                } catch (e: JSONException) {
                }
            } catch (e: IOException) {
            }
        }
        return result
    }
}
