/*
 * Fetches hunt area members and the signed-in user's pending requests from the server and replaces
 * the matching local database rows with them. Both helpers read the session id and CSRF token from
 * the "sync_file" preferences and run an authorized GET through the performance-monitored OkHttp
 * call. A non-success status becomes an HSNetworkErrorException, which the outer catch logs. Each
 * database section opens its own writable connection, clears the old rows before inserting the new
 * ones, and closes the connection in a finally block. Errors are logged rather than rethrown, and
 * each helper reports the outcome only as a Boolean.
 */
package com.draronor.core.service.intent.api

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.core.app.JobIntentService
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.model.HuntAreaRequestModel
import com.draronor.core.data.model.ProfileModel
import com.draronor.core.data.orm.HuntAreaRequestORM
import com.draronor.core.data.orm.ProfileORM
import com.draronor.core.net.HSNetworkErrorException
import com.draronor.core.net.HttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Abstract, so a concrete JobIntentService subclass supplies the work handling and calls these
 * protected helpers, which execute their HTTP calls synchronously.
 */
abstract class ApiHSPermissions : JobIntentService() {
    protected fun httpGetMembers(huntareaRemoteId: String): Boolean {
        // The remote id is inserted into the path as given, so "42" yields
        // .../huntarea/42/members; no URL encoding is applied here.
        val url = String.format("https://api.example/api/v2/huntarea/%s/members", huntareaRemoteId)
        try {
            val prefs = getSharedPreferences("sync_file", Context.MODE_PRIVATE)
            // Missing keys fall back to the empty string rather than stopping the call at this
            // point.
            val csrf = prefs.getString("csrf", "")!!
            val sessionId = prefs.getString("sessionid", "")!!
            Timber.d(TAG, url)
            val client = HttpClient.getAuthorized(sessionId, csrf)

            val response = FirebasePerfOkHttpClient.execute(
                client.newCall(
                    Request.Builder()
                        .url(url)
                        .build()
                )
            )
            // Reading the body for the message consumes it, and the thrown exception jumps to the
            // outer catch, which returns false.
            if (!response.isSuccessful) {
                throw HSNetworkErrorException(
                    response.code,
                    "Message: ${response.message} " +
                            "| Body: ${response.body?.string()}"
                )
            }
            // A response body can be read only once, so it is kept as a string for parsing.
            val body = response.body!!.string()
            try {
                // Only a malformed body or a missing top-level "members" array reaches the
                // JSONException catch and returns false. Parse errors inside the loop are caught
                // by the inner Exception handler instead, so the method still returns true.
                val jsonMembers = JSONObject(body).getJSONArray("members")
                var dbio: SQLiteDatabase? = null
                try {
                    val dbHelper = DraroNorDB(this)
                    dbio = dbHelper.writableDatabase
                    val ormProfile = ProfileORM(dbio)
                    // Existing members for this hunt area are removed before the loop, and no
                    // transaction is opened here. If element 3 of 10 fails, the loop stops there
                    // and elements 4 to 9 are not saved.
                    ormProfile.clearMembers(huntareaRemoteId)
                    for (i in 0 until jsonMembers.length()) {
                        val jsonMember = jsonMembers.getJSONObject(i)
                        val profile = ProfileModel(jsonMember)
                        // A member object without "rank" throws here and ends the loop for the
                        // remaining members.
                        val rank = jsonMember.getString("rank")
                        ormProfile.saveMember(huntareaRemoteId, profile, rank)
                    }
                } catch (e: Exception) {
                    Timber.e(e, "Unable to save member info to the database.")
                } finally {
                    // The null check covers a failure in DraroNorDB or writableDatabase before
                    // dbio was assigned.
                    if (dbio != null && dbio.isOpen) {
                        dbio.close()
                    }
                }

            } catch (e: JSONException) {
                Timber.e(e, "Failed parsing response from fetching members.")
                return false
            }
            return true
        } catch (e: Exception) {
            // Timeouts and unknown hosts mean no response arrived, while HSNetworkErrorException
            // means the server answered with a non-success status.
            val message = when (e) {
                is SocketTimeoutException, is UnknownHostException -> "Fetching members failed."
                is HSNetworkErrorException -> "Fetching members was unsuccessful."
                else -> "Fetching members failed unexpectedly."
            }
            Timber.e(e, message)
        }
        return false
    }

    protected fun httpGetRequests(): Boolean {
        // Only a rejected response reports false; other failures still report true
        var result = true
        try {
            val prefs = getSharedPreferences("sync_file", Context.MODE_PRIVATE)
            val csrf = prefs.getString("csrf", "")!!
            val sessionId = prefs.getString("sessionid", "")!!
            val profileId = prefs.getString("profile_id", "")!!
            val client = HttpClient.getAuthorized(sessionId, csrf)

            val response = FirebasePerfOkHttpClient.execute(
                client.newCall(
                    Request.Builder()
                        .url("https://api.example/api/v2/user/requests")
                        .build()
                )
            )
            // Setting result before throwing is what lets the outer catch return false for this
            // case only.
            if (!response.isSuccessful) {
                result = false
                throw HSNetworkErrorException(
                    response.code,
                    "Message: ${response.message} " +
                            "| Body: ${response.body?.string()}"
                )
            }
            val body = response.body!!.string()
            val jsonServerResponse = JSONObject(body)
            val dbHelper = DraroNorDB(this)
            // A response without a "requests" object throws here, outside the section handlers.
            // The outer catch logs it and returns true, because result is still true.
            val jsonRequests = jsonServerResponse.getJSONObject("requests")
            var dbio: SQLiteDatabase? = null
            // The invite and friend sections have separate try blocks, so a failure in one is
            // logged and the other still runs.
            try {
                // Parse Hunt Area Invites Section
                val jsonHuntAreaInvitesToArray: JSONArray =
                    jsonRequests.getJSONObject("to")
                        .getJSONArray("me")
                val jsonHuntAreaInvitesFromArray: JSONArray =
                    jsonRequests.getJSONObject("from")
                        .getJSONArray("me")
                // Both arrays are read before the database is opened, so a missing "to" or "from"
                // key skips the clear and leaves the old mappings in place.
                dbio = dbHelper.writableDatabase
                val ormHuntAreaRequests = HuntAreaRequestORM(dbio)
                ormHuntAreaRequests.clearMapping(profileId)
                for (i in 0 until jsonHuntAreaInvitesToArray.length()) {
                    val jsonHuntAreaRequest =
                        jsonHuntAreaInvitesToArray.getJSONObject(i)
                    val model = HuntAreaRequestModel(jsonHuntAreaRequest)
                    ormHuntAreaRequests.save(model)
                    // The to-me loop passes the request's profile id second and the user's id
                    // third, and the from-me loop below passes them in the reverse order. Either
                    // !! throws if the request JSON lacked an id, which ends this section.
                    ormHuntAreaRequests.map(model.id!!, model.profileId!!, profileId)
                }
                for (i in 0 until jsonHuntAreaInvitesFromArray.length()) {
                    val jsonHuntAreaRequest =
                        jsonHuntAreaInvitesFromArray.getJSONObject(i)
                    val model = HuntAreaRequestModel(jsonHuntAreaRequest)
                    ormHuntAreaRequests.save(model)
                    ormHuntAreaRequests.map(model.id!!, profileId, model.profileId!!)
                }
            } catch (e: Exception) {
                Timber.e(e, "Error processing Hunt Area invites.")
            } finally {
                if (dbio != null && dbio.isOpen) dbio.close()
            }

            try {
                // Parse Friend Requests Section
                val jsonFriendRequestsToArray: JSONArray =
                    jsonRequests.getJSONObject("to")
                        .getJSONArray("friend")
                val jsonFriendRequestsFromArray: JSONArray =
                    jsonRequests.getJSONObject("from")
                        .getJSONArray("friend")
                // The first section already closed its connection, so a fresh writable database is
                // taken from the same helper.
                dbio = dbHelper.writableDatabase
                val ormProfiles = ProfileORM(dbio)
                // This is read before clearPendingFriendRequests, so it holds the rows from before
                // this sync.
                val listPendingFriends = ormProfiles.getPendingFriends(profileId)
                ormProfiles.clearPendingFriendRequests(profileId)
                for (i in 0 until jsonFriendRequestsToArray.length()) {
                    val jsonFriendRequest =
                        jsonFriendRequestsToArray.getJSONObject(i)
                    val jsonProfileFrom =
                        jsonFriendRequest.getJSONObject("profile_from")
                    val profile = ProfileModel(jsonProfileFrom)
                    listPendingFriends?.contains(profile)
                    // The profile is saved before the request row that refers to it.
                    ormProfiles.save(profile)
                    val expiration = jsonFriendRequest.getString("expiration")
                    ormProfiles.insertPendingRequest(profileId, profile, expiration)
                }
                for (i in 0 until jsonFriendRequestsFromArray.length()) {
                    val jsonFriendRequest =
                        jsonFriendRequestsFromArray.getJSONObject(i)
                    val jsonProfileFrom = jsonFriendRequest.getJSONObject("profile_to")
                    val profile = ProfileModel(jsonProfileFrom)
                    ormProfiles.save(profile)
                    val expiration = jsonFriendRequest.getString("expiration")
                    ormProfiles.insertRequestSent(profileId, profile, expiration)
                }
            } catch (e: Exception) {
                Timber.e(e, "Error processing friend requests.")
            } finally {
                if (dbio != null && dbio.isOpen) dbio.close()
            }

            // This is reached even when either section logged an error, since those exceptions
            // never leave their own catch blocks.
            notificationStrategy()
            return true
        } catch (e: Exception) {
            val message = when (e) {
                is SocketTimeoutException, is UnknownHostException -> "Fetching user requests failed."
                is HSNetworkErrorException -> "Fetching user requests was unsuccessful."
                else -> "Fetching user requests failed unexpectedly."
            }
            Timber.e(e, message)
            // A body that is not valid JSON fails in the JSONObject constructor and also lands
            // here with result still true.
            return result
        }
    }

    private fun notificationStrategy() {}

    companion object {
        private const val TAG = "API_HS_Permissions"
    }
}
