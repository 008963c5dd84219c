/*
 * Background task that posts a profile id to the friend-cancel endpoint, authorised with the
 * session and CSRF values kept in the "sync_file" preferences. The caller assigns
 * onPostExecuteCallback and runs execute with the id. The background step yields true only for a
 * successful response. It yields false if the context has been collected, the id is null or not
 * positive, the server answers with an error, or an exception is thrown.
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

class UserFriendCancelTask(context: Context) : AsyncTask<Long?, Void?, Boolean>() {
    /**
     * Left unset, this default throws IllegalStateException when the task finishes; the callback's
     * return value is never used.
     */
    var onPostExecuteCallback: (success: Boolean) -> Boolean = { _ -> checkNotNull(null) }
    /**
     * A weak reference, so a finished screen can be collected while the request runs.
     */
    private val mContext: WeakReference<Context?>

    init {
        mContext = WeakReference<Context?>(context)
    }

    override fun onPostExecute(success: Boolean?) {
        super.onPostExecute(success)
        // A null result is passed on as false.
        this.onPostExecuteCallback(success ?: false)
    }

    override fun doInBackground(vararg params: Long?): Boolean {
        // get a local reference to the context
        val context = mContext.get() ?: return false
        val syncSharedPrefs =
            context.getSharedPreferences("sync_file", Context.MODE_PRIVATE) ?: return false
        val profileId = params[0]
        // Missing keys fall back to empty strings, which are still sent to the client.
        val csrfToken = syncSharedPrefs.getString("csrf", "")!!
        val sessionId = syncSharedPrefs.getString("sessionid", "")!!
        // Ids of zero or below, such as 0, end the task with false before any request.
        if (profileId == null || profileId <= 0) {
            return false
        }

        try {
            val client = HttpClient.getAuthorized(sessionId, csrfToken)
            val body = FormBody.Builder().add("profile_id", profileId.toString()).build()

            val request: Request =
                Request.Builder().url("https://v3.service.example/api/v2/user/friend/cancel").post(body)
                    .build()
            val response = FirebasePerfOkHttpClient.execute(client.newCall(request))
            if (!response.isSuccessful) {
                // The error body is read only for logging, and "no response" is logged when it is
                // empty.
                val errorMessage = response.body?.string()
                Timber.e(
                    if (errorMessage.isNullOrEmpty()) "no response" else errorMessage
                )
                // Rethrown as IOException so the catch below logs it and returns false.
                throw IOException("Unexpected code: " + response.code + " message: " + response.message)
            }
            return true
        } catch (e: Exception) {
            Timber.e(e)
            return false
        }
    }
}
