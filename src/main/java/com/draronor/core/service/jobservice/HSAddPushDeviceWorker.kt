/*
 * WorkManager worker that registers a push token. On the IO dispatcher it builds a
 * ProfileDeviceAddTask from the "newToken" input, which is null if that key is absent.
 */
package com.draronor.core.service.jobservice

import android.content.Context

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import com.draronor.core.task.ProfileDeviceAddTask

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HSAddPushDeviceWorker(val appContext: Context, val params: WorkerParameters):
    CoroutineWorker(appContext, params){

    companion object{
        /**
         * Shared by all instances and overwritten on each run. doWork reports success even when
         * this is false.
         */
        var successResult: Boolean = false
        const val TAG = "HSAddPushDeviceWorker"

    }

    override suspend fun doWork(): Result {
        withContext(Dispatchers.IO){
           val addDeviceTask = ProfileDeviceAddTask(appContext,params.inputData.getString("newToken"))
           successResult = addDeviceTask.profileDeviceAdd()
           Result.success()
        }
        return Result.success()
    }
}
