/*
 * Syncs the signed-in user's friend data between the server and the local SQLite database, and can
 * post a friend-request notification. Both HTTP methods read the session id, CSRF token and
 * profile id from the "sync_file" preferences. Each one then makes a blocking call through the
 * authorized client and throws on a non-success status. It parses a "friends" JSON array and
 * writes each entry through an ORM on a writable database that is closed in a finally block. The
 * GET replaces the stored friend list, while the POST uploads the current position and appends the
 * friend locations that come back.
 */
package com.draronor.core.service.intent.api

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.graphics.BitmapFactory
import android.media.RingtoneManager
import androidx.core.app.JobIntentService
import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import androidx.core.content.res.ResourcesCompat
import com.google.android.gms.maps.model.LatLng
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.draronor.core.R
import com.draronor.core.activity.FriendActivity
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.model.FriendLocLogModel
import com.draronor.core.data.model.ProfileModel
import com.draronor.core.data.orm.FriendLocLogORM
import com.draronor.core.data.orm.ProfileORM
import com.draronor.core.net.HttpClient
import java.io.IOException
import java.util.Locale
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONException
import org.json.JSONObject

/**
 * The protected methods block on network I/O. JobIntentService runs onHandleWork on a background
 * thread, where such calls do not stall the UI.
 */
abstract class API_HS_Friends : JobIntentService() {
    companion object {
        @Suppress("unused")
        private const val TAG = "API_HS_Friends"
        /**
         * Posting under one fixed id means a newer friend-request notification replaces the shown
         * one instead of stacking beside it.
         */
        val NOTIFICATION_ID = 47103413
    }

    @Suppress("DEPRECATION")
    private fun NOTIFY_new_friend_requests(newFriendRequests: Int) {
        val fr = Intent(this, FriendActivity::class.java)
        // Tells FriendActivity it was opened from a friend-request notification.
        fr.putExtra(FriendActivity.FROM_FRIEND_REQUEST, true)
        val resultPendingIntent: PendingIntent
        val stackBuilder = TaskStackBuilder.create(this)
        // Adding the declared parent stack makes Back from FriendActivity go to its parent rather
        // than leaving the app.
        stackBuilder.addParentStack(FriendActivity::class.java)
        stackBuilder.addNextIntent(fr)
        // FLAG_UPDATE_CURRENT with request code 0 reuses any existing matching PendingIntent but
        // replaces its extras with these.
        resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)!!

        val icon = BitmapFactory.decodeResource(
            resources,
            R.mipmap.ic_launcher
        )

        // On Android 8 and later the "social" channel must already be registered, or the
        // notification is not shown. The vibration pattern waits 0 ms, then buzzes three times for
        // 250 ms with 100 ms gaps. The lights blink 250 ms on and 500 ms off.
        val builder: NotificationCompat.Builder =
            NotificationCompat.Builder(this, "social")
                .setContentTitle(resources.getString(R.string.app_name))
                .setTicker("You have new Friend Requests!")
                .setContentText(
                    String.format(
                        Locale.US,
                        "You have %s new friend request%s!",
                        newFriendRequests,
                        if (newFriendRequests > 1) "s" else ""
                    )
                ).setSmallIcon(R.drawable.notification_draronor_icon)
                .setLights(
                    ResourcesCompat.getColor(
                        resources,
                        R.color.terrastride_accent,
                        theme
                    ), 250, 500
                ).setContentIntent(resultPendingIntent).setNumber(newFriendRequests)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setVibrate(longArrayOf(0, 250, 100, 250, 100, 250))
                .setColor(
                    ResourcesCompat.getColor(
                        resources,
                        R.color.terrastride_accent,
                        theme
                    )
                )
                .setSound(
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                ).setLargeIcon(icon)
        val notification = builder.build()
        val notifyer = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Exceptions from the notification manager are caught here, so a failed post does not
        // reach the caller.
        try {
            notifyer.notify(NOTIFICATION_ID, notification)
        } catch (e: Exception) {
        }
    }

    /**
     * Returns true only after every friend in the response is saved. An IOException or
     * JSONException is recorded to Crashlytics and yields false, while other exception types
     * propagate to the caller.
     */
    protected fun HTTP_GET_friends(): Boolean {
        var result = false

        try {

            // The non-null defaults keep the !! below from failing when a key has never been
            // stored.
            val sp = getSharedPreferences("sync_file", MODE_PRIVATE)
            val csrfToken = sp.getString("csrf", "")!!
            val sessionId = sp.getString("sessionid", "")!!
            val myProfileID = sp.getString("profile_id", "")!!

            val client = HttpClient.getAuthorized(sessionId, csrfToken).newCall(
                Request.Builder()
                    .url("https://v3.api-host.example/api/v2/user/friends")
                    .build()
            )

            // Runs the call synchronously through the Firebase Performance wrapper, which records
            // its timing.
            val response = FirebasePerfOkHttpClient.execute(client)

            if (!response.isSuccessful) {
                throw IOException("Unexpected code: " + response.code + " message: " + response.message)
            }

            // string() reads and closes the body, so it can be consumed only once.
            val response_body = response.body!!.string()

            val json = JSONObject(response_body)
            val friends = json.getJSONArray("friends")

            val HSDB = DraroNorDB(this)
            var db: SQLiteDatabase? = null
            try {
                db = HSDB.writableDatabase
                val abm = ProfileORM(db)

                // Clearing before saving makes the stored list mirror the response, so an empty
                // array leaves the profile with no friends.
                abm.clearFriends(myProfileID)
                val len = friends.length()
                for (i in 0 until len) {
                    val `object` = friends.getJSONObject(i)
                    val friend = ProfileModel(`object`)
                    abm.saveFriend(myProfileID, friend)
                }

            } finally {
                if (db != null && db.isOpen) {
                    db.close()
                }
            }

            // Only reached once the whole array has been written without an exception.
            result = true
        } catch (e: IOException) {
            FirebaseCrashlytics.getInstance().recordException(e)
        } catch (e: JSONException) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
        return result
    }

    /**
     * Uploads the current position and stores the friend positions returned. Returns true once the
     * response JSON parses, even when the database writes fail, because the inner catch absorbs
     * those errors.
     */
    protected fun HTTP_POST_friend_locations(myLocation: LatLng): Boolean {
        var result = false

        try {

            val sp = getSharedPreferences("sync_file", MODE_PRIVATE)
            val csrfToken = sp.getString("csrf", "")!!
            val sessionId = sp.getString("sessionid", "")!!
            val myProfileID = sp.getString("profile_id", "")!!

            val mediaType: MediaType = "application/x-www-form-urlencoded".toMediaType()
            // Form body built by string concatenation; for example, profile "42" at 60.5, 10.25
            // sends "profile_id=42&lat=60.5&lon=10.25". Kotlin's Double-to-string always uses a
            // dot, whatever the device locale.
            val body: RequestBody = ("profile_id=" + myProfileID
                    + "&lat=" + myLocation.latitude
                    + "&lon=" + myLocation.longitude).toRequestBody(mediaType)

            val client = HttpClient.getAuthorized(sessionId, csrfToken).newCall(
                Request.Builder()
                    .url("https://v3.api-host.example/api/v2/locator")
                    .post(body)
                    .build()
            )

            val response = FirebasePerfOkHttpClient.execute(client)

            if (!response.isSuccessful) {
                throw IOException("Unexpected code: " + response.code + " message: " + response.message)
            }
            val response_body = response.body!!.string()

            try {
                val json = JSONObject(response_body)
                val friends = json.getJSONArray("friends")
                var db: SQLiteDatabase? = null

                val h = DraroNorDB(this)
                try {
                    db = h.writableDatabase
                    // Entries are only added through save and nothing is cleared, so each call
                    // appends to the location log.
                    val fl = FriendLocLogORM(db)
                    val len = friends.length()
                    for (i in 0 until len) {
                        val `ob` = friends.getJSONObject(i)
                        fl.save(FriendLocLogModel(ob))
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    if (db != null && db.isOpen)
                        db.close()
                }
                // Set after a parsed "friends" array, regardless of how many rows were stored.
                result = true
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        } catch (e: IOException) {
            e.printStackTrace()
        }
        return result
    }
}
