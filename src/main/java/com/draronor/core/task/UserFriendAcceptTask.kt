/*
 * Background task that posts a profile id to the friend-accept endpoint, using the session id and
 * CSRF token stored in the "sync_file" preferences. The caller sets onPostExecuteCallback and then
 * calls execute with the id. doInBackground returns false for a collected context, a null or
 * non-positive id, a non-success response or any exception. onPostExecute passes that result to
 * the callback.
 */
package com.draronor.core.task

import android.content.Context
import android.os.AsyncTask
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.draronor.core.net.HttpClient
import java.io.IOException
import java.lang.ref.WeakReference
import okhttp3.FormBody
import okhttp3.Request
import timber.log.Timber

class UserFriendAcceptTask(context: Context) : AsyncTask<Long?, Void?, Boolean>() {
    /**
     * The default throws IllegalStateException through checkNotNull(null), so a real callback is
     * assigned before execute; its Boolean return value is ignored.
     */
    var onPostExecuteCallback: (success: Boolean) -> Boolean = { _ -> checkNotNull(null) }
    /**
     * Held weakly so the task does not keep the context alive; once it is collected, the request
     * is skipped and false is returned.
     */
    private val mContext: WeakReference<Context?> = WeakReference(context)

    override fun onPostExecute(success: Boolean?) {
        super.onPostExecute(success)
        this.onPostExecuteCallback(success ?: false)
    }

    override fun doInBackground(vararg params: Long?): Boolean {
        // get a local reference to the context
        val context: Context = mContext.get() ?: return false
        val sync_sharedPrefs =
            context.getSharedPreferences("sync_file", Context.MODE_PRIVATE) ?: return false
        // Only the first argument is read.
        val profileId = params[0]
        val csrf_token = sync_sharedPrefs.getString("csrf", "")!!
        val sessionid = sync_sharedPrefs.getString("sessionid", "")!!
        // Example: an id of 0 or -5 returns false without a network call.
        if (profileId == null || profileId <= 0) {
            return false
        }

        try {
            val client = HttpClient.getAuthorized(sessionid, csrf_token)
            val body = FormBody.Builder().add("profile_id", profileId.toString()).build()

            val request: Request =
                Request.Builder().url("https://v3.service.example/api/v2/user/friend/accept").post(body)
                    .build()
            // The Firebase Performance wrapper runs the call synchronously and records its timing.
            val response = FirebasePerfOkHttpClient.execute(client.newCall(request))
            if (!response.isSuccessful) {
                val errorMessage = response.body?.string()
                Timber.e(
                    if (errorMessage.isNullOrEmpty()) "no response" else errorMessage
                )
                // Throwing here routes a non-success response into the catch below, which logs it
                // and returns false.
                throw IOException("Unexpected code: " + response.code + " message: " + response.message)
            }
            return true
        } catch (e: Exception) {
            Timber.e(e)
            return false
        }
    }
}
