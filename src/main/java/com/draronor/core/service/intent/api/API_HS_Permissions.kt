/*
 * Syncs hunt-area membership, pending hunt-area requests and pending friend requests from the
 * backend into the local database. Both methods read session credentials from the "sync_file"
 * preferences and issue one authorized GET. They then clear the relevant local rows before
 * rewriting them from the JSON, so each run replaces the previous snapshot. HTTP_GET_requests
 * handles hunt-area requests and friend requests in two separate database sessions, so a failure
 * in one section leaves the other section's writes in place. The counts it gathers go to
 * NOTIFICATION_strategy.
 */
package com.draronor.core.service.intent.api

import android.database.sqlite.SQLiteDatabase
import android.util.Log
import androidx.core.app.JobIntentService
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.model.HuntAreaRequestModel
import com.draronor.core.data.model.ProfileModel
import com.draronor.core.data.orm.HuntAreaRequestORM
import com.draronor.core.data.orm.ProfileORM
import com.draronor.core.net.HttpClient
import java.io.IOException
import okhttp3.Request
import org.json.JSONException
import org.json.JSONObject

abstract class API_HS_Permissions : JobIntentService() {

    private fun NOTIFICATION_strategy(huntareaRequests: Int, friendRequests: Int) {
        // Does nothing; no notification is posted for pending requests.
    }

    /**
     * Replaces the stored member list of one hunt area with the server's. Returns true once the
     * JSON parses and has a "members" array, even if a database or field error stops the loop part
     * way; that error is only printed. An unsuccessful status or unparsable JSON returns false.
     */
    protected fun HTTP_GET_members(huntarea_remote_id: String): Boolean {
        try {
            val cache = getSharedPreferences("sync_file", MODE_PRIVATE)
            val link_csrf = cache.getString("csrf", "")!!
            val link_sessionid = cache.getString("sessionid", "")!!

            val client = HttpClient.getAuthorized(link_sessionid, link_csrf)
            val requestUrl = String.format("https://v3.app-backend.example/api/v2/huntarea/%s/members", huntarea_remote_id)
            Log.d(TAG, requestUrl);
            val request = Request.Builder()
                    .url(requestUrl)
                    .build()

            val response = FirebasePerfOkHttpClient.execute(client.newCall(request))
            // The thrown IOException is caught by the outer handler, which prints it, and the
            // method returns false.
            if (!response.isSuccessful)
                throw IOException("Unexpected code: " + response.code + " message: " + response.message)

            val json_response = response.body!!.string()
            try {
                val `object` = JSONObject(json_response)
                val jsonArrayMembers = `object`.getJSONArray("members")

                var db: SQLiteDatabase? = null
                try {
                    db = DraroNorDB(this).writableDatabase

                    val profileORM = ProfileORM(db)
                    // Clearing first drops members no longer listed on the server; the loop then
                    // re-adds each member with its "rank" string.
                    profileORM.clearMembers(huntarea_remote_id)
                    val lengthOfMembers = jsonArrayMembers.length()
                    for (i in 0 until lengthOfMembers) {
                        val iObject = jsonArrayMembers.getJSONObject(i)
                        val member = ProfileModel(iObject)
                        val rank = iObject.getString("rank")
                        profileORM.saveMember(huntarea_remote_id, member, rank)
                    }
                } catch (exception: Exception) {
                    exception.printStackTrace()
                } finally {
                    if (db?.isOpen == true) db!!.close()
                }
                return true
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Rebuilds the current profile's request tables. Returns false only on an unsuccessful HTTP
     * status, after recording it; an IOException is recorded and still leads to true.
     */
    protected fun HTTP_GET_requests(): Boolean {
        // Only incoming requests are counted: hunt-area requests to me and friend requests from
        // profiles not already pending.
        var huntarea_requests = 0
        var friend_requests = 0

        val cache = getSharedPreferences("sync_file", MODE_PRIVATE)
        val link_csrf = cache.getString("csrf", "")!!
        val link_sessionid = cache.getString("sessionid", "")!!
        val profile_id = cache.getString("profile_id", "")!!

        try {
            val client = HttpClient.getAuthorized(link_sessionid, link_csrf)
            val request = Request.Builder()
                    .url("https://v3.app-backend.example/api/v2/user/requests")
                    .build()

            val response = FirebasePerfOkHttpClient.execute(client.newCall(request))
            if (!response.isSuccessful) {
                FirebaseCrashlytics.getInstance().recordException(IOException("Unexpected code: " + response.code + " message: " + response.message))
                return false
            }

            val response_string = response.body!!.string()
            val `object` = JSONObject(response_string)
            val draroNorDB = DraroNorDB(this)
            // "requests" holds "to" and "from" objects, each with a "me" array for hunt-area
            // requests and a "friend" array; each section reads its own pair.
            val jsonObjectRequests = `object`.getJSONObject("requests")

            var db: SQLiteDatabase? = null
            try {
                val jsonArrayRequestHuntAreasToMe = jsonObjectRequests
                        .getJSONObject("to")
                        .getJSONArray("me")
                val jsonArrayRequestHuntAreasFromMe = jsonObjectRequests
                        .getJSONObject("from")
                        .getJSONArray("me")

                db = draroNorDB.writableDatabase

                val huntAreaRequestORM = HuntAreaRequestORM(db)
                // Drops this profile's old mappings so requests withdrawn on the server disappear
                // locally.
                huntAreaRequestORM.clearMapping(profile_id)
                var lengthOfHuntAreaRequestsToMe = jsonArrayRequestHuntAreasToMe.length()
                var i = 0
                while (i < lengthOfHuntAreaRequestsToMe) {
                    val huntAreaRequestObject = jsonArrayRequestHuntAreasToMe.getJSONObject(i)
                    val huntAreaRequestModel = HuntAreaRequestModel(huntAreaRequestObject)
                    huntAreaRequestORM.save(huntAreaRequestModel)
                    // A request without id or profileId throws here after it was already saved,
                    // ending this section; rows written earlier stay.
                    val huntarea_request_id = huntAreaRequestModel.id!!
                    val huntarea_id = huntAreaRequestModel.profileId!!
                    // For incoming requests the request's profileId fills the hunt-area slot and
                    // the current profile the last slot.
                    huntAreaRequestORM.map(huntarea_request_id, huntarea_id, profile_id)
                    huntarea_requests++
                    i++
                }

                val lengthOfHuntAreaRequestsFromMe = jsonArrayRequestHuntAreasFromMe.length()
                i = 0
                while (i < lengthOfHuntAreaRequestsFromMe) {
                    val huntAreaRequestObject = jsonArrayRequestHuntAreasFromMe.getJSONObject(i)
                    val huntAreaRequestModel = HuntAreaRequestModel(huntAreaRequestObject)
                    huntAreaRequestORM.save(huntAreaRequestModel)
                    val huntarea_to_id = huntAreaRequestModel.id!!
                    val huntarea_from_id = huntAreaRequestModel.profileId!!
                    // Outgoing requests reverse the last two arguments compared with incoming
                    // ones: the current profile goes in the middle slot and the request's
                    // profileId last.
                    huntAreaRequestORM.map(huntarea_to_id, profile_id, huntarea_from_id)
                    i++
                }
            } catch (exception: Exception) {
                FirebaseCrashlytics.getInstance().recordException(exception)
            } finally {
                // Closed here because the friend section opens a fresh connection from the same
                // helper.
                if (db?.isOpen == true) db?.close()
            }

            try {
                val jsonArrayRequestFriendsToMe = jsonObjectRequests.getJSONObject("to").getJSONArray("friend")
                val jsonArrayRequestFriendsFromMe = jsonObjectRequests.getJSONObject("from").getJSONArray("friend")

                db = draroNorDB.writableDatabase

                val profileORM = ProfileORM(db)
                // Snapshot taken before the clear, so it still holds the previous pending list.
                // With A already pending and the server listing A and B, friend_requests rises by
                // 1.
                val currentFriends = profileORM.getPendingFriends(profile_id)
                profileORM.clearPendingFriendRequests(profile_id)

                val friendToMeLength = jsonArrayRequestFriendsToMe.length()
                for (i in 0 until friendToMeLength) {
                    val friendRequestObject = jsonArrayRequestFriendsToMe.getJSONObject(i)
                    val iProfileObject = friendRequestObject.getJSONObject("profile_from")
                    val fromProfileModel = ProfileModel(iProfileObject)
                    // A null snapshot counts as nothing pending, so every sender is counted;
                    // membership depends on contains() on the returned collection.
                    if (currentFriends?.contains(fromProfileModel) != true)
                        friend_requests++
                    profileORM.save(fromProfileModel)
                    val expiration = friendRequestObject.getString("expiration")
                    // The expiration string is stored as received, without parsing.
                    profileORM.insertPendingRequest(profile_id, fromProfileModel, expiration)
                }

                val friendFromMeLength = jsonArrayRequestFriendsFromMe.length()
                for (i in 0 until friendFromMeLength) {
                    val friendRequestObject = jsonArrayRequestFriendsFromMe.getJSONObject(i)
                    val iProfileObject = friendRequestObject.getJSONObject("profile_to")
                    val toProfileModel = ProfileModel(iProfileObject)
                    profileORM.save(toProfileModel)
                    val remote_expiration = friendRequestObject.getString("expiration")
                    // Outgoing friend requests are stored but never counted.
                    profileORM.insertRequestSent(profile_id, toProfileModel, remote_expiration)
                }
            } catch (exception: Exception) {
                FirebaseCrashlytics.getInstance().recordException(exception)
            } finally {
                if (db?.isOpen == true) db?.close()
            }

            // Receives the counts even when one section failed, in which case that section
            // contributes only what it counted before the failure.
            NOTIFICATION_strategy(huntarea_requests, friend_requests)
            return true
        } catch (exception: IOException) {
            FirebaseCrashlytics.getInstance().recordException(exception)
        }

        return true
    }

    companion object {
        private val TAG = "API_HS_Permissions"

        val CHANNEL_ID = "draronor_social"
        val NOTIFICATION_ID = 47103413
    }
}
