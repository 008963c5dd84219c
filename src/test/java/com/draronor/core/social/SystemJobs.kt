/*
 * Stands in for the platform job scheduler in tests, so work enqueued for the app's
 * JobIntentServices can actually be run. The queue and the running count live in the companion
 * object and are shared by every shadow instance and every test in the JVM. `enqueue` fills the
 * queue; a test calls `run` on the main thread to start services and hand their work to a single
 * job thread, then polls `idle` until both are empty.
 */
package com.draronor.core.social

import android.app.job.JobInfo
import android.app.job.JobWorkItem
import android.content.Intent
import androidx.core.app.JobIntentService
import org.robolectric.Robolectric
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowJobScheduler
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Executors

/**
 * The system's part for the app's JobIntentServices: Robolectric's scheduler drops the queued work and runs nothing;
 * this keeps it, and [run] hands it to the service on a job thread.
 */
@Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
class SystemJobs : ShadowJobScheduler.ShadowJobSchedulerImpl() {

    @Implementation
    override fun enqueue(job: JobInfo, work: JobWorkItem): Int {
        // Only the service's class name and the work intent are kept; `run` creates the service
        // from the name later.
        queue.add(job.service.className to work.intent)
        // The parent shadow is still called, so its own bookkeeping and return value stay as
        // before.
        return super.enqueue(job, work)
    }

    companion object {
        private val queue = ConcurrentLinkedQueue<Pair<String, Intent>>()
        /**
         * One thread, so queued work runs one item at a time in enqueue order.
         */
        private val thread = Executors.newSingleThreadExecutor()
        @Volatile private var running = 0

        /**
         * True only when nothing is waiting and no work is running, so a test can wait on it after
         * `run`.
         */
        val idle get() = queue.isEmpty() && running == 0

        /** Starts the services of the queued work (on the main thread) and runs the work on the job thread. */
        fun run() {
            while (true) {
                // Work enqueued while this loop runs is also taken; the loop returns once `poll`
                // finds the queue empty.
                val (name, intent) = queue.poll() ?: return
                val service = Robolectric.setupService(Class.forName(name).asSubclass(JobIntentService::class.java))
                // `onHandleWork` is protected, so it is called through reflection with access
                // turned on.
                val handle = JobIntentService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java)
                    .apply { isAccessible = true }
                // Counted before the work is handed over, so `idle` never reports true between
                // taking work off the queue and starting it.
                running++
                thread.execute {
                    // A failing job is printed, not rethrown, and the count drops in `finally`
                    // whether it failed or not.
                    try { handle.invoke(service, intent) } catch (e: Exception) { e.printStackTrace() } finally { running-- }
                }
            }
        }
    }
}
