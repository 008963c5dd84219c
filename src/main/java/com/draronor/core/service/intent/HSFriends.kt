/*
 * Runs friend-related network work on JobIntentService's background queue. A caller builds an
 * Intent with one of the JOB_ actions, adding EXTRA_LAT and EXTRA_LON for a location post, and
 * passes it to enqueueWork. onHandleWork then calls the matching request method inherited from
 * ApiHSFriends. On success it sends a local broadcast with the UPDATE_ action so in-process
 * receivers can reload, while a failure is only logged and receivers hear nothing.
 */
package com.draronor.core.service.intent

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.maps.model.LatLng
import com.draronor.core.service.intent.api.ApiHSFriends
import timber.log.Timber

class HSFriends : ApiHSFriends() {
    override fun onHandleWork(intent: Intent) {
        /**
         * Handle get friends
         */
        if (intent.action == JOB_GET_FRIENDS) {
            val success = httpGetFriends()

            if (success) {
                val broadcast = Intent(UPDATE_FRIENDS)
                LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast)
            } else {
                Timber.e("HTTP_GET_friends FAIL")
            }
        }

        /**
         * Handle post friend locations
         */
        if (intent.action == JOB_POST_FRIEND_LOCATIONS && intent.hasExtra(EXTRA_LAT) && intent.hasExtra(EXTRA_LON)) {
            val coordinate = LatLng(intent.getDoubleExtra(EXTRA_LAT, 0.0), intent.getDoubleExtra(EXTRA_LON, 0.0))
            val success = httpPostFriendsLocator(coordinate)

            if (success) {
                val broadcast = Intent(UPDATE_FRIEND_LOCATIONS)
                LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast)
            } else {
                Timber.e("HTTP_POST_friend_locations FAIL")
            }
        }
    }

    companion object {
        /**
         * JobIntentService uses this fixed job id for this service class, and it must stay
         * distinct from the app's other job ids.
         */
        private const val JOB_ID = 364882632

        const val UPDATE_FRIENDS = "update_friends"
        const val UPDATE_FRIEND_LOCATIONS = "update_friend_locations"

        const val JOB_GET_FRIENDS = "action_get_friends"
        const val JOB_POST_FRIEND_LOCATIONS = "action_post_friend_locations"
        const val EXTRA_LAT = "latitude"
        const val EXTRA_LON = "longitude"

        @JvmStatic
        fun enqueueWork(context: Context, work: Intent) {
            JobIntentService.enqueueWork(context, HSFriends::class.java,
                JOB_ID, work)
        }
    }
}
