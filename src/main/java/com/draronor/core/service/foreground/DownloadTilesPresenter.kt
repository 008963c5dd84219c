/*
 * Downloads map tiles for a bounding box, writes them to offline storage and reports progress to a
 * view. download asks the job processor for tiles between zoom and zoom + DEFAULT_ZOOM_COEFFICIENT
 * and, when not overwriting, drops tiles already stored. It then schedules one HTTP request per
 * tile, staggered by DELAY_INCREMENT. Successful bodies are saved on a file scheduler. Completions
 * and errors are handled on a single-thread worker that owns the counters. The first error, or the
 * completion of all jobs, finishes the view; completion also shuts down the schedulers and drops
 * the client and view.
 */
package com.draronor.core.service.foreground

import com.google.android.gms.maps.model.LatLng
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.draronor.core.util.ISchedulerProvider
import com.draronor.core.util.offline.IOfflineFileManager
import com.draronor.core.util.offline.IOfflineMapProvider
import com.draronor.core.util.offline.IOfflineTileProvider
import com.draronor.core.util.offline.ITileJobProcessor
import com.draronor.core.util.offline.OfflineMap
import java.util.LinkedList
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request

class DownloadTilesPresenter(
    private val jobProcessor: @JvmSuppressWildcards ITileJobProcessor,
    private val offlinePathProvider: IOfflineFileManager,
    private val offlineMapProvider : @JvmSuppressWildcards IOfflineMapProvider,
    private val offlineTileProvider: IOfflineTileProvider,
    schedulerProvider: @JvmSuppressWildcards ISchedulerProvider,
    private var httpClient: OkHttpClient?
) : IDownloadTilesPresenter {
    companion object {
        /**
         * Added to the requested zoom to get the upper bound; zoom 12 passes 12 and 16 to the job
         * processor.
         */
        const val DEFAULT_ZOOM_COEFFICIENT = 4
        /**
         * Each tile request starts this many milliseconds after the previous one, so the fifth job
         * is scheduled at 400 ms.
         */
        private const val DELAY_INCREMENT = 100L
    }

    private val restScheduler = schedulerProvider.newThread()
    private val fileScheduler = schedulerProvider.newThread()
    /**
     * A single worker thread means completedJobs and hasErrored are only changed from one thread.
     */
    private val completionWorker = schedulerProvider.singleThread().createWorker()

    /**
     * Counts saved tiles; it is compared with jobs.size to detect the end.
     */
    private var completedJobs = 0
    private var jobs  = LinkedList<Tile>()
    /**
     * Latches on the first failure, so later errors and completions are ignored.
     */
    private var hasErrored = false

    private var view: IDownloadTilesView? = null

    override fun setView(view: IDownloadTilesView) {
        this.view = view
    }

    override fun download(ne: LatLng, sw: LatLng, zoom: Int, overwrite: Boolean) {
        val tiles = jobProcessor.process(ne, sw, zoom, zoom + DEFAULT_ZOOM_COEFFICIENT)

        if(overwrite) {
            downloadOverwrite(tiles)
        } else {
            downloadNoOverwrite(tiles)
        }
    }

    /**
     * Queues every tile whether or not it is already stored; with 3 tiles, requests start at 0,
     * 100 and 200 ms.
     */
    private fun downloadOverwrite(tiles: List<Tile>) {
        jobs.addAll(tiles)
        var at = 0L

        for(job in jobs) {
            downloadAndWriteTile(job, at)
            at += DELAY_INCREMENT
        }
    }

    private fun downloadNoOverwrite(tiles: List<Tile>) {
        for(tile in tiles) {
            if(!offlineTileProvider.exists(tile)) {
                jobs.add(tile)
            }
        }

        // When every tile already exists, finishes at once, because no completion would ever
        // arrive.
        if (jobs.isEmpty()) {
            view?.finish()
            shutdown()
            return
        }

        var at = 0L
        for(job in jobs) {
            downloadAndWriteTile(job, at)
            at += DELAY_INCREMENT
        }
    }

    /**
     * Clearing the client makes queued tile runnables see null and do nothing. The completion
     * worker is not shut down here.
     */
    override fun shutdown() {
        restScheduler.shutdown()
        fileScheduler.shutdown()
        this.httpClient = null
        this.view = null
    }

    /**
     * Resets the counters and job list for reuse. It does not recreate the schedulers or the
     * client cleared by shutdown.
     */
    override fun restart() {
        jobs.clear()
        hasErrored = false
        completedJobs = 0
    }

    override fun saveMap(map: OfflineMap) {
        offlineMapProvider.save(map)
    }

    /**
     * Builds the URL by replacing $z, $x and $y in the offline URL template with the tile
     * coordinates.
     */
    private fun downloadAndWriteTile(zxy: Tile, delay: Long) {
        val executable = Runnable {
            // The client is read once, so a concurrent shutdown cannot clear it mid-request. A
            // null client skips the tile without signalling anything.
            val client = httpClient
            if(client != null) {
                try {
                    val url = offlinePathProvider.offlineURL
                            .replace("\$z", zxy.z.toString())
                            .replace("\$x", zxy.x.toString())
                            .replace("\$y", zxy.y.toString())

                    val request = Request.Builder()
                            .url(url)
                            .build()

                    val response = FirebasePerfOkHttpClient.execute(client.newCall(request))

                    // Non-2xx responses and missing bodies count as errors; a successful body goes
                    // to disk.
                    if (response.isSuccessful && response.body != null) {
                        val bytes = response.body?.bytes()
                        bytes?.let { saveToDisk(it, zxy) }
                    } else {
                        signalError()
                    }

                } catch (e: Exception) {
                    signalError()
                }
            }
        }

        restScheduler.scheduleDirect(executable, delay, TimeUnit.MILLISECONDS)
    }

    /**
     * Only the first error reaches the view, through finish(true).
     */
    private fun signalError() {
        completionWorker.schedule {
            if (!hasErrored) {
                hasErrored = true

                view?.let {
                    it.finish(true)
                }
            }
        }
    }

    /**
     * A tile counts as completed only after saveTile returns on the file scheduler.
     */
    private fun saveToDisk(bytes: ByteArray,  tile: Tile) {
        fileScheduler.scheduleDirect {
            offlinePathProvider.saveTile(bytes, tile)
            signalCompletion()
        }
    }

    /**
     * Sends progress for every saved tile as long as no error has occurred.
     */
    private fun signalCompletion() {
        completionWorker.schedule {
            if (!hasErrored) {
                completedJobs += 1

                view?.let {
                    it.sendProgressNotification(jobs.size, completedJobs)
                }

                // With 10 jobs, the tenth saved tile finishes the view and triggers shutdown.
                if (completedJobs == jobs.size) {
                    view?.let {
                        it.finish()
                    }

                    shutdown()
                }
            }
        }
    }
}
