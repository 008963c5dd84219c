/*
 * Removes a friend relation on the server and then in the local database. On a background thread
 * it reads the session id, CSRF token and the current user's profile id from shared preferences,
 * then posts the target profile id. Only after a successful response does it delete the matching
 * friend row through ProfileORM. The Boolean outcome reaches onPostExecuteCallback on the main
 * thread, so the caller sets that callback before calling execute.
 */
package com.draronor.core.task

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.AsyncTask
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.orm.ProfileORM
import com.draronor.core.net.HttpClient
import java.io.IOException
import java.lang.ref.WeakReference
import okhttp3.FormBody
import okhttp3.Request
import timber.log.Timber

open class UserFriendDeleteTask(context: Context) : AsyncTask<Long, Void, Boolean>() {

    private val mContext = WeakReference(context)
    // Has to be replaced by the caller; the default fails when invoked.
    var onPostExecuteCallback: (Boolean) -> Boolean = { null!! }

    override fun onPostExecute(success: Boolean?) {
        super.onPostExecute(success)
        // A null result from doInBackground reaches the callback as false.
        onPostExecuteCallback(success ?: false)
    }

    override fun doInBackground(vararg params: Long?): Boolean? {
        var success = false
        val context = mContext.get()
        val sp = context?.getSharedPreferences("sync_file", Context.MODE_PRIVATE)

        // The stored id defaults to "0", so with nothing saved the local delete uses user id 0; a
        // non-numeric value makes toLong throw here, outside the try.
        val user_id = sp!!.getString("profile_id", "0")!!.toLong()
        val profile_id = params[0]
        val csrf = sp.getString("csrf", "")!!
        val sessionid = sp.getString("sessionid", "")!!

        // Only the first argument is read; a null or non-positive id returns false before any
        // network call.
        if(profile_id==null||profile_id<=0){
            return false
        }

        try {
            val client = HttpClient.getAuthorized(sessionid, csrf)

            val formBody = FormBody.Builder()
                    .add("profile_id", profile_id.toString())
                    .build()

            val request = Request.Builder()
                    .url("https://api.service-host.example/api/v2/user/friend/delete")
                    .post(formBody)
                    .build()

            val response = client.newCall(request).execute()

            // Any unsuccessful status logs the body and throws, so the local delete below runs
            // only after the server accepted the removal.
            if(!response.isSuccessful){
                val responseString = response.body?.string()
                Timber.e(if (responseString.isNullOrEmpty()) "no response" else responseString)
                throw IOException("Unexpected code: " + response.code + " message: " + response.message)
            }


            var db: SQLiteDatabase? = null
            try {
                val localContext = mContext.get()!!
                db = DraroNorDB(localContext).writableDatabase

                val draroNorORM = ProfileORM(db)
                draroNorORM.deleteFriend(user_id, profile_id)
            } catch (e: Exception) {
                throw e
            } finally {
                // Closes the database whether deleteFriend finished or threw; the exception still
                // reaches the outer catch.
                if(db!=null)
                    db.close()
            }

            // Reached only when both the request and the local delete completed; any exception
            // leaves this false.
            success = true
        } catch (e: Exception) {
            Timber.e(e)
        }

        return success
    }

}
