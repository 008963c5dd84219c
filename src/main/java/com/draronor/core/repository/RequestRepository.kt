/*
 * Rate-limits friend-request fetching: once the stored next-allowed time has passed, it moves that
 * time five minutes ahead and enqueues an HSPermissions job.
 */
package com.draronor.core.repository

import android.content.Context
import android.content.Intent

import com.draronor.core.service.intent.HSPermissions

class RequestRepository(private val context: Context) {

    companion object {
        private const val PREF_CHECK_REQUESTS = "check_friend_requests"
        // 5 Minutes: This value is in milliseconds.
        private const val THROTTLE_CHECK_REQUESTS_MILLIS: Long = 300000
    }

    /**
     * This method will fetch new unseen friend requests every THROTTLE_CHECK_REQUESTS_MILLIS ms only.
     */
    fun fetchRequests() {
        val sharedPreferences = context.getSharedPreferences("sync_file", Context.MODE_PRIVATE)
        val now = System.currentTimeMillis()

        // The stored value is the next allowed time, not the last check time, and it defaults to
        // now, so the first call always runs. Example: a run at 1000 stores 301000, so a call at
        // 200000 is skipped.
        val lastCheckRequests = sharedPreferences.getLong(PREF_CHECK_REQUESTS, now)
        if (lastCheckRequests <= now) {
            sharedPreferences.edit().let { editor ->
                editor.putLong(PREF_CHECK_REQUESTS, now + THROTTLE_CHECK_REQUESTS_MILLIS)
                editor.apply()
            }

            Intent(HSPermissions.JOB_GET_REQUESTS, null, context, HSPermissions::class.java).let { intent ->
                HSPermissions.enqueueWork(context, intent)
            }
        }
    }
}
