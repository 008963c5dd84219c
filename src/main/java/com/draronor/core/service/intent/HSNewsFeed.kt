/*
 * Loads news feed items in the background. An Intent with JOB_GET_NEWS_FEED and an optional
 * EXTRA_OFFSET is queued through enqueueWork, and onHandleWork hands the offset to the inherited
 * httpGetNewsItems. Success triggers an UPDATE_NEWS_FEED local broadcast.
 */
package com.draronor.core.service.intent

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.draronor.core.service.intent.api.ApiHSNewsFeed

class HSNewsFeed : ApiHSNewsFeed() {
    override fun onHandleWork(intent: Intent) {
        /**
         * Handle get news feed
         */
        if (intent.action == JOB_GET_NEWS_FEED) {
            // A missing offset reads as 0, so an Intent without EXTRA_OFFSET requests offset 0.
            val offset = intent.getIntExtra(EXTRA_OFFSET, 0)
            val success = httpGetNewsItems(offset)

            // A failed fetch is neither logged nor broadcast, so listeners simply see no update.
            if (success) {
                val broadcast = Intent(UPDATE_NEWS_FEED)
                LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast)
            }
        }
    }

    companion object {
        private const val JOB_ID = 1243940926

        val UPDATE_NEWS_FEED = "update_news_feed"

        val JOB_GET_NEWS_FEED = "action_get_activity_feed"
        val EXTRA_OFFSET = "offset"

        @JvmStatic
        fun enqueueWork(context: Context, work: Intent) {
            JobIntentService.enqueueWork(context, HSNewsFeed::class.java,
                JOB_ID, work)
        }
    }
}
