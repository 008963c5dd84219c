/*
 * Prefetches the image of every map item from the repository into an on-disk image cache, as a
 * background job that needs a network connection. The companion's enqueue replaces any pending or
 * running job of this worker with a fresh one-time request, while clearEnqueuedWorkers only
 * cancels. doWork launches one coroutine per item, waits for all of them, and turns any failed
 * load into a retry.
 */
package com.draronor.core.worker

import android.content.Context

import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters

import coil.ImageLoader
import coil.request.CachePolicy
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult

import com.draronor.core.repository.MapItemsRepository

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import timber.log.Timber

/**
 * Downloads all mapitem tile images and caches them.
 */
class MapTileListImageDownloadWorker(appContext: Context, params: WorkerParameters) :
    CoroutineWorker(appContext, params), KoinComponent {

    /**
     * Resolved lazily from Koin on first access, which happens inside doWork.
     */
    private val mapItemsRepository by inject<MapItemsRepository>()

    companion object {
        fun enqueue(context: Context) {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .setRequiresCharging(false)
                .setRequiresBatteryNotLow(false)
                .setRequiresDeviceIdle(false)
                .build()

            // With linear backoff the delay grows by 5 minutes per attempt, so retries come
            // roughly 5, 10 and 15 minutes after the first, second and third failures.
            val downloadWork = OneTimeWorkRequest.Builder(MapTileListImageDownloadWorker::class.java)
                .setBackoffCriteria(BackoffPolicy.LINEAR, 5, TimeUnit.MINUTES)
                .setConstraints(constraints)
                .build()

            // Cancel all mapitem tile downloads jobs before enqueuing a new job.
            with(WorkManager.getInstance(context)) {
                // WorkManager tags each request with its worker class name, so this tag matches
                // every earlier request of this worker and leaves only the new one active.
                cancelAllWorkByTag(MapTileListImageDownloadWorker::class.java.name)
                enqueue(downloadWork)
            }
        }

        fun clearEnqueuedWorkers(context: Context) {
            with(WorkManager.getInstance(context)) {
                cancelAllWorkByTag(MapTileListImageDownloadWorker::class.java.name)
            }
        }
    }

    // This will download all map item images in the data source.
    override suspend fun doWork(): Result {
        // Shared by all item coroutines, which only ever set it to false, so a single failure
        // among any number of successes gives a retry.
        var isSuccessful = true

        // Disk caching is enabled so each successful load leaves the image on disk for later use.
        val loader = ImageLoader.Builder(applicationContext)
            .diskCachePolicy(CachePolicy.ENABLED)
            .build()

        withContext(Dispatchers.IO) {
            val imageTileDownloadTasks = mutableListOf<Job>()
            // If the repository returns no items, nothing is launched, joinAll returns at once and
            // the run succeeds.
            val mapItems = mapItemsRepository.getMapItems()
            mapItems.forEach { item ->
                imageTileDownloadTasks.add(
                    launch {
                        val request = ImageRequest.Builder(applicationContext)
                            .data(item.img)
                            .build()

                        when (val result = loader.execute(request)) {
                            is ErrorResult -> {
                                isSuccessful = false
                                Timber.e(result.throwable, "${item.title} list item image download failed.")
                            }
                            is SuccessResult -> Timber.d("${item.title} list item image downloaded and cached.")
                        }
                    }
                )
            }

            // All loads must finish before isSuccessful is read after withContext.
            imageTileDownloadTasks.joinAll()
        }

        return if (isSuccessful) {
            Result.success()
        } else {
            // A retry reloads every item again, including those that already succeeded.
            Result.retry()
        }
    }
}
