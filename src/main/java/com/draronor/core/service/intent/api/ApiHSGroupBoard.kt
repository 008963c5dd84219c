/*
 * Downloads the group board messages for one hunt area and stores each message together with its
 * author profile in the local database. The request is authorized from the csrf token and session
 * id in the "sync_file" preferences and runs synchronously. The database is closed in a finally
 * block before the Boolean result is returned.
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

import timber.log.Timber

abstract class ApiHSGroupBoard : JobIntentService() {

    protected fun httpGetMessage(huntarea_id: String?): Boolean {
        // An empty hunt area id returns false without sending any request.
        if (huntarea_id == null || huntarea_id.isNotEmpty()) {
            try {
                val sharedPreferences = getSharedPreferences("sync_file", MODE_PRIVATE)
                val csrf = sharedPreferences.getString("csrf", "")!!
                val sessionid = sharedPreferences.getString("sessionid", "")!!

                val request = Request.Builder()
                        .get()
                        .url("https://v3.draronor.com/api/v2/board/get?huntarea_id=${huntarea_id}")
                        .build()

                // This is a blocking call timed through Firebase Performance; a non-2xx status is
                // turned into an IOException below and ends in false.
                val response = FirebasePerfOkHttpClient.execute(HttpClient.getAuthorized(sessionid, csrf).newCall(request))

                if (!response.isSuccessful) {
                    throw IOException("Unexpected code: ${response.code} message: ${response.message}")
                } else {
                    val responseText = response.body!!.string()
                    try {
                        val jResponse = JSONObject(responseText)
                        // A body that is not a JSON object, or one with no messages array, is the
                        // only parse failure that makes this method return false.
                        val messages = jResponse.getJSONArray("messages")

                        val database = DraroNorDB(this)
                        var objDb: SQLiteDatabase? = null
                        try {
                            objDb = database.writableDatabase
                            val gbMessageORM = GBMessageORM(objDb)
                            val profileORM = ProfileORM(objDb)

                            for (i in 0 until messages.length()) {
                                val messageJson = messages.getJSONObject(i)

                                val gbMessage = GBMessageModel(messageJson)
                                // The author is saved before the message, so each message is
                                // written only after its author profile.
                                val profileJson = messageJson.getJSONObject("author")
                                val profile = ProfileModel(profileJson)
                                profileORM.save(profile)
                                gbMessageORM.save(gbMessage)
                            }
                        } catch (e: Exception) {
                            Timber.d(e)
                        } finally {
                            if (objDb != null && objDb.isOpen) {
                                objDb.close()
                            }
                        }
                        return true
                    } catch (e: JSONException) {
                        Timber.d(e)
                    }
                }
            } catch (e: IOException) {
                Timber.d(e)
            }
        }

        return false
    }
}
