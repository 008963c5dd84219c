package com.draronor.core.worker

import android.content.Context

import androidx.work.Worker
import androidx.work.WorkerParameters

import com.draronor.core.mvvm.delegate.EventTrackerDelegate

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * (Worker) Worker for sending queued Prizelogic events.
 */
class PrizelogicWorkerNew(appContext: Context, workerParameters: WorkerParameters) :
    Worker(appContext, workerParameters), KoinComponent {

    /**
     * Resolved lazily on first access inside the try, so a failure to resolve it is swallowed too.
     */
    private val eventTrackerDelegate by inject<EventTrackerDelegate>()

    override fun doWork(): Result {
        try {
            eventTrackerDelegate.sendQueuedEvents()
        } catch (e: Exception) {
            // Failures are ignored; the worker always reports success.
        }

        return Result.success()
    }
}
