/*
 * Posts a bulletin-board message as a multipart form, optionally with an image and a reply target.
 * doInBackground reads the CSRF token and session ID from the "sync_file" preferences and passes
 * them, with the first MessageModel, to taskSendMessage. That method builds its own OkHttp client,
 * which adds both values as headers. The Boolean outcome goes to onPostExecuteCallback, with a
 * null result treated as false.
 */
package com.draronor.core.task

import android.content.Context
import android.os.AsyncTask
import android.os.Environment

import com.google.firebase.perf.network.FirebasePerfOkHttpClient

import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.Locale
import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody

import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

open class BoardPostTask(context: Context) : AsyncTask<BoardPostTask.MessageModel, String?, Boolean?>() {
    /**
     * Input for one post. message and huntAreaID must be non-null because taskSendMessage asserts
     * them, while imageFile and replyToID may be left null.
     */
    class MessageModel {
        var huntAreaID: String? = null
        var message: String? = null
        var imageFile: String? = null
        var replyToID: String? = null
    }

    private val mContext: WeakReference<Context> = WeakReference(context)
    var onPostExecuteCallback: (result: Boolean) -> Boolean = { null!! }

    override fun onPostExecute(success: Boolean?) {
        super.onPostExecute(success)
        onPostExecuteCallback.invoke(success == true)
    }

    /**
     * Only params[0] is sent. If the context has been released, both credentials are null.
     */
    override fun doInBackground(vararg params: MessageModel): Boolean {
        val complement = params[0]
        val context = mContext.get()
        val prefs = context?.getSharedPreferences("sync_file", Context.MODE_PRIVATE)

        return taskSendMessage(prefs?.getString("csrf", ""), prefs?.getString("sessionid", ""), complement)
    }

    private fun taskSendMessage(csrf: String?, session_id: String?, complement: MessageModel): Boolean {
        var imageFile: File? = null
        // imageFile is a file name resolved inside the app's external Pictures directory. No image
        // is sent when the context is gone or the file does not exist.
        if (!complement.imageFile.isNullOrEmpty()) {
            val context = mContext.get()
            if (context != null) {
                imageFile = File(
                    context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                    complement.imageFile!!
                )
            }
        }
        // Connect, read and write each time out after one minute. The interceptor adds the session
        // and CSRF cookie and the X-CSRFToken header to every request. A null value appears as the
        // text "null" in the cookie and as an empty X-CSRFToken header.
        val client = OkHttpClient().newBuilder()
            .connectTimeout(1, TimeUnit.MINUTES)
            .readTimeout(1, TimeUnit.MINUTES)
            .writeTimeout(1, TimeUnit.MINUTES)
            .addInterceptor { chain: Interceptor.Chain ->
                chain.proceed(
                    chain.request()
                        .newBuilder()
                        .addHeader(
                            "Cookie",
                            String.format(Locale.US, "sessionid=%s;csrftoken=%s", session_id, csrf)
                        )
                        .addHeader("X-CSRFToken", csrf ?: "")
                        .build()
                )
            }
            .build()

        val messageBuilder = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
        if (imageFile != null && imageFile.exists()) {
            // The part is always labelled image/jpeg, whatever the file's actual format.
            messageBuilder.addFormDataPart(
                "image",
                imageFile.name,
                imageFile.asRequestBody("image/jpeg".toMediaType())
            )
        }
        messageBuilder.addFormDataPart("content", complement.message!!)
        messageBuilder.addFormDataPart("huntarea_id", complement.huntAreaID!!)
        // A null or empty replyToID leaves out the reply_to_id part entirely.
        if (!complement.replyToID.isNullOrEmpty()) {
            messageBuilder.addFormDataPart("reply_to_id", complement.replyToID!!)
        }

        val request = Request.Builder()
            .url("https://v3.outdoorapp.example/api/v2/board/post")
            .post(messageBuilder.build())
            .build()
        try {
            val response = FirebasePerfOkHttpClient.execute(client.newCall(request))
            // A non-success status logs the body and throws into the IOException catch, so the
            // method returns false.
            if (!response.isSuccessful) {
                val responseBody = response.body
                val responseErrorString = responseBody?.string()
                Timber.e(if (!responseErrorString.isNullOrEmpty()) responseErrorString else "no response")
                throw IOException("Unexpected code: " + response.code + " message: " + response.message)
            }
            try {
                val responseBody = response.body!!
                val responseString = responseBody.string()
                // only checks that the reply is valid JSON
                JSONObject(responseString)
                return true
            } catch (e: JSONException) {
                Timber.e(e)
            }
        } catch (e: IOException) {
            Timber.e(e)
        }
        return false
    }
}
