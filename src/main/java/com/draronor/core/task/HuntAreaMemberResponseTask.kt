/*
 * Accepts or cancels a hunt area membership request for an email on a worker thread and reports
 * the outcome to an optional listener. The didAccept flag picks the endpoint. doInBackground
 * returns null on success or an error message on failure. onPostExecute then calls onTaskComplete
 * for null and onTaskError for any text. A missing context also counts as an error, so the
 * listener hears of it through onTaskError.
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
import okhttp3.Response

import timber.log.Timber

class HuntAreaMemberResponseTask(context: Context, didAccept: Boolean, listener: OnActionListener?) : AsyncTask<String, Void, String?>() {
    private val mListener = listener
    private val mContext = WeakReference(context)
    /**
     * Set once at construction, so one task sends either an accept or a cancel, never both.
     */
    private var mDidAccept = didAccept

    interface OnActionListener {
        fun onTaskComplete()
        fun onTaskError(response_message: String)
    }

    override fun doInBackground(vararg params: String): String? {
        val syncfile = mContext.get()?.getSharedPreferences("sync_file", Context.MODE_PRIVATE)
            ?: return "context unavailable"
        // Expects the hunt area id first and the email second.
        val huntarea_id = params[0]
        val email = params[1]
        val csrf = syncfile.getString("csrf", "")!!
        val sessionid = syncfile.getString("sessionid", "")!!

        try {
            val httpclient = HttpClient.getAuthorized(sessionid, csrf)

            val formBody = FormBody.Builder()
                .add("huntarea_id", huntarea_id)
                .add("email", email)
                .build()

            // True posts to accept_request and false to cancel_request, with the same form fields.
            val url = if (mDidAccept) "https://v3.service.example/api/v2/huntarea/accept_request" else "https://v3.service.example/api/v2/huntarea/cancel_request"

            val request = Request.Builder()
                .url(url)
                .post(formBody)
                .build()

            val response: Response = FirebasePerfOkHttpClient.execute(httpclient.newCall(request))
            if (!response.isSuccessful) {
                val text = response.body?.string()
                Timber.e(if (text.isNullOrEmpty()) "no response" else text)
                throw IOException("Unexpected code: ${response.code} message: ${response.message}")
            }

            // Null is the success signal read by onPostExecute.
            return null
        }
        catch (ex: Exception) {
            Timber.e(ex)
            // Uses toString when the message is null, so onTaskError always gets text; for
            // example, a 404 produces "Unexpected code: 404 message: ..." from the IOException
            // above.
            return ex.message ?: ex.toString()
        }
    }

    override fun onPostExecute(response_message: String?) {
        super.onPostExecute(response_message)
        // With no listener, the outcome is dropped.
        if (response_message == null) {
            mListener?.onTaskComplete()
        } else {
            mListener?.onTaskError(response_message)
        }
    }
}
