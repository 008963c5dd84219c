/*
 * Runs an anonymous background sync: each hunt area in the first parameter array is posted on its
 * own through postSync with isAnon true. doInBackground returns true whatever the posts return,
 * and onPostExecute passes the result to onPostExecuteCallback, with null treated as false.
 */
package com.draronor.core.task

import android.content.Context
import com.draronor.core.data.model.HuntAreaModel

class SyncTaskAnon(context: Context) : SyncPublish(context, "https://api.backend.example/api/v2/huntarea/backgroundsync") {

    var onPostExecuteCallback: (success: Boolean) -> Boolean = { false }

    override fun onPostExecute(success: Boolean?) {
        super.onPostExecute(success)
        onPostExecuteCallback(success ?: false)
    }

    override fun doInBackground(vararg params: Array<HuntAreaModel>): Boolean {
        for(ha in params[0]) {
            ha?.let {
                postSync(ha, true)
            }
        }
        return true
    }

}
