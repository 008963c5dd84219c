/*
 * Downloads every map tile of a stored offline map through WorkManager and then records how
 * complete that map is on disk. enqueue packs a map id and an overwrite flag into a one-time
 * request. doWork loads the map row and asks the tile job processor for every tile in its bounds
 * and zoom range. Unless overwrite is set, it drops tiles that already exist, then fetches the
 * rest in parallel coroutines. It then counts the tile files on disk to update the row.
 * getForegroundInfo supplies a cancellable notification while the work runs.
 */
package com.draronor.core.worker

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.annotation.VisibleForTesting
import androidx.core.app.NotificationCompat
import androidx.core.content.res.ResourcesCompat
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.OutOfQuotaPolicy
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.draronor.core.R
import com.draronor.core.data.room.dao.OfflineMapsDao
import com.draronor.core.data.room.entity.OfflineMapEntity
import com.draronor.core.util.offline.IOfflineFileProvider
import com.draronor.core.util.offline.IOfflineTileProvider
import com.draronor.core.util.offline.ITileJobProcessor
import com.draronor.core.util.offline.Tile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber
import java.util.concurrent.ConcurrentHashMap

class OfflineTilesDownloadWorker(val appContext: Context, val params: WorkerParameters) :
    CoroutineWorker(appContext, params), KoinComponent {

    /**
     * Koin resolves these injected dependencies lazily, on first access inside doWork or the
     * download path.
     */
    private val jobProcessor: ITileJobProcessor by inject()
    private val offlineTileProvider: IOfflineTileProvider by inject()
    private val offlineFileProvider: IOfflineFileProvider by inject()
    private val offlineMapsDao: OfflineMapsDao by inject()
    /**
     * Each worker instance builds its own client. Every call goes through
     * FirebasePerfOkHttpClient.execute, so Firebase Performance records the request.
     */
    private val httpClient = OkHttpClient()
    /**
     * Counts extra attempts per tile. It is a concurrent map because the download coroutines share
     * it.
     */
    private val retryMap = ConcurrentHashMap<Tile, Int>()
    /**
     * Holds the last completed fraction, from 0 to 1. doWork's progress check compares against it
     * to report only when a whole percent changes.
     */
    internal var downloadProgress = 0f

    override suspend fun getForegroundInfo(): ForegroundInfo {
        return updateForegroundInfo()
    }

    override suspend fun doWork(): Result {
        // A missing id falls back to 0, which goes to the same lookup as any other id.
        val mapId = inputData.getInt(EXTRA_MAP_ID, 0)
        val overwrite = inputData.getBoolean(EXTRA_OVERWRITE, false)

        // A map deleted before the work ran has nothing left to download.
        val offlineMap = offlineMapsDao.getMapById(mapId) ?: return Result.failure()
        val allTilesForOfflineMap = getAllTilesForOfflineMap(offlineMap)
        // With overwrite true, nothing is filtered and every tile is fetched again. With false,
        // only tiles the tile provider reports missing remain.
        val tilesToDownload = allTilesForOfflineMap.filterNot { overwrite == false && offlineTileProvider.exists(it) }

        if (tilesToDownload.isEmpty()) {
            // Nothing to download; the stored map state is still refreshed below
            delay(500)
        } else {
            downloadTiles(mapId, tilesToDownload)
        }

        // check if we have map files on disk
        val offlineMapFiles = allTilesForOfflineMap.map { offlineFileProvider.getFile(it) }.filter { it.exists() }
        // The map counts as complete only if every expected tile file exists. For example, 100
        // tiles with 98 files gives false, which happens when downloads still fail after their
        // retries.
        val hasMap = offlineMapFiles.size == allTilesForOfflineMap.size
        offlineMap.hasAllTiles = hasMap
        offlineMap.sizeInBytes = offlineMapFiles.sumOf { it.length() }
        // Stored in whole seconds since the epoch, not milliseconds.
        offlineMap.modifiedAt = System.currentTimeMillis() / 1000
        offlineMapsDao.update(offlineMap)

        // Success is returned even when some tiles failed; hasAllTiles on the stored row carries
        // that outcome.
        return Result.success(workDataOf("map_id" to mapId))
    }

    private suspend fun downloadTiles(mapId: Int, tilesToDownload: List<Tile>) {
        withContext(Dispatchers.IO) {
            // Async download for all jobs
            var downloadFileCounter = 0
            // One coroutine is launched per tile at once, so the IO dispatcher's thread pool
            // bounds how many downloads actually run together.
            val jobs = tilesToDownload.map {
                return@map launch(Dispatchers.IO) {
                    downloadAndWriteTile(it)
                    val progress = (++downloadFileCounter).toFloat() / tilesToDownload.size
                    // report progress when the whole percentage changes
                    if ((progress * 100).toInt() > (downloadProgress * 100).toInt()) {
                        val data = workDataOf("map_id" to mapId, "progress" to progress)
                        setProgress(data)
                    }
                    downloadProgress = progress
                }
            }

            // wait for all jobs to finish
            jobs.joinAll()
        }
    }

    @VisibleForTesting
    internal fun downloadAndWriteTile(tile: Tile) {
        try {
            // The provider's URL template holds the literal placeholders $z, $x and $y, which are
            // filled from the tile's coordinates.
            val url = offlineFileProvider.offlineURL
                .replace("\$z", tile.z.toString())
                .replace("\$x", tile.x.toString())
                .replace("\$y", tile.y.toString())

            val request = Request.Builder()
                .url(url)
                .build()
            val response = FirebasePerfOkHttpClient.execute(httpClient.newCall(request))
            val body = response.body
            if (!response.isSuccessful || body == null) {
                val count = retryMap[tile] ?: 0
                if (count < RETRY_COUNT) {
                    retryMap[tile] = count + 1
                    downloadAndWriteTile(tile)
                }
                return
            }

            // save the tile bytes
            val bytes: ByteArray = body.bytes()
            offlineFileProvider.saveTile(bytes, tile)
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    /**
     * Calculates all tiles in range for the offline map
     */
    private fun getAllTilesForOfflineMap(map: OfflineMapEntity): List<Tile> {
        val northEast = map.northEastPoint
        val southWest = map.southWestPoint
        val startZoom = map.startZoom
        val endZoom = map.endZoom

        // Tile enumeration across the bounding box and zoom range is fully delegated to the job
        // processor.
        return jobProcessor.process(northEast, southWest, startZoom, endZoom)
    }

    private fun updateForegroundInfo(): ForegroundInfo {
        // This pending intent cancels this worker by its id, and it is attached to the
        // notification's cancel action.
        val cancelIntent = WorkManager.getInstance(applicationContext).createCancelPendingIntent(id)

        val icon = BitmapFactory.decodeResource(applicationContext.resources, R.mipmap.ic_launcher)
        // Channels only exist from Android O on. Older versions ignore the channel id passed to
        // the builder.
        val channelId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel()
        } else {
            ""
        }

        val notificationBuilder = NotificationCompat.Builder(applicationContext, channelId)
        notificationBuilder
            .setContentTitle(
                applicationContext.getString(R.string.app_name) + " - " + applicationContext.getString(R.string.offline_maps_label)
            )
            .setContentText(applicationContext.getString(R.string.offline_map_download_text))
            .setSmallIcon(R.drawable.notification_draronor_icon)
            .setLargeIcon(icon)
            // Add the cancel action to the notification which can be used to cancel the worker
            .addAction(R.drawable.ic_stop, applicationContext.getString(android.R.string.cancel), cancelIntent)
            .setProgress(1, 0, true)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setColor(ResourcesCompat.getColor(applicationContext.resources, R.color.accent, applicationContext.theme))
            .setOngoing(true)

        // Both setProgress calls ask for an indeterminate bar. Above P, the maximum is set to 0
        // instead of 1.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            notificationBuilder.setProgress(0, 0, true)
        }

        // A fixed notification id means each call updates the same notification rather than
        // posting a new one.
        return ForegroundInfo(NOTIFICATION_ID, notificationBuilder.build())
    }

    /**
     * Runs on every foreground info request. Creating a channel that already exists under
     * CHANNEL_ID is permitted by NotificationManager and does not add a second channel.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel(): String {
        // Create a Notification channel
        val serviceChannel = NotificationChannel(
            CHANNEL_ID,
            applicationContext.getString(R.string.offline_maps_label),
            NotificationManager.IMPORTANCE_NONE
        )
        serviceChannel.lightColor = ResourcesCompat.getColor(
            applicationContext.resources,
            R.color.primary,
            applicationContext.theme
        )
        serviceChannel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE

        val notificationManager = applicationContext.getSystemService(
            Context.NOTIFICATION_SERVICE
        ) as NotificationManager
        notificationManager.createNotificationChannel(serviceChannel)

        return CHANNEL_ID
    }

    companion object {
        private const val CHANNEL_ID = "offline_maps"
        private const val NOTIFICATION_ID = 9182

        /**
         * Lets callers find or observe all download requests through WorkManager tag queries.
         */
        val WORKER_TAG: String = OfflineTilesDownloadWorker::class.java.name
        private const val RETRY_COUNT = 3

        const val EXTRA_MAP_ID = "map_id"
        /**
         * This is the same key doWork uses for progress data, so observers can read the fraction
         * with it.
         */
        const val EXTRA_PROGRESS = "progress"
        private const val EXTRA_OVERWRITE = "overwrite"

        /**
         * Requests run expedited when quota allows and otherwise as normal work. Because this is a
         * plain enqueue, not unique work, queuing one map twice starts two independent workers.
         */
        fun enqueue(context: Context, mapId: Int, shouldOverwrite: Boolean = false) {
            val downloadRequest = OneTimeWorkRequestBuilder<OfflineTilesDownloadWorker>()
                .setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST)
                .setInputData(
                    workDataOf(
                        EXTRA_MAP_ID to mapId,
                        EXTRA_OVERWRITE to shouldOverwrite
                    )
                )
                .addTag(WORKER_TAG)
                .build()
            WorkManager.getInstance(context).enqueue(downloadRequest)
        }
    }
}
