/*
 * Uploads stored behavior events through the injected repository on a background worker thread.
 * Any exception is logged and swallowed, and success is returned in every case, so WorkManager
 * never retries a failed upload.
 */
package com.draronor.core.worker

import android.content.Context

import androidx.work.Worker
import androidx.work.WorkerParameters

import com.draronor.core.repository.EventRepository

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import timber.log.Timber

class EventUploadWorker(appContext: Context, workerParameters: WorkerParameters) :
    Worker(appContext, workerParameters), KoinComponent {

    private val eventRepository: EventRepository by inject()

    override fun doWork(): Result {
        try {
            eventRepository.uploadEvents()
            Timber.d("Uploading behavior events.")
        } catch (e: Exception) {
            Timber.d("Failed to upload events.")
        }
        return Result.success()
    }
}
