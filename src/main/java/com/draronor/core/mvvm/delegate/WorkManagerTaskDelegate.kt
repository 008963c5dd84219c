/*
 * Schedules the app's background WorkManager jobs. Startup runs the phone-home init call directly,
 * enqueues the phone-home worker, registers a daily weapon refresh, and then queues the state and
 * county fetch only while its flag in "sync_file" is false. Push device registration is a separate
 * one-time job that carries an optional token and runs only with a network connection. Unique work
 * names plus KEEP or REPLACE policies decide whether a repeated call adds a job or leaves the
 * existing one.
 */
package com.draronor.core.mvvm.delegate

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.draronor.core.service.jobservice.HSAddPushDeviceWorker
import com.draronor.core.service.jobservice.HSGetWeaponWorker
import com.draronor.core.service.jobservice.HSPhoneHomeWorker
import com.draronor.core.service.jobservice.StateCountyDataWorker
import com.draronor.core.task.PhoneHomeTask
import java.util.concurrent.TimeUnit

class WorkManagerTaskDelegate(val context: Context) {

    fun startAppStartupJobs() {
        val workManager = WorkManager.getInstance(context)

        // Runs on the calling thread before any work is enqueued.
        PhoneHomeTask(context).phoneHomeAppInit()

        HSPhoneHomeWorker.enqueue(context, true)

        // Refresh weapon data once a day
        PeriodicWorkRequest.Builder(HSGetWeaponWorker::class.java, 24, TimeUnit.HOURS)
            .build()
            .run {
                // KEEP leaves an existing job with this name as it is, so each launch does not
                // restart the 24-hour cycle. This request has no network constraint.
                workManager.enqueueUniquePeriodicWork("HSGetWeaponWorker",
                    ExistingPeriodicWorkPolicy.KEEP, this)
            }

        fetchUSStateCountyData(workManager)
    }

    /**
     * Both arguments default, so a call with no arguments sends a null token and keeps any pending
     * job.
     */
    fun startAddPushDeviceJob(newToken: String? = null, replaceCurrent: Boolean = false) {
        val workManager = WorkManager.getInstance(context)
        // The worker reads the token under the "newToken" key.
        val data = workDataOf("newToken" to newToken)
        val constraints =
            Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()

        val workRequest = OneTimeWorkRequestBuilder<HSAddPushDeviceWorker>()
            .setInputData(data)
            .setConstraints(constraints)
            .build()

        // REPLACE cancels any unfinished job with this name and runs the new one; KEEP drops the
        // new request while one is still pending or running.
        workManager.enqueueUniqueWork("HSAddPushDeviceWorker",
            if (replaceCurrent) ExistingWorkPolicy.REPLACE else ExistingWorkPolicy.KEEP, workRequest)
    }

    /**
     * Takes the caller's WorkManager, so startup reuses the instance it already fetched.
     */
    fun fetchUSStateCountyData(workManager: WorkManager) {
        val sharedPreferences = context.getSharedPreferences("sync_file", Context.MODE_PRIVATE)
        // Missing flag reads as false, so on a fresh install the fetch is always queued.
        val hasStateAndCountyData = sharedPreferences.getBoolean("hasStateAndCountyData", false)

        if (!hasStateAndCountyData) {
            // Fetch state and county data
            val constraints = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
            val oneTimeWorkRequest = OneTimeWorkRequest.Builder(StateCountyDataWorker::class.java)
                .setConstraints(constraints)
                .build()

            // The unique name with KEEP stops repeated startups from queuing duplicates while one
            // fetch is still pending.
            workManager.enqueueUniqueWork(
                "StateCountyDataWorker",
                ExistingWorkPolicy.KEEP,
                oneTimeWorkRequest
            )
        }
    }
}
