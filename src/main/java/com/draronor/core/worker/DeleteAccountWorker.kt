/*
 * Deletes a user's account, first on the server and then on the device, as a WorkManager
 * background job. The companion's enqueue schedules one unique job that carries the profile id and
 * waits for a connected network. doWork stops the trace-line and location-share foreground
 * services, then calls the server's delete endpoint. Only if that call succeeds does it clear the
 * profile's database rows, offline maps, repositories, the tile cache and the login state.
 * Observers see progress through the step keys, and on server failure they get a string resource
 * id in the output data.
 */
package com.draronor.core.worker

import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.os.Build
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.draronor.core.R
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.orm.GBMessageORM
import com.draronor.core.data.orm.HuntAreaExtORM
import com.draronor.core.data.orm.HuntAreaORM
import com.draronor.core.data.orm.NewsItemORM
import com.draronor.core.data.orm.ProfileORM
import com.draronor.core.data.orm.mapping.LineORM
import com.draronor.core.data.orm.mapping.MarkerORM
import com.draronor.core.data.orm.mapping.ShapeORM
import com.draronor.core.data.orm.mapping.SightingORM
import com.draronor.core.mvvm.HSResultNew
import com.draronor.core.mvvm.delegate.AuthorizationDelegate
import com.draronor.core.net.DraroNorRetrofitService
import com.draronor.core.repository.HuntareaMembershipRepository
import com.draronor.core.repository.OfflineMapsRepository
import com.draronor.core.repository.StandReservationRepository
import com.draronor.core.repository.SubscriptionRepository
import com.draronor.core.service.foreground.HSLocationShareService
import com.draronor.core.service.foreground.TraceLineService
import kotlinx.coroutines.delay
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber
import java.io.File
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Runs as a coroutine worker and pulls its collaborators from Koin, so nothing but the context and
 * parameters passes through the constructor.
 */
class DeleteAccountWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params), KoinComponent {

    private val draronorService: DraroNorRetrofitService by inject()
    private val offlineMapsRepository: OfflineMapsRepository by inject()
    private val authorizationDelegate: AuthorizationDelegate by inject()
    private val subscriptionRepository: SubscriptionRepository by inject()
    private val huntAreaMembershipRepository: HuntareaMembershipRepository by inject()
    private val standReservationRepository: StandReservationRepository by inject()
    /**
     * Read once at construction from the given context and used later to find the tile cache
     * folder.
     */
    private val cacheDirectory = context.cacheDir

    override suspend fun doWork(): Result {
        val profileId = inputData.getString(PARAM_PROFILE_ID)
        // Without an id there is nothing to scope the device deletions to, so the job fails before
        // any service is stopped or any server call is made.
        if (profileId == null) {
            Timber.e("Profile ID not provided to Worker for some reason.")
            return Result.failure()
        }

        Timber.i("Starting account deletion for profileId: $profileId")
        // Services are stopped before the server call, so they stay stopped even when that call
        // fails.
        stopBackgroundServices()

        return when (val serverResult = deleteAccountFromServer()) {
            is HSResultNew.Error -> {
                // Network errors such as an unknown host or a timeout map to the no-network text,
                // and any other exception, including a non-2xx response, maps to the generic text.
                val errorResId = when (serverResult.exception) {
                    is UnknownHostException, is SocketTimeoutException -> {
                        R.string.account_deletion_error_no_network_message
                    }
                    else -> {
                        R.string.account_deletion_error_unknown_message
                    }
                }
                // The output data holds an Int resource id, not a text, so the reader must resolve
                // it with getString.
                Result.failure(workDataOf(DATA_PARAM_ERROR_MESSAGE to errorResId))
            }
            is HSResultNew.Success -> {
                // Device cleanup logs its own failures and returns normally, so the job reports
                // success whenever the server step succeeded.
                deleteAccountFromDevice(profileId)
                Result.success()
            }
        }
    }

    private fun stopBackgroundServices() {
        if (TraceLineService.isServiceRunning) {
            Intent(applicationContext, TraceLineService::class.java).also { intent ->
                intent.action = TraceLineService.ACTION_STOP_SERVICE
                // The static running flag is cleared before the stop intent is sent, so a later
                // check sees the service as stopped at once.
                TraceLineService.isServiceRunning = false

                // From API 26 on, a background start has to use startForegroundService, and the
                // stop action is delivered as a start command.
                if (Build.VERSION.SDK_INT >= 26) {
                    applicationContext.startForegroundService(intent)
                } else {
                    applicationContext.startService(intent)
                }
            }
        }

        // The same stop sequence, applied to the location-share service and its own flag.
        if (HSLocationShareService.IS_SERVICE_RUNNING) {
            Intent(applicationContext, HSLocationShareService::class.java).also { intent ->
                intent.action = HSLocationShareService.ACTION_STOP_SERVICE
                HSLocationShareService.IS_SERVICE_RUNNING = false

                if (Build.VERSION.SDK_INT >= 26) {
                    applicationContext.startForegroundService(intent)
                } else {
                    applicationContext.startService(intent)
                }
            }
        }
    }

    private suspend fun deleteAccountFromServer(): HSResultNew<Unit> {
        // Publishes the server step to progress observers and then pauses one second before the
        // request.
        setProgress(workDataOf(DATA_PARAM_PROGRESS_MESSAGE to PROGRESS_STEP_DELETE_FROM_SERVER))
        delay(1000)

        // The first catch covers exceptions thrown by the request itself, which is where the
        // network exceptions that doWork tests for arise.
        val response = try {
            draronorService.deleteAccount()
        } catch (exception: Exception) {
            Timber.e(exception, "Casey 2")
            return HSResultNew.Error(exception)
        }

        return try {
            // A response that arrives but is not 2xx becomes an Error carrying the error body
            // text, or a fixed message when there is no body.
            if (response.isSuccessful) {
                Timber.i("Account deletion from server completed successfully.")
                HSResultNew.Success(Unit)
            } else {
                Timber.i("Account deletion from server failed.")
                val hsException =
                    Exception(response.errorBody()?.string() ?: "Unknown error occurred when trying to delete account.")
                Timber.e(hsException, "Casey 1: ${response.errorBody()?.string()}")
                HSResultNew.Error(hsException)
            }
        } catch (exception: Exception) {
            Timber.e(exception, "Casey 2")
            HSResultNew.Error(exception)
        }
    }

    /*
     * Device Related Stuff
     */
    private suspend fun deleteAccountFromDevice(profileId: String) {
        setProgress(workDataOf(DATA_PARAM_PROGRESS_MESSAGE to PROGRESS_STEP_DELETE_FROM_DEVICE))
        delay(1000)

        // If the database cannot be opened, the method returns without clearing anything and
        // without logging out.
        val db: SQLiteDatabase = try {
            DraroNorDB(applicationContext).writableDatabase
        } catch (e: SQLiteException) {
            return
        }
        // The finally block closes the database even when one of the inner returns leaves the
        // method early.
        try {
            db.run {
                try {
                    // The profile-scoped tables are filtered by the profile id, while the profile,
                    // message and news tables are cleared completely.
                    HuntAreaORM(db).deleteWhere("${HuntAreaORM.COL_PROFILE_ID} = $profileId")
                    HuntAreaExtORM(db).deleteWhere("${HuntAreaORM.COL_PROFILE_ID} = $profileId")
                    MarkerORM(db).deleteWhere("PROFILEID = $profileId")
                    SightingORM(db).deleteWhere("PROFILEID = $profileId")
                    LineORM(db).deleteWhere("PROFILEID = $profileId")
                    ShapeORM(db).deleteWhere("PROFILEID = $profileId")
                    ProfileORM(db).deleteAll()
                    GBMessageORM(db).deleteAll()
                    NewsItemORM(db).deleteAll()

                    offlineMapsRepository.deleteAll()
                } catch (e: Exception) {
                    // A failure in this first group returns at once, so the repository cleanup,
                    // cache removal and logout below are skipped.
                    return Timber.e(e, "Account deletion device failed.")
                }
                // This second group only runs after every table and the offline maps were cleared
                // without an exception.
                try {
                    huntAreaMembershipRepository.deleteAll()
                    standReservationRepository.deleteAll()

                    // Removes the map tile folder under the app cache together with all of its
                    // contents.
                    val tileCacheDirectory = File(cacheDirectory, "map_layer_tiles")
                    tileCacheDirectory.deleteRecursively()

                    subscriptionRepository.resetStateOnLogout()
                    // Logout comes last, after the subscription state has been reset.
                    authorizationDelegate.logOut()
                    Timber.i("Account deletion device successful.")
                } catch (e: Exception) {
                    return Timber.e(e, "Account deletion device failed.")
                }
            }
        } finally {
            db.close()
        }
    }

    companion object {
        /**
         * Key under which enqueue stores the profile id and doWork reads it back.
         */
        const val PARAM_PROFILE_ID = "profile_id"

        const val DATA_PARAM_ERROR_MESSAGE = "error_message"
        /**
         * Progress key whose value is one of the two step constants below.
         */
        const val DATA_PARAM_PROGRESS_MESSAGE = "deletion_step"

        const val PROGRESS_STEP_DELETE_FROM_SERVER = "deleting_from_server"
        const val PROGRESS_STEP_DELETE_FROM_DEVICE = "deleting_from_device"

        private const val WORKER_NAME = "Delete Account Worker"

        /**
         * Schedules the deletion and returns at once, so the outcome must be observed through
         * WorkManager.
         */
        fun enqueue(context: Context, profileId: String) {
            // getInstance throws IllegalStateException when WorkManager was never initialized, and
            // in that case nothing is enqueued.
            val workManager: WorkManager? = try {
                (WorkManager.getInstance(context))
            } catch (e: IllegalStateException) {
                // If you have disabled WorkManager's default initializer you may have failed to manually call initialize(Context, Configuration).
                Timber.e(
                    e,
                    "WorkManager.getInstance(context) may be null in unusual circumstances where you have disabled automatic initialization and have failed to manually call initialize(Context, Configuration)."
                )
                return
            }
            val inputData = Data.Builder()
                .putString(PARAM_PROFILE_ID, profileId)
                .build()

            // With the CONNECTED constraint the job waits in the queue until a network is present,
            // and only then does it start.
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            val request = OneTimeWorkRequestBuilder<DeleteAccountWorker>()
                .setInputData(inputData)
                .setConstraints(constraints)
                .addTag(profileId)
                .build()

            // REPLACE cancels any pending or running job with the same unique name and enqueues
            // this request in its place.
            workManager!!.enqueueUniqueWork(WORKER_NAME, ExistingWorkPolicy.REPLACE, request)
            Timber.d("Enqueued to the WorkManager")
        }
    }
}
