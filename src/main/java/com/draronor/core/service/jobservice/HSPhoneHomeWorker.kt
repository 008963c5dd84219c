package com.draronor.core.service.jobservice

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.draronor.core.task.PhoneHomeTask
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Background worker that runs the phone-home task once per execution and reports success to
 * WorkManager when the task returns.
 */
class HSPhoneHomeWorker(val appContext: Context, val params: WorkerParameters) : CoroutineWorker(appContext, params) {
    override suspend fun doWork(): Result {
        // Run on the IO dispatcher and log any exception thrown by the task.
        val context = Dispatchers.IO + CoroutineExceptionHandler { _, throwable ->
            Timber.e(throwable, "HSPhoneHomeWorker doWork exception")
        }
        // Withcontext will suspend until its block completes.
        return withContext(context) {
            // The result goes into the companion field. It is shared by every instance in the
            // process and holds only the latest run's value.
            phoneHomeId = PhoneHomeTask(appContext).phoneHome()
            // Success will let Android know we "ran" correctly.
            // You could use different methods to let Android know you "failed" and it
            //   should try again.
            Result.success()
        }
    }

    companion object {
        // Standard variables
        var phoneHomeId = 0
        const val TAG = "HSPhoneHomeWorker"
        /**
         * runInstantly picks a one-time run; otherwise the run repeats every 24 hours. Both use
         * TAG as the unique work name, and REPLACE cancels whatever is already queued under it, so
         * each call restarts the schedule.
         */
        fun enqueue(context: Context, runInstantly: Boolean = false) {
            val workManager = try {
                WorkManager.getInstance(context)
            } catch (e: IllegalStateException) {
                // If WorkManager is not initialized, getInstance throws. The call then logs and
                // returns without scheduling anything.
                Timber.e(e, "WorkManager.getInstance(context) may be null in unusual circumstances where you have disabled automatic initialization and have failed to manually call initialize(Context, Configuration).")
                return
            }
            // Constraints are criteria that need to be satisfied before the task is executed. If not, the task is delayed until the constraints are fulfilled.
            // We only want this task executed if they meet the following criteria:
            val constraints = Constraints.Builder()
                // Request must have a network connection.
                .setRequiredNetworkType(NetworkType.CONNECTED)
                // Device is in use or idle
                .setRequiresDeviceIdle(false)
                .build()

            // If the job wants to run instantly:
            if (runInstantly) {
                // Starts as soon as a network connection is available.
                val oneTimePhoneHomeRequest = OneTimeWorkRequest.Builder(HSPhoneHomeWorker::class.java)
                    .setConstraints(constraints)
                    .addTag(TAG)
                    .build()
                workManager.enqueueUniqueWork(
                    TAG,
                    ExistingWorkPolicy.REPLACE,
                    oneTimePhoneHomeRequest
                )
            } else {
                // Otherwise, this job defaults to 24 hours.
                val periodicPhoneHomeRequest = PeriodicWorkRequest.Builder(
                    HSPhoneHomeWorker::class.java,
                    24,
                    TimeUnit.HOURS
                )
                    .setConstraints(constraints)
                    .addTag(TAG)
                    .build()
                workManager.enqueueUniquePeriodicWork(
                    TAG,
                    ExistingPeriodicWorkPolicy.REPLACE,
                    periodicPhoneHomeRequest
                )
            }
        }
    }
}
