/*
 * Sends a like toggle for one board message on a worker thread and reports whether it worked to
 * onPostExecuteCallback on the main thread. doInBackground reads the csrf and sessionid saved in
 * the "sync_file" preferences and passes them to taskToggleLike. That method posts the message id
 * with an authorized client and returns true only for a successful HTTP status.
 */
package com.draronor.core.task

import android.content.Context
import android.os.AsyncTask

import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.draronor.core.data.model.GBMessageModel
import com.draronor.core.net.HttpClient

import java.io.IOException
import java.lang.ref.WeakReference

import okhttp3.FormBody
import okhttp3.Request
import okhttp3.Response

import timber.log.Timber

class BoardToggleLike(context: Context) : AsyncTask<GBMessageModel, Void, Boolean>() {
    /**
     * Held weakly so the task does not keep the context alive; if it has been collected, no
     * request is sent and the result is false.
     */
    private val mContext = WeakReference(context)

    // Fails when invoked unless a callback has been assigned
    var onPostExecuteCallback: (Boolean) -> Boolean = { null!! }

    override fun onPostExecute(result: Boolean?) {
        super.onPostExecute(result)
        // A null result is passed on as false.
        onPostExecuteCallback(result == true)
    }

    override fun doInBackground(vararg params: GBMessageModel): Boolean {
        var success = false

        // Only the first model is used; any further arguments are ignored.
        params[0].let { post ->
            mContext.get()?.getSharedPreferences("sync_file", Context.MODE_PRIVATE)?.let { syncfile ->

                val csrf = syncfile.getString("csrf", "")!!
                // Keys that are missing give empty strings, which are still passed on to the
                // request.
                val sessionid = syncfile.getString("sessionid", "")!!

                success = taskToggleLike(csrf, sessionid, post)
            }
        }

        return success
    }

    private fun taskToggleLike(csrf: String, sessionid: String, post: GBMessageModel) : Boolean {

        try {
            val httpclient = HttpClient.getAuthorized(sessionid, csrf)

            val formBody = FormBody.Builder().add("message_id", post.id.toString()).build()

            val request = Request.Builder()
                    .url("https://v3.service.example/api/v2/board/toggle_like")
                    .post(formBody)
                    .build()

            val response: Response = FirebasePerfOkHttpClient.execute(httpclient.newCall(request))
            // Throwing here sends HTTP failures through the same catch as network errors, so both
            // end in false.
            if (!response.isSuccessful) {
                val text = response.body?.string()
                Timber.e(if (text.isNullOrEmpty()) "no response" else text)
                throw IOException("Unexpected code: ${response.code} message: ${response.message}")
            }

            return true
        }
        catch (ex: Exception) {
            Timber.e(ex)
        }

        return false
    }

}
