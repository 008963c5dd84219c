/*
 * Loads a user's friend list, optionally showing the cached copy first and then refreshing it from
 * the server. Each Bundle carries profile_id, sessionid and csrf. For each one the task may
 * publish the local cursor, fetches the server list, replaces the stored friends for that profile,
 * and publishes a fresh cursor. onDeliverResult forwards delivered cursors to actionListener when
 * one is set.
 */
package com.draronor.core.task

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.model.ProfileModel
import com.draronor.core.data.orm.ProfileORM
import com.draronor.core.net.HttpClient
import java.io.IOException
import okhttp3.Request
import org.json.JSONObject
import timber.log.Timber

class UserFriendsTask(context: Context) : RESTfulDataTask<Cursor?>(context) {

    /**
     * Does nothing when no listener is set.
     */
    override fun onDeliverResult(data: Cursor?) {
        actionListener?.onDeliverResult(data)
    }
    var actionListener: OnActionListener? = null

    override fun doInBackground(vararg params: Bundle?): Int? {

        for(bDatum in params){
            if(bDatum == null){
                continue
            }
            // A Bundle missing any of the three keys is skipped, and the remaining Bundles are
            // still processed.
            if(!(bDatum.containsKey("profile_id")) || !(bDatum.containsKey("sessionid")) || !bDatum.containsKey("csrf")){
                continue
            }

            val profile_id = bDatum.getString("profile_id", "")!!
            val csrf = bDatum.getString("csrf", "")!!
            val sessionid = bDatum.getString("sessionid", "")!!

            // getBoolean returns false when the key is absent. When the flag is set, the listener
            // can get data twice: the cached list first, then the refreshed one.
            if(bDatum.getBoolean("priorityLocal")) {
                publishProgress(fromDraroNorDB(profile_id))
            }

            // connect to the API and retrieve the latest version
            httpGetUserFriends(profile_id, csrf, sessionid)


            // Published even when the refresh failed, so the listener still receives whatever the
            // database holds.
            publishProgress(fromDraroNorDB(profile_id))
        }
        // Always 0, whatever happened for each Bundle.
        return 0
    }

    private fun fromDraroNorDB(profile_id: String): Cursor? {

        try {
            // A collected context or a database error yields null, which is then published in
            // place of a cursor.
            val localContext = pContext.get()
            if (localContext != null) {
                val db = DraroNorDB(localContext).readableDatabase
                val draroNorORM = ProfileORM(db)
                return draroNorORM.getFriendsOf(profile_id)
            }
        } catch (e: Exception) {
            Timber.e(e)
        }

        return null
    }

    private fun httpGetUserFriends(profile_id: String, csrf: String, sessionid: String): Boolean {
        var success = false
        try {
            val client = HttpClient.getAuthorized(sessionid, csrf)
            // The request carries no profile id; profile_id is only used as the key for the local
            // rows.
            val request = Request.Builder().url("https://api.service-host.example/api/v2/user/friends").build()

            val response = client.newCall(request).execute()

            if(!response.isSuccessful){
                val responseString = response.body?.string()
                Timber.e(if (responseString.isNullOrEmpty()) "no response" else responseString)
                throw IOException("Unexpected code: " + response.code + " message: " + response.message)
            }

            val body = response.body
            // Expects an object with a "friends" array. A missing key or a malformed body throws
            // before clearFriends runs, so the stored list stays as it was.
            val friendsObj = JSONObject(body?.string())
            val friends = friendsObj.getJSONArray("friends")

            var db: SQLiteDatabase? = null
            try {
                val localContext = pContext.get()
                if (localContext != null) {
                    db = DraroNorDB(localContext).writableDatabase
                    val draroNorORM = ProfileORM(db!!)
                    // Existing rows are removed first, so the stored list is replaced rather than
                    // merged with the server's.
                    draroNorORM.clearFriends(profile_id)

                    val length = friends.length()
                    for (i in 0..<length) {
                        val profile = ProfileModel(friends.getJSONObject(i))
                        draroNorORM.saveFriend(profile_id, profile)
                    }
                }
            } catch (e: Exception) {
                throw e
            } finally {
                // Runs also when clearing or saving throws, and closes only a database that is
                // still open.
                if(db!=null && db.isOpen)
                    db.close()
            }
            success = true
        } catch (e: Exception) {
            Timber.e(e)
        }
        // doInBackground ignores this value and publishes from the database either way.
        return success
    }

    interface OnActionListener{
        fun onDeliverResult(data: Cursor?);
    }

}
