/*
 * Syncs the hunt areas of the signed-in user. A companion fetcher downloads the raw list, and the
 * instance method parses it, saves the areas to the local database and records which remote ids
 * the user is now associated with. Areas the user still has pending locally are not overwritten by
 * the server copy, but their ids stay in the association list. A server error reporting an
 * unauthenticated user is passed to the application's authorization delegate. Failures are logged
 * and reported as null or false, never thrown.
 */
package com.draronor.core.service.intent.api

import android.content.Context
import android.database.sqlite.SQLiteDatabase

import androidx.core.app.JobIntentService

import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.draronor.core.DraronorApplication
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.model.HuntAreaModel
import com.draronor.core.data.orm.HuntAreaExtORM
import com.draronor.core.net.HSNetworkErrorException
import com.draronor.core.net.HttpClient

import java.net.SocketException
import java.net.UnknownHostException

import okhttp3.Request

import org.json.JSONObject

import timber.log.Timber

abstract class ApiHSHuntArea : JobIntentService() {

    companion object {
        private const val TAG = "API_HS_HuntArea"

        //
        // Get Hunt Areas
        //
        fun getHuntAreas(ctx: Context): String? {
            val preferences = ctx.getSharedPreferences("sync_file", Context.MODE_PRIVATE)
            val csrf = preferences.getString("csrf", "")!!
            val sessionID = preferences.getString("sessionid", "")!!

            try {
                val request: Request = Request.Builder()
                        .header("X-CSRFToken", csrf)
                        .url("https://v3.draronor.com/api/v2/huntareas?app_type=2&appversion=569")
                        .build()

                val response = FirebasePerfOkHttpClient.execute(HttpClient.getAuthorized(sessionID, csrf).newCall(request))
                if (!response.isSuccessful) throw HSNetworkErrorException(response.code, response.message)

                return response.body?.string()

            } catch (e: Exception) {
                when (e) {
                    is SocketException -> Timber.e(e, "Fetching Hunt Areas failed.")
                    is HSNetworkErrorException -> Timber.e(e, "Fetching Hunt Areas was unsuccessful.")
                    is UnknownHostException -> Timber.e(e, "Fetching Hunt Areas failed.")
                    else -> Timber.e(e, "Fetching Hunt Areas failed unexpectedly.")
                }
            }

            return null
        }
    }

    protected fun httpGetHuntAreas(): Boolean {
        var database: SQLiteDatabase? = null
        var rval = false

        val response = getHuntAreas(this)

        if (response.isNullOrEmpty()) {
            Timber.e("Response was null or empty")
        } else {
            try {
                val jResponse = JSONObject(response)
                val status = jResponse.getString("status")

                // An error status saves nothing and leaves the result false; only the
                // unauthenticated message also calls the delegate.
                if (status.equals("error", ignoreCase = true)) {
                    val message = jResponse.getString("message")

                    if (message.equals("user not authenticated", ignoreCase = true)) {
                        val applicationContext: DraronorApplication = (application as DraronorApplication)
                        applicationContext.authorizationDelegate.onServerUnauthorized()
                    }
                } else {
                    val sharedPreferences = getSharedPreferences("sync_file", MODE_PRIVATE)
                    // A missing user_id makes this throw; the outer catch logs it, and the result
                    // stays false.
                    val user_id: String = sharedPreferences.getString("user_id", null)!!
                    val huntareas = jResponse.getJSONArray("huntareas")

                    // IDs that we shouldn't override.
                    val pendingIds = ArrayList<String>()

                    // All IDs in this update.
                    val remoteIds = ArrayList<String>()

                    try {
                        database = DraroNorDB(this).writableDatabase

                        val huntAreaORM = HuntAreaExtORM(database)

                        huntAreaORM.getPendingFor(user_id)?.let {
                            it.forEach {
                                val pendingID = it.remoteID
                                // Blank, "null" and "0" ids count as having no remote counterpart,
                                // so they are not protected from overwrite.
                                if (!pendingID.isNullOrEmpty() && !pendingID.equals("null", ignoreCase = true)
                                     && !pendingID.equals("0")) {
                                    pendingIds.add(pendingID)
                                }
                            }
                        }

                        for (i in 0 until huntareas.length()) {
                            val hname = huntareas.getJSONObject(i)
                            val hunt = HuntAreaModel(hname)
                            // Example: with pending ids [12] and a server list of 12 and 15, only
                            // 15 is saved. remoteIds becomes [12, 15], then [12, 15, 12] once the
                            // pending ids are appended, so an id found in both lists appears
                            // twice.
                            if (!pendingIds.contains(hunt.remoteID)) {
                                huntAreaORM.save(hunt)
                            }
                            remoteIds.add(hunt.remoteID!!)
                        }

                        remoteIds.addAll(pendingIds)

                        // The associations are updated only after every server area has been
                        // handled; any exception before this point skips the update and leaves
                        // rval false.
                        huntAreaORM.latestAssociations(user_id, remoteIds)
                        rval = true
                    } catch (e: Exception) {
                        Timber.d(e)
                    } finally {
                        if (database != null && database.isOpen)
                            database.close()
                    }
                }
            } catch (e: Exception) {
                Timber.d(e)
            }
        }

        return rval
    }
}
