/*
 * Fetches the current profile's friend list and posts the device location to the friend locator,
 * then writes the server's JSON replies into the local SQLite database. Both methods read the csrf
 * token, session id and profile id from the "sync_file" preferences and make a blocking,
 * authorized OkHttp call timed through Firebase Performance. They then open a writable database
 * and close it in a finally block. They report the outcome as a Boolean and do not throw network
 * or JSON errors, so a subclass service can call them from its background work.
 */
package com.draronor.core.service.intent.api

import android.database.sqlite.SQLiteDatabase

import androidx.core.app.JobIntentService

import com.google.android.gms.maps.model.LatLng
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.model.FriendLocLogModel
import com.draronor.core.data.model.ProfileModel
import com.draronor.core.data.orm.FriendLocLogORM
import com.draronor.core.data.orm.ProfileORM
import com.draronor.core.net.HttpClient

import java.io.IOException

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

/**
 * Abstract, so a subclass supplies the JobIntentService work handling; the helpers here use the
 * service only as a Context for preferences and the database.
 */
abstract class ApiHSFriends : JobIntentService() {

    companion object {
        private const val TAG = "API_HS_Friends"
    }

    /**
     * Replaces the stored friend list of the current profile with the server's list. Returns false
     * for an IOException or a JSONException; database errors reach the caller.
     */
    protected fun httpGetFriends(): Boolean {
        try {
            val state = getSharedPreferences("sync_file", MODE_PRIVATE)
            // A missing key falls back to an empty string, and the request is still sent.
            val csrf = state.getString("csrf", "")!!
            val sessionID = state.getString("sessionid", "")!!
            val profileID = state.getString("profile_id", "")!!

            val request = Request.Builder()
                    .url("https://v3.draronor.com/api/v2/user/friends")
                    .build()

            // execute blocks until the response arrives, so these helpers must run off the main
            // thread.
            val response = FirebasePerfOkHttpClient.execute(HttpClient.getAuthorized(sessionID, csrf).newCall(request))

            // A non-2xx status becomes an IOException so that it lands in the outer catch and the
            // method returns false.
            if (!response.isSuccessful) {
                throw IOException("Unexpected code: ${response.code} message: ${response.message}")
            } else {
                val jResponse = JSONObject(response.body!!.string())
                val friends = jResponse.getJSONArray("friends")

                var database: SQLiteDatabase? = null
                try {
                    database = DraroNorDB(this).writableDatabase
                    val profileORM = ProfileORM(database)
                    // clearFriends runs before any saveFriend, so the stored list is built only
                    // from this response; an empty array leaves no friends saved for the profile.
                    profileORM.clearFriends(profileID)
                    for (i in 0 until friends.length()) {
                        val friendJson = friends.getJSONObject(i)
                        val friendModel = ProfileModel(friendJson)
                        profileORM.saveFriend(profileID, friendModel)
                    }
                    return true
                } catch (e: Exception) {
                    throw e
                } finally {
                    if (database != null && database.isOpen) {
                        database.close()
                    }
                }
            }
        } catch (e: IOException) {
            Timber.e(e)
        } catch (e: JSONException) {
            Timber.e(e)
        }

        return false
    }

    protected fun httpPostFriendsLocator(myLocation: LatLng): Boolean {
        try {
            val state = getSharedPreferences("sync_file", MODE_PRIVATE)
            val csrf = state.getString("csrf", "")!!
            val sessionID = state.getString("sessionid", "")!!
            val profileID = state.getString("profile_id", "")!!

            val mediaType: MediaType = "application/x-www-form-urlencoded".toMediaType()
            // Form body example: profile 42 at latitude 59.91 and longitude 10.75 gives
            // profile_id=42&lat=59.91&lon=10.75.
            val body: RequestBody = RequestBody.create(mediaType,
                    "profile_id=$profileID&lat=${myLocation.latitude}&lon=${myLocation.longitude}")

            val request = Request.Builder()
                    .url("https://v3.draronor.com/api/v2/locator")
                    .post(body)
                    .build()

            val response = FirebasePerfOkHttpClient.execute(HttpClient.getAuthorized(sessionID, csrf).newCall(request))

            if (!response.isSuccessful) {
                throw IOException("Unexpected code: ${response.code} message: ${response.message}")
            } else {
                val responseText = response.body!!.string()
                try {
                    val jResponse = JSONObject(responseText)
                    val friendsLoc = jResponse.getJSONArray("friends")

                    var database: SQLiteDatabase? = null
                    try {
                        database = DraroNorDB(this).writableDatabase
                        val friendLocLogORM = FriendLocLogORM(database)
                        for (i in 0 until friendsLoc.length()) {
                            val friendJSON = friendsLoc.getJSONObject(i)
                            friendLocLogORM.save(FriendLocLogModel(friendJSON))
                        }
                    } catch (e: Exception) {
                        Timber.d(e)
                    } finally {
                        if (database != null && database.isOpen) {
                            database.close()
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

        return false
    }
}
