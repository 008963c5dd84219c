/*
 * Registers this installation's push token with the server's profile-device endpoint, using the
 * session id and CSRF value saved in the sync shared preferences. profileDeviceAdd makes the HTTP
 * post synchronously through an authorized OkHttp client traced by Firebase Performance, so
 * callers must run it off the main thread. It returns true when no session is stored or the post
 * succeeds, and false when the token is null or any exception occurs.
 */
package com.draronor.core.task

import android.content.Context
import android.content.SharedPreferences

import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.draronor.core.data.util.Installation
import com.draronor.core.net.HttpClient

import java.io.IOException
import java.lang.ref.WeakReference

import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import timber.log.Timber

class ProfileDeviceAddTask(
    context: Context,
    private val mNewToken: String?
) {

    private val mContext = WeakReference(context)

    fun profileDeviceAdd(): Boolean {
        val syncSharedPrefs: SharedPreferences = mContext.get()!!.getSharedPreferences("sync_file", Context.MODE_PRIVATE)
        val csrf = syncSharedPrefs.getString("csrf", "")
        val sessionId = syncSharedPrefs.getString("sessionid", "")
        val deviceId = Installation.getUUID(mContext.get()!!)

        // Both values must be non-empty; without a stored session nothing is sent and the method
        // reports true.
        val hasCSRFTokens: Boolean = !csrf.isNullOrEmpty() && !sessionId.isNullOrEmpty()

        try {
            if (hasCSRFTokens) {
                // A session with no token to send is reported as a failure.
                if (mNewToken == null) return false

                val formBody: RequestBody = FormBody.Builder()
                    .add("app_type", 2.toString())
                    .add("push_token", mNewToken)
                    .add("device_uid", deviceId)
                    .build()

                val request: Request = Request.Builder()
                    .url("https://v3.appserver.example/api/v2/profile/device/add")
                    .post(formBody)
                    .build()

                // The !! assertions rely on hasCSRFTokens, which already required both strings to
                // be non-empty.
                val client: OkHttpClient = HttpClient.getAuthorized(sessionId!!, csrf!!)
                val response: Response = FirebasePerfOkHttpClient.execute(client.newCall(request))
                // A non-2xx reply logs its body and throws, and the catch below turns that into
                // false, so the push flag is left unchanged.
                if (!response.isSuccessful) {
                    val mlg = response.body?.string()
                    Timber.e(if (mlg.isNullOrEmpty()) "no response" else mlg)
                    throw IOException("Unexpected code: " + response.code + " message: " + response.message)
                }
                // The flag is written only on the first success; later successes find it already
                // true and skip the write.
                if (!syncSharedPrefs.getBoolean("startup_feature_push", false)) {
                    val edit: SharedPreferences.Editor = syncSharedPrefs.edit()
                    edit.putBoolean("startup_feature_push", true)
                    edit.apply()
                }
            } else return true
        } catch (e: Exception) {
            Timber.d(e)
            return false
        }

        return true
    }
}
