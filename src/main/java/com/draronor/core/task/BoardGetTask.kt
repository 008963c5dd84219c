/*
 * Loads bulletin-board messages for a hunt area: it downloads them into the local database, then
 * hands back a cursor over the stored top-level posts. doInBackground takes the session ID, CSRF
 * token and hunt-area ID from each Bundle and may publish the cached rows first. It then calls
 * httpGetBoardGet to save the messages and their authors, and publishes a fresh cursor from
 * fromDraroNorDB. onDeliverResult forwards each cursor to actionListener, if one is set.
 */
package com.draronor.core.task

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle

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

import timber.log.Timber

class BoardGetTask(context: Context) : RESTfulDataTask<Cursor?>(context) {
    var actionListener: OnActionListener? = null

    interface OnActionListener {
        fun onDeliverResult(data: Cursor?)
    }

    override fun onDeliverResult(data: Cursor?) {
        actionListener?.onDeliverResult(data)
    }

    override fun doInBackground(vararg params: Bundle?): Int {
        for (param in params) {
            // A Bundle missing any of the three keys is skipped without notice, and each valid
            // Bundle runs its own fetch-and-publish round.
            if (param != null && param.getString("sessionid") != null && param.getString("csrf") != null && param.getString("huntarea_id") != null) {
                val sessionID = param.getString("sessionid")
                val csrf = param.getString("csrf")
                val huntAreaRemoteID = param.getString("huntarea_id")
                // With "priorityLocal" set, the caller receives two cursors: the cached rows, then
                // the refreshed rows. The second publish happens even when the fetch failed, and
                // it then returns the same stored rows.
                if (param.getBoolean("priorityLocal")) {
                    publishProgress(fromDraroNorDB(huntAreaRemoteID!!)) // locals
                }
                httpGetBoardGet(huntAreaRemoteID!!, csrf!!, sessionID!!)
                publishProgress(fromDraroNorDB(huntAreaRemoteID)) // updated server results
            }
        }
        return 0
    }

    /**
     * Returns null when the context is gone, the ID is not numeric, or the query throws. The
     * readable database is not closed here because the returned cursor still reads from it.
     */
    private fun fromDraroNorDB(huntAreaRemoteID: String): Cursor? {
        var cursor: Cursor? = null
        try {
            val context = pContext.get()
            if (context != null) {
                val dbHelper = DraroNorDB(context)
                val db = dbHelper.readableDatabase
                val huntAreaID = huntAreaRemoteID.toLongOrNull()
                if (huntAreaID != null) {
                    val gbmorm = GBMessageORM(db)
                    // Selects only top-level posts, whose reply-to column is NULL or empty,
                    // ordered newest first. The hunt-area ID is written into the clause only after
                    // parsing to Long.
                    cursor = gbmorm.getCursorAll("${GBMessageORM.COL_HUNTAREA_ID} = $huntAreaID AND ( ${GBMessageORM.COL_REPLY_TO_ID} IS NULL OR ${GBMessageORM.COL_REPLY_TO_ID} = '' ) ORDER BY ${GBMessageORM.COL_DATE_POSTED} DESC")
                }
                return cursor
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
        return cursor
    }

    private fun httpGetBoardGet(huntAreaRemoteID: String, csrf: String, session_id: String): Boolean {
        if (huntAreaRemoteID.isNotEmpty()) {
            try {
                val request = Request.Builder()
                    .get()
                    .url("https://v3.outdoorapp.example/api/v2/board/get?huntarea_id=$huntAreaRemoteID")
                    .build()
                val response = FirebasePerfOkHttpClient.execute(HttpClient.getAuthorized(session_id, csrf).newCall(request))
                // A non-success status logs the error body and throws, and the outer catch turns
                // that into false.
                if (!response.isSuccessful) {
                    val responseBody = response.body
                    val responseError = if (responseBody != null) responseBody.string() else null
                    Timber.e(if (!responseError.isNullOrEmpty()) responseError else "no response")
                    throw IOException("Unexpected code: " + response.code + " message: " + response.message)
                }

                val responseBody = response.body
                val responseString = if (responseBody != null) responseBody.string() else null
                try {
                    val rootObj = JSONObject(responseString)
                    val messages = rootObj.getJSONArray("messages")
                    val context = pContext.get()
                    if (context != null) {
                        val dbHelper = DraroNorDB(context)
                        var db: SQLiteDatabase? = null
                        try {
                            db = dbHelper.writableDatabase
                            val gbmorm = GBMessageORM(db)
                            val pormp = ProfileORM(db)
                            // Each author profile is saved before its message. A database error
                            // stops the loop and is logged, yet the method still returns true,
                            // because only JSON errors lead to false.
                            for (i in 0 until messages.length()) {
                                val messageObj = messages.getJSONObject(i)
                                val messageModel = GBMessageModel(messageObj)
                                val profileObj = messageObj.getJSONObject("author")
                                pormp.save(ProfileModel(profileObj))
                                gbmorm.save(messageModel)
                            }
                        } catch (e: Exception) {
                            Timber.e(e)
                        } finally {
                            // Closes the writable connection whether or not saving succeeded.
                            if (db != null && db.isOpen) {
                                db.close()
                            }
                        }
                    }
                } catch (e: JSONException) {
                    Timber.e(e)
                    return false
                }
                return true
            } catch (e: IOException) {
                Timber.e(e)
            }
        }
        return false
    }
}
