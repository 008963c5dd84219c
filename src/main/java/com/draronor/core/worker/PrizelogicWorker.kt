package com.draronor.core.worker

import android.content.Context

import androidx.work.Worker
import androidx.work.WorkerParameters

import org.koin.core.component.KoinComponent

/**
 * (Worker) Prizelogic worker that does no work and always reports success.
 */
class PrizelogicWorker(appContext: Context, workerParameters: WorkerParameters) :
    Worker(appContext, workerParameters), KoinComponent {

    /**
     * It always returns success, so WorkManager never retries this request.
     */
    override fun doWork(): Result {
        return Result.success()
    }
}
