/*
 * Background work that syncs hunt areas for anonymous use. It reads the areas marked for anonymous
 * sync from the local database and, if there are any, passes them to SyncTaskAnon. Exceptions are
 * recorded in Crashlytics, and the work reports success in every case.
 */
package com.draronor.core.service.jobservice

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.model.HuntAreaModel
import com.draronor.core.data.orm.HuntAreaORM
import com.draronor.core.task.SyncTaskAnon

class HSAnonHuntAreaWorker(
    val appContext: Context,
    val params: WorkerParameters
    ): CoroutineWorker(appContext, params) {

    companion object {
        val TAG = "HSAnonHuntAreaWorker"
    }

    /**
     * Set only while a task exists; the completion callback clears it and passes the status back
     * unchanged.
     */
    private var mTask: SyncTaskAnon? = null

    override suspend fun doWork(): Result {
        try {
            val draroNorDB = DraroNorDB(appContext)
            val db = draroNorDB.readableDatabase
            val huntAreaORM = HuntAreaORM(db)
            val hunt_areas = huntAreaORM.allForAnonSync

            // With an empty list, no task is created.
            if (hunt_areas.size != 0) {
                mTask = SyncTaskAnon(appContext)
                mTask?.onPostExecuteCallback = { status ->
                    mTask = null
                    status
                }
                mTask?.execute(hunt_areas.toTypedArray())
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }

        return Result.success()
    }
}
