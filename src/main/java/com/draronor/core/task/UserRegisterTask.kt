/*
 * Registers a new account from an email and a password hash and reports a success flag with a
 * message. doInBackground posts the form, and a transport failure yields false with a fixed text.
 * Unlike the reset task it does not check the HTTP status, so any response body is parsed as JSON,
 * and success depends only on status "ok". The message is taken from JSON "message" when it is
 * non-empty, else the HTTP status message. onPostExecute passes the pair to the listener.
 */
package com.draronor.core.task

import android.content.Context
import android.os.AsyncTask
import androidx.core.util.Pair
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.draronor.core.net.HttpClient
import java.lang.ref.WeakReference
import okhttp3.FormBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject

class UserRegisterTask(context: Context, private val mListener: OnActionListener?) : AsyncTask<String?, Int?, Pair<Boolean, String?>>() {
    companion object {
        private const val TAG = "UserRegisterTask"
    }

    /**
     * A weak reference, so this task does not keep the Context alive.
     */
    var mContext: WeakReference<Context?> = WeakReference(context)

    override fun doInBackground(vararg params: String?): Pair<Boolean, String?> {
        var response: Response
        try {
            // The first two parameters are the email and the password; a missing or null value
            // throws and is reported as a communication error.
            val email = params[0]
            val password = params[1]

            val client = HttpClient.PUBLIC

            val requestBody: RequestBody = FormBody.Builder()
                .add("app_type", "2")
                .add("appversion", "6.3.382")
                .add("email", email!!)
                .add("passhash", password!!)
                .build()

            val request = Request.Builder()
                .url("https://v3.draronor.com/api/v2/user/register")
                .post(requestBody)
                .build()

            val call = client.newCall(request)

            // There is no status-code check here, so a 4xx reply with a JSON body still reaches
            // parsing and its message reaches the listener.
            response = FirebasePerfOkHttpClient.execute(call)
        } catch (e: Exception) {
            e.printStackTrace()
            return Pair(false, "Error communicating with server")
        }

        val status: Boolean

        try {
            val logMessage = JSONObject(response.body!!.string())

            // Only status decides the flag; for example, {"status":"error","message":"Email in
            // use"} gives Pair(false, "Email in use").
            status = logMessage.has("status") && logMessage.getString("status").equals("ok", ignoreCase = true)

            if (status) {
                try {
                    var serverMessage: String? = null

                    if (logMessage.has("message")) {
                        serverMessage = logMessage.getString("message")
                    }
                    return if (serverMessage != null && serverMessage.isNotEmpty()) {
                        Pair(true, serverMessage)
                    } else {
                        // Used when "message" is missing or empty.
                        Pair(true, response.message)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    return Pair(true, "Failed to parse response")
                } catch (e: Exception) {
                    e.printStackTrace()
                    return Pair(true, "Error communicating with server")
                }
            } else {
                try {
                    var serverMessage: String? = null

                    if (logMessage.has("message")) {
                        serverMessage = logMessage.getString("message")
                    }
                    return if (serverMessage != null && serverMessage.isNotEmpty()) {
                        Pair(false, serverMessage)
                    } else {
                        Pair(false, response.message)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    return Pair(false, "Failed to parse response")
                } catch (e: Exception) {
                    e.printStackTrace()
                    return Pair(false, "Error communicating with server")
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            return Pair(false, "Failed to parse response")
        } catch (e: Exception) {
            e.printStackTrace()
            return Pair(false, "Error communicating with server")
        }
    }

    /**
     * Runs on the main thread after doInBackground and hands the flag and the message to the
     * listener.
     */
    override fun onPostExecute(response: Pair<Boolean, String?>) {
        super.onPostExecute(response)

        mListener?.onTaskComplete(response.first!!, response.second!!)
    }

    interface OnActionListener {
        fun onTaskComplete(didSucceed: Boolean, response_message: String?)
    }
}
