/*
 * WorkManager worker that runs WeaponsTask.lockAndLoad and records the boolean in
 * lockAndLoadResult. That companion field is shared by every instance, and the worker returns
 * success even when the result is false.
 */
package com.draronor.core.service.jobservice

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import com.draronor.core.task.WeaponsTask

class HSGetWeaponWorker(val appContext: Context, val params: WorkerParameters) :
    CoroutineWorker(appContext, params) {

    companion object{
        var lockAndLoadResult = false
        const val TAG = "HSGetWeaponWorker"
    }


    override suspend fun doWork(): Result {
        val loadAndLock = WeaponsTask(appContext)
        lockAndLoadResult = loadAndLock.lockAndLoad()

        return Result.success()
    }


}
