/*
 * Fetches group board messages for one hunt area in the background. enqueueWork queues an Intent
 * carrying JOB_GET_MESSAGES and EXTRA_HUNT_AREA_ID, and onHandleWork passes that id to the
 * inherited httpGetMessage. A successful fetch is announced with an UPDATE_MESSAGES local
 * broadcast.
 */
package com.draronor.core.service.intent

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.draronor.core.service.intent.api.ApiHSGroupBoard
import timber.log.Timber

class HSGroupBoard : ApiHSGroupBoard() {
    override fun onHandleWork(intent: Intent) {
        /**
         * Handle get messages
         */
        if (intent.action == JOB_GET_MESSAGES && intent.hasExtra(EXTRA_HUNT_AREA_ID)) {
            val success = httpGetMessage(intent.getStringExtra(EXTRA_HUNT_AREA_ID))

            if (success) {
                val broadcast = Intent(UPDATE_MESSAGES)
                LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast)
            } else {
                Timber.e("HTTP_GET_messages FAIL")
            }
        }
    }

    companion object {
        private const val JOB_ID = -1627296364

        val UPDATE_MESSAGES = "update_messages"

        val JOB_GET_MESSAGES = "action_get_messages"
        val EXTRA_HUNT_AREA_ID = "huntarea_id"

        @JvmStatic
        fun enqueueWork(context: Context, work: Intent) {
            JobIntentService.enqueueWork(context, HSGroupBoard::class.java,
                JOB_ID, work)
        }
    }
}
