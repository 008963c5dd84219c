/*
 * WorkManager worker that runs AppVersionTask.setAppVersion and stores the returned string in the
 * companion field resultData. Each run overwrites that value, and doWork reports success whatever
 * the string holds.
 */
package com.draronor.core.service.jobservice

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import com.draronor.core.task.AppVersionTask

class HSAppVersionWorker (val appContext: Context, val params: WorkerParameters): CoroutineWorker(appContext, params) {

    companion object{
        var resultData: String = ""
        const val TAG = "HSAppVersionWorker"

    }

    override suspend fun doWork(): Result {
        val versionCheck = AppVersionTask(appContext)
        resultData= versionCheck.setAppVersion()

        return Result.success()
    }
}
