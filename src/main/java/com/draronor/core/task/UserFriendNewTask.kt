/*
 * Sends a friend request for one profile id to the server on a background thread and reports
 * whether it succeeded. The session id and CSRF token come from shared preferences. The Boolean
 * result goes to onPostExecuteCallback on the main thread, which the caller has to set first. No
 * local data is changed.
 */
package com.draronor.core.task

import android.content.Context
import android.os.AsyncTask
import com.draronor.core.net.HttpClient
import java.io.IOException
import java.lang.ref.WeakReference
import okhttp3.FormBody
import okhttp3.Request
import timber.log.Timber

open class UserFriendNewTask(context: Context) : AsyncTask<Long, Void, Boolean>() {

    private val mContext = WeakReference(context)
    // Has to be replaced by the caller; the default fails when invoked.
    var onPostExecuteCallback: (Boolean) -> Boolean = { null!! }

    override fun onPostExecute(success: Boolean?) {
        super.onPostExecute(success)
        onPostExecuteCallback(success ?: false)
    }

    override fun doInBackground(vararg params: Long?): Boolean? {
        var success = false
        val context = mContext.get()
        // If the context has been collected, sp is null and the !! on the next line throws before
        // the try block.
        val sp = context?.getSharedPreferences("sync_file", Context.MODE_PRIVATE)

        val profile_id = params[0]
        val csrf = sp!!.getString("csrf", "")!!
        val sessionid = sp.getString("sessionid", "")!!

        // Only params[0] is used; null or an id of 0 or less returns false without a request.
        if(profile_id==null||profile_id<=0){
            return false
        }

        try {
            val client = HttpClient.getAuthorized(sessionid, csrf)

            val formBody = FormBody.Builder()
                    .add("profile_id", profile_id.toString())
                    .build()

            val request = Request.Builder()
                    .url("https://api.service-host.example/api/v2/user/friend/new")
                    .post(formBody)
                    .build()

            val response = client.newCall(request).execute()

            // The body is read only to log it; the thrown IOException is caught below and turns
            // the result into false.
            if(!response.isSuccessful){
                val responseString = response.body?.string()
                Timber.e(if (responseString.isNullOrEmpty()) "no response" else responseString)
                throw IOException("Unexpected code: " + response.code + " message: " + response.message)
            }


            // Set only when the status was successful; network errors also end in the catch and
            // return false.
            success = true

        } catch (e: Exception) {
            Timber.e(e)
        }

        return success
    }

}
