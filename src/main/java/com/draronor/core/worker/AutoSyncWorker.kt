/*
 * Schedules and runs a background upload of a user's pending hunt areas once the device has a
 * network connection. The companion's enqueue builds a one-time request carrying the user id, csrf
 * and session id from the authorization delegate, delayed by a preference value and kept unique so
 * a newer request replaces an older one. When it runs, doWork opens the database for writing and
 * reading, loads the pending hunt areas for the user id, and passes them with both handles to
 * syncHuntAreas. It asks for a retry when that call reports an error, and it closes both handles
 * in a finally block once loading has begun.
 */
package com.draronor.core.worker

import android.content.Context
import android.database.sqlite.SQLiteException

import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters

import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.orm.HuntAreaORM
import com.draronor.core.mvvm.HSResult
import com.draronor.core.mvvm.delegate.AuthorizationDelegate
import com.draronor.core.repository.HSPreferencesRepository

import java.util.concurrent.TimeUnit

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import timber.log.Timber

class AutoSyncWorker(context: Context, params: WorkerParameters) : SyncWorker(context, params) {

    /**
     * The actual work that is done when the work request is executed.
     * This method should be run to upload all hunt areas to the server when a connection
     * is made.
     */
    override suspend fun doWork(): Result {
        Timber.d("START")
        // A missing user id is not treated as an error; the lookup below simply runs with an empty
        // id.
        val userId = params.inputData.getString(KEY_USER_ID).orEmpty()

        // Failing to open either handle ends the work as a failure, which WorkManager does not
        // retry.
        val dbWrite = try {
            DraroNorDB(context).writableDatabase
        } catch (sex: SQLiteException) {
            Timber.e(sex, "Unable to open database.")
            return Result.failure()
        }

        val dbRead = try {
            DraroNorDB(context).readableDatabase
        } catch (sex: SQLiteException) {
            Timber.e(sex, "Unable to open database.")
            return Result.failure()
        }

        // The ORM reads pending rows through the writable handle; the readable one is only handed
        // on to syncHuntAreas.
        val huntAreaOrm = HuntAreaORM(dbWrite)

        try {
            // A null result from the ORM is treated as an empty list.
            val pendingList = huntAreaOrm.getPendingFor(userId) ?: listOf()

            val result = syncHuntAreas(pendingList.toTypedArray(), userId, dbWrite, dbRead)
            // An error result asks WorkManager to run the work again under the linear backoff set
            // in enqueue, and the finally block still closes both handles before that return takes
            // effect.
            when (result) {
                is HSResult.Error -> return Result.retry()
                else -> {}
            }
        } catch (sqlex: SQLiteException) {
            Timber.e(sqlex, "Error reading database.")
        } catch (iex: IllegalArgumentException) {
            Timber.e(iex, "SQL query is malformed.")
        } finally {
            if (dbWrite.isOpen) dbWrite.close()
            if (dbRead.isOpen) dbRead.close()
        }

        Timber.d("FINISHED")
        return Result.success()
    }

    /**
     * Koin resolves the repository and delegate lazily, on their first use inside enqueue.
     */
    companion object : KoinComponent {

        private const val KEY_USER_ID = "user_id"
        private const val KEY_CSRF = "csrf"
        private const val KEY_SESSION_ID = "session_id"

        private val prefsRepository: HSPreferencesRepository by inject()
        private val authorizationDelegate: AuthorizationDelegate by inject()

        /**
         * Enqueues the AutoSyncWorker work
         * @param context The application context as a [Context] required by all worker requests.
         */
        fun enqueue(context: Context) {

            // getInstance throws when WorkManager was never initialized, and in that case nothing
            // is scheduled.
            val workManager: WorkManager = try {
                WorkManager.getInstance(context)
            } catch (ex: IllegalStateException) {
                Timber.e(
                    ex,
                    "WorkManager.getInstance(context) may be null in unusual circumstances where you have disabled automatic initialization and have failed to manually call initialize(Context, Configuration)."
                )
                return
            }

            // The csrf and session id travel with the request alongside the user id that doWork
            // reads.
            val inputData =
                Data.Builder()
                    .putString(KEY_USER_ID, authorizationDelegate.userId)
                    .putString(KEY_CSRF, authorizationDelegate.csrf)
                    .putString(KEY_SESSION_ID, authorizationDelegate.sessionId)
                    .build()

            val constraints: Constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            // With LINEAR backoff of 10 seconds, the n-th retry waits about 10 × n seconds, for
            // example 10, 20, then 30 seconds.
            val request: OneTimeWorkRequest =
                OneTimeWorkRequest.Builder(AutoSyncWorker::class.java)
                    .setInputData(inputData)
                    .setConstraints(constraints)
                    .setInitialDelay(
                        prefsRepository.autoSyncDelaySeconds.toLong(),
                        TimeUnit.SECONDS
                    )
                    .setBackoffCriteria(
                        BackoffPolicy.LINEAR,
                        10,
                        TimeUnit.SECONDS
                    )
                    .addTag("Hunt Area Sync")
                    .build()

            // REPLACE cancels any pending or running AutoSyncWorker, so calling enqueue again
            // restarts the initial delay.
            workManager.enqueueUniqueWork(
                "AutoSyncWorker",
                ExistingWorkPolicy.REPLACE,
                request
            )

            Timber.d("Enqueued to the WorkManager")
        }
    }
}
