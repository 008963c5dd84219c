/*
 * Handles two background fetches: the members of one hunt area and the requests. Each is queued as
 * an Intent through enqueueWork and dispatched by action in onHandleWork to an inherited request
 * method. Each success sends its own local broadcast, UPDATE_MEMBERS or UPDATE_REQUESTS.
 */
package com.draronor.core.service.intent

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.draronor.core.service.intent.api.ApiHSPermissions
import timber.log.Timber

class HSPermissions : ApiHSPermissions() {
    override fun onHandleWork(intent: Intent) {
        /**
         * Handle get members
         */
        if (intent.action == JOB_GET_MEMBERS && intent.hasExtra(EXTRA_HUNTAREA_ID)) {
            val huntAreaId = intent.getStringExtra(EXTRA_HUNTAREA_ID)
            // If the extra is present but null, the short-circuit skips httpGetMembers and success
            // stays false, so no broadcast is sent.
            val success = huntAreaId != null && httpGetMembers(huntAreaId)

            if (success) {
                val broadcast = Intent(UPDATE_MEMBERS)
                LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast)
            }

            // Returning here skips the requests check below once the members action is handled. A
            // members Intent without the id falls through instead, but it matches nothing there.
            return
        }

        /**
         * Handle get requests
         */
        if (intent.action != null && intent.action == JOB_GET_REQUESTS) {
            val success = httpGetRequests()

            if (success) {
                val broadcast = Intent(UPDATE_REQUESTS)
                LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast)
            } else {
                Timber.e("HTTP_GET_requests FAIL")
            }
        }
    }

    companion object {
        private const val JOB_ID = 1959625783

        val UPDATE_MEMBERS = "update_members"
        val UPDATE_REQUESTS = "update_requests"

        val JOB_GET_MEMBERS = "action_get_members"
        val JOB_GET_REQUESTS = "action_get_requests"
        val EXTRA_HUNTAREA_ID = "huntarea_id"

        @JvmStatic
        fun enqueueWork(context: Context, work: Intent) {
            JobIntentService.enqueueWork(context, HSPermissions::class.java,
                JOB_ID, work)
        }
    }
}
