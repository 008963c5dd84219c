package com.draronor.core.service.intent

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.draronor.core.service.intent.api.ApiHSHuntArea
import timber.log.Timber

class HSHuntArea : ApiHSHuntArea() {
    override fun onHandleWork(intent: Intent) {
        if (intent.action == JOB_GET_HUNT_AREAS) {
            var success = false

            // Throttle this request?
            var throttle = intent.getBooleanExtra("pref_throttle_get_hunt_areas", false)

            if (throttle) {
                // Only 1 fetch allowed per 2 minutes (120,000ms)
                val throttleMs = 120000

                // Get the current time, and the time of the last fetch
                val now = System.currentTimeMillis()
                val prefs =
                    getSharedPreferences("pref_throttle_get_hunt_areas", Context.MODE_PRIVATE)
                // With no stored time, last defaults to now. A throttled request then stays
                // skipped until an unthrottled fetch has stored a time.
                var last = prefs.getLong("last_get_hunt_areas", now)

                // Add the allowed throttle time to the last fetch time so we know when a fetch can be allowed again
                last += throttleMs

                val nowS = now / 1000
                val lastS = last / 1000

                // If the last fetch time is more recent then we need to throttle
                throttle = last >= now
            }

            // Example: last fetch at 1,000,000 ms and now at 1,100,000. Then 1,120,000 >=
            // 1,100,000, so no fetch. At exactly 1,120,000 it is still skipped; at 1,120,001 it
            // runs.
            if (!throttle) {
                // The time is stored only after a successful fetch, so a failed fetch does not
                // start a new throttle window.
                if (httpGetHuntAreas()) {
                    success = true

                    // Update the last fetch time
                    val prefs =
                        getSharedPreferences("pref_throttle_get_hunt_areas", Context.MODE_PRIVATE)
                    val edt = prefs.edit()
                    edt.putLong(
                        "last_get_hunt_areas", System.currentTimeMillis()
                    )
                    edt.apply()
                } else {
                    Timber.e("HTTP_GET_hunt_areas FAIL")
                }
            }

            // Broadcast the update even when throttled or failed; "success" tells whether a fetch succeeded
            val broadcast = Intent(UPDATE_HUNT_AREAS)
            // This is false both when throttled and when the fetch failed.
            broadcast.putExtra("success", success)
            LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast)
        }
    }

    companion object {
        private const val JOB_ID = 435295213

        val UPDATE_HUNT_AREAS = "update_hunt_areas"

        val JOB_GET_HUNT_AREAS = "action_get_hunt_areas"

        @JvmStatic
        fun enqueueWork(context: Context, work: Intent) {
            JobIntentService.enqueueWork(context, HSHuntArea::class.java,
                JOB_ID, work)
        }
    }
}
