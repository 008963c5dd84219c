/*
 * Fetches and caches a profile's pending hunt-area and friend requests, in a background task. For
 * each bundle that carries a profile id, session id and csrf token, doInBackground may first
 * publish the locally cached pending friend requests. It then calls httpGetUserRequests, which
 * downloads both request lists, rewrites the local tables and compares the number of incoming
 * requests with counts kept in shared preferences to decide whether to call
 * tryDisplayNotification. Last, it publishes a fresh cursor read back from the database.
 * onDeliverResult hands a cursor to the optional OnActionListener.
 */
package com.draronor.core.task

import android.content.Context
import android.content.res.Resources
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.model.HuntAreaRequestModel
import com.draronor.core.data.model.ProfileModel
import com.draronor.core.data.orm.HuntAreaRequestORM
import com.draronor.core.data.orm.ProfileORM
import com.draronor.core.net.HttpClient
import okhttp3.Request
import org.json.JSONObject
import timber.log.Timber
import java.io.IOException

class UserRequestsTask(context: Context) : RESTfulDataTask<Cursor?>(context) {
    /**
     * Passes the cursor on unchanged; when no listener is set, the result is ignored here.
     */
    override fun onDeliverResult(data: Cursor?) {
        if (actionListener != null) {
            actionListener!!.onDeliverResult(data)
        }
    }

    /**
     * Set by the caller to receive cursors; null means delivered results are dropped.
     */
    var actionListener: OnActionListener? = null

    interface OnActionListener {
        fun onDeliverResult(data: Cursor?)
    }

    /**
     * Bundles are handled one at a time in order; a null bundle, or one missing any of the three
     * keys, is skipped silently, and the return value is 0 whatever happened.
     */
    override fun doInBackground(vararg params: Bundle?): Int {
        var i = 0
        val len = params.size
        while (i < len) {
            val extras = params[i]
            if (extras != null) {
                if (extras.containsKey("profile_id")
                    && extras.containsKey("sessionid")
                    && extras.containsKey("csrf")
                ) {
                    // A key that is present but maps to null falls back to an empty string rather
                    // than skipping the bundle.
                    val profileId = extras.getString("profile_id") ?: ""
                    val csrf_token = extras.getString("csrf") ?: ""
                    val sessionid = extras.getString("sessionid") ?: ""

                    // pull values from DB if requested
                    if (extras.getBoolean("priorityLocal", true)) {
                        // priorityLocal defaults to true, so a bundle normally yields two
                        // publishes: cached rows before the network call and refreshed rows after
                        // it; passing false leaves only the second.
                        publishProgress(fromDraroNorDB(profileId))
                    }

                    // fetch values from server
                    httpGetUserRequests(profileId, csrf_token, sessionid)

                    // deliver the refreshed values from DB
                    publishProgress(fromDraroNorDB(profileId))
                }
            }
            i++
        }
        return 0
    }

    /**
     * Builds a new DraroNorDB helper for each call and returns its pending friend requests cursor
     * without closing the database, because the cursor still reads from it; null comes back if the
     * context is gone or any exception is thrown.
     */
    private fun fromDraroNorDB(profile_id: String): Cursor? {
        var result: Cursor? = null
        val ctx = pContext!!.get()
        if (ctx != null) {
            try {
                val draroNorDB = DraroNorDB(ctx)
                val db = draroNorDB.readableDatabase
                val profileORM = ProfileORM(db)
                result = profileORM.getPendingFriendRequests(profile_id)
            } catch (x: Exception) {
                Timber.d(x)
            }
        }
        return result
    }

    /**
     * Returns true on every path, including failures, which are only logged. The two inner try
     * blocks catch their own errors, so a bad hunt-area section does not stop the friend section.
     * The outer catch covers the network call, non-success codes and top-level JSON parsing.
     */
    private fun httpGetUserRequests(
        profile_id: String,
        csrf_token: String,
        sessionid: String
    ): Boolean {
        var db: SQLiteDatabase? = null
        try {
            val client = HttpClient.getAuthorized(sessionid, csrf_token)
            val request: Request = Request.Builder()
                .url("https://v3.app-backend.example/api/v2/user/requests")
                .build()
            val response = FirebasePerfOkHttpClient.execute(client.newCall(request))
            // A non-success response logs its error body and then throws; the outer catch ends the
            // method before any table or preference is touched.
            if (!response.isSuccessful) {
                val eBody = response.body?.string()
                Timber.e(if (eBody.isNullOrEmpty()) "no response" else eBody)
                throw IOException("Unexpected code: " + response.code + " message: " + response.message)
            }
            // A missing body also ends the method early, leaving the database and stored counts as
            // they were.
            val body = response.body ?: return true
            val bodyString = body.string()
            if (bodyString == null) {
                return true
            }
            val jsonObject = JSONObject(bodyString)
            val ctx = pContext!!.get()
            val mDraroNorDB = DraroNorDB(ctx!!)
            // Without a "requests" object this throws, and nothing is written.
            val requests = jsonObject.getJSONObject("requests")
            var pendingHuntareaRequests = 0
            var pendingFriendRequests = 0

            // HuntArea Request Notification
            try {
                // Both arrays are read before clearMapping, so a missing key aborts the section
                // before any existing mappings are deleted.
                val requestsToMe = requests.getJSONObject("to").getJSONArray("me")
                val requestsFromMe = requests.getJSONObject("from").getJSONArray("me")
                db = mDraroNorDB.writableDatabase
                val huntAreaRequestORM = HuntAreaRequestORM(db)
                huntAreaRequestORM.clearMapping(
                    profile_id
                )

                // These are the requests we need to privately share with
                for (j in 0 until requestsToMe.length()) {
                    val requestToMe = requestsToMe.getJSONObject(j)
                    val imsf = HuntAreaRequestModel(requestToMe)
                    huntAreaRequestORM.save(imsf)
                    // The argument order carries the direction: incoming maps the other profile to
                    // this one, and outgoing reverses it. Only incoming requests are counted.
                    huntAreaRequestORM.map(imsf.id!!, imsf.profileId!!, profile_id)
                    ++pendingHuntareaRequests
                }

                // These are the requests we have sent to be shared with
                for (j in 0 until requestsFromMe.length()) {
                    val requestToMe = requestsFromMe.getJSONObject(j)
                    val imsf = HuntAreaRequestModel(requestToMe)
                    huntAreaRequestORM.save(imsf)
                    huntAreaRequestORM.map(imsf.id!!, profile_id, imsf.profileId!!)
                }
            } catch (x: Exception) {
                Timber.e(x)
            } finally {

                // close the db connection
                if (db != null && db.isOpen()) {
                    db.close()
                }
            }

            // Friend Request Notification
            try {
                val requestsToMe = requests.getJSONObject("to").getJSONArray("friend")
                val requestsFromMe = requests.getJSONObject("from").getJSONArray("friend")
                db = mDraroNorDB.writableDatabase
                val profileORM = ProfileORM(db)
                // The snapshot is taken before the clear so only new requesters are counted.
                // Example: previously {A, B}, server sends {B, C}, count is 1. contains relies on
                // ProfileModel equality.
                val previousValues: List<ProfileModel> =
                    profileORM.getPendingFriends(profile_id)?.filterNotNull().orEmpty()
                profileORM.clearPendingFriendRequests(profile_id)

                // These are the friend requests sent to us
                var j = 0
                val len = requestsToMe.length()
                while (j < len) {
                    val requestToMe: JSONObject = requestsToMe.getJSONObject(j)
                    val jsonFriend: JSONObject = requestToMe.getJSONObject("profile_from")
                    val friend = ProfileModel(jsonFriend)
                    if (!previousValues.contains(friend)) {
                        ++pendingFriendRequests
                    }
                    profileORM.save(friend)
                    // A missing expiration throws, which abandons the remaining entries of this
                    // section; the catch below logs it.
                    val expiration = requestToMe.getString("expiration")
                    profileORM.insertPendingRequest(profile_id, friend, expiration)
                    j++
                }

                // These are the friend requests we have sent
                var j1 = 0
                val len1 = requestsFromMe.length()
                while (j1 < len1) {
                    val requestToMe: JSONObject = requestsFromMe.getJSONObject(j1)
                    val jsonFriend: JSONObject = requestToMe.getJSONObject("profile_to")
                    val friend = ProfileModel(jsonFriend)
                    profileORM.save(friend)
                    val expiration = requestToMe.getString("expiration")
                    profileORM.insertRequestSent(profile_id, friend, expiration)
                    j1++
                }
            } catch (x: Exception) {
                Timber.e(x)
            } finally {

                // close the db connection
                if (db != null && db.isOpen()) {
                    db.close()
                }
            }
            // If a section failed partway, its count covers only the entries handled before the
            // failure.
            val pContext = pContext!!.get()
            if (pContext != null) {
                val prefs = pContext.getSharedPreferences(
                    "httpGetUserRequests",
                    Context.MODE_PRIVATE
                )
                val _pending_huntarea_requests = prefs.getInt("pending_huntarea_requests", 0)
                val _pending_friend_requests = prefs.getInt("pending_friend_requests", 0)
                // Any change in either count triggers the call, including a drop. Example: stored
                // (2, 1), new (2, 0) calls tryDisplayNotification.
                if (_pending_huntarea_requests != pendingHuntareaRequests || _pending_friend_requests != pendingFriendRequests) {

                    // display a notification
                    val resources = pContext.resources
                    val theme = pContext.theme
                    tryDisplayNotification(
                        pContext,
                        resources,
                        theme,
                        pendingHuntareaRequests,
                        pendingFriendRequests
                    )
                }
                // The new counts are saved whether or not a notification was attempted, so an
                // unchanged result on the next run does not trigger it again.
                val editor = prefs.edit()
                editor.putInt("pending_huntarea_requests", pendingHuntareaRequests)
                editor.putInt("pending_friend_requests", pendingFriendRequests)
                editor.apply()
            }
        } catch (x: Exception) {
            Timber.e(x)
        }
        return true
    }

    /**
     * The body is empty, so calling it currently has no effect.
     */
    private fun tryDisplayNotification(
        context: Context,
        resources: Resources,
        theme: Resources.Theme,
        huntareaRequests: Int,
        friendRequests: Int
    ) {
    }


    companion object {
        private const val TAG = "httpGetUserRequests"
    }
}
