/*
 * Sends user-related requests in the background. enqueueWork queues an Intent whose action selects
 * either reporting a parcel info click or running a user search, and onHandleWork calls the
 * inherited ApiHSUser method for that action.
 */
package com.draronor.core.service.intent

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.draronor.core.service.intent.api.ApiHSUser

class HSUser : ApiHSUser() {
    override fun onHandleWork(intent: Intent) {
        if (intent.action == JOB_POST_PARCEL_INFO_CLICK && intent.hasExtra(EXTRA_PARCEL_INFO_CLICK_SOURCE)) {
            val source = intent.getStringExtra(EXTRA_PARCEL_INFO_CLICK_SOURCE)
            if (source != null) {
                // The result of this call is not checked and no broadcast follows.
                httpPostParcelInfoClick(source)
            }
        }

        if (intent.action == JOB_GET_USER_SEARCH && intent.hasExtra(EXTRA_SEARCH_TERMS)) {
            val terms = intent.getStringExtra(EXTRA_SEARCH_TERMS)
            if (terms != null) {
                httpGetUserSearch(terms)
            }

            // This broadcast is sent whether or not the search ran or succeeded, even when terms
            // is null. The echoed terms let a receiver tell which query it answers.
            val broadcast = Intent(UPDATE_USER_SEARCH)
            broadcast.putExtra(EXTRA_SEARCH_TERMS, terms)
            LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast)
        }
    }

    companion object {
        private const val JOB_ID = 1747079032

        const val UPDATE_USER_SEARCH = "update_user_search"

        const val JOB_POST_PARCEL_INFO_CLICK = "post_parcel_info_click"
        const val JOB_GET_USER_SEARCH = "action_get_user_search"
        const val EXTRA_PARCEL_INFO_CLICK_SOURCE = "extra_parcel_info_click_source"
        const val EXTRA_SEARCH_TERMS = "terms"

        @JvmStatic
        fun enqueueWork(context: Context, work: Intent) {
            JobIntentService.enqueueWork(context, HSUser::class.java,
                JOB_ID, work)
        }
    }
}
