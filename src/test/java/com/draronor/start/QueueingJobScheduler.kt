/*
 * Shadows the platform's JobScheduler implementation so that each enqueue with a work item is
 * recorded in queued before Robolectric's own handling. Session drains this shared list, and
 * NewProcess.begin clears it before each test.
 */
package com.draronor.start

import android.app.job.JobInfo
import android.app.job.JobWorkItem
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowJobScheduler

/**
 * Robolectric's JobScheduler, which keeps a queued job but drops its work, with the work kept, so that
 * Session can hand it to the app's JobIntentService as the system's JobScheduler would.
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
class QueueingJobScheduler : ShadowJobScheduler.ShadowJobSchedulerImpl() {

    @Implementation
    override fun enqueue(job: JobInfo, work: JobWorkItem): Int {
        queued += job to work
        return super.enqueue(job, work)
    }

    companion object {
        val queued = mutableListOf<Pair<JobInfo, JobWorkItem>>()
    }
}
