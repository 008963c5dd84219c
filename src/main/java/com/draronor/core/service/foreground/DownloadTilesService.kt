/*
 * Runs an Android service that drives a tile download through an injected presenter and reports on
 * it through one notification and local broadcasts. onStartCommand handles the stop and restart
 * actions, keeps the first non-null start intent and registers itself as the presenter's view. It
 * then reads the map extras on a background thread, starts the download, optionally saves the map
 * and goes to the foreground. The presenter calls back sendProgressNotification and finish:
 * progress broadcasts carry the map hash, and the completion broadcast carries the map name. After
 * a failed finish, the notification's restart action sends the stored intent back with
 * RESTART_SERVICE.
 */
package com.draronor.core.service.foreground

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.content.res.ResourcesCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.maps.model.LatLng
import com.draronor.core.R
import com.draronor.core.util.offline.OfflineMap
import org.koin.android.ext.android.inject
import java.util.Locale

class DownloadTilesService : Service(), IDownloadTilesView {

    /**
     * Koin resolves this lazily on first use, which happens in onStartCommand.
     */
    private val presenter: IDownloadTilesPresenter by inject()

    /**
     * Action and extra keys are shared with callers and broadcast receivers; NOTIFICATION_ID is
     * shared by startForeground and sendNotification, so each update replaces the same
     * notification.
     */
    companion object {
        private const val NOTIFICATION_ID = 9182
        private const val CHANNEL_ID = "offline_maps"
        const val STOP_SERVICE = "stopService"
        const val RESTART_SERVICE = "restartService"
        const val DOWNLOAD_IN_PROGRESS = "downloadprogressing"
        const val DOWNLOAD_COMPLETE = "downloadcomplete"
        const val MAP_HASHCODE = "maphash"

        const val NE = "northe"
        const val SW = "southw"
        const val ZOOM = "z0om"
        const val NAME = "name "
        const val OVERWRITE = "overright"
        const val SAVE_MAP = "saveaamp"
    }

    /**
     * The first non-null start intent: its NAME extra labels the completion broadcast, and the
     * same object is later reused as the restart intent.
     */
    private var originalIntent: Intent? = null
    /**
     * Set only when a start intent carries ne, sw and name; progress broadcasts attach it so
     * receivers can tell which map is progressing.
     */
    private var mapHash: Int? = null

    override fun onBind(intent: Intent): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // finish() takes its default withError = false here, so the presenter shuts down and the
        // service stops instead of being kept alive.
        if(intent?.action == STOP_SERVICE) {
            finish()
            return Service.START_NOT_STICKY
        }
        // There is no return here: the restart intent carries the original extras, so the thread
        // below reads them and calls download again.
        if(intent?.action == RESTART_SERVICE) {
            presenter.restart()
        }
        if(intent != null) {
            // Only the first intent is kept, so later starts, restarts included, do not change the
            // name sent on completion.
            if(originalIntent == null)
                originalIntent = intent
        }

        // The view is attached before the download starts, so presenter callbacks have a target.
        presenter.setView(this@DownloadTilesService)

        // The thread is started and not joined, so onStartCommand returns at once while the extras
        // are read and the download begins off the main thread.
        Thread(Runnable {
            intent?.let {
                val saveMap = it.getBooleanExtra(SAVE_MAP, false)
                val name = it.getStringExtra(NAME)
                val ne = it.getParcelableExtra<LatLng>(NE)
                val sw = it.getParcelableExtra<LatLng>(SW)
                val zoom = it.getIntExtra(ZOOM, 0)
                val overwrite = it.getBooleanExtra(OVERWRITE, false)

                // If any of these three is missing, nothing is downloaded and the service never
                // enters the foreground; a missing zoom becomes 0.
                if(ne != null && sw != null && name != null) {
                    val map = OfflineMap(ne, sw, zoom, name)
                    mapHash = map.hashCode()
                    presenter.download(ne, sw, zoom, overwrite = overwrite)
                    if (saveMap)
                        presenter.saveMap(map)
                    val downloadingText = getString(R.string.offline_map_download_text)
                    // The first notification shows a max of 100 and a progress of 0 until
                    // presenter callbacks replace it.
                    startForeground(
                        NOTIFICATION_ID,
                        buildStopNotificationWithProgress(100, 0, downloadingText)
                    )
                }
            }
        }).start()
        // When sticky, the system may restart the service with a null intent; the thread then does
        // nothing and originalIntent stays as it was.
        return Service.START_STICKY
    }

    override fun finish(withError: Boolean) {
        // The completion broadcast goes out on both success and error; on error the service stays
        // in the foreground and only its notification changes.
        val downloadFinishedBroadcast = Intent(DOWNLOAD_COMPLETE)
        downloadFinishedBroadcast.putExtra(NAME, originalIntent?.getStringExtra(NAME))
        LocalBroadcastManager.getInstance(this).sendBroadcast(downloadFinishedBroadcast)

        if(withError) {
            val builtNotification = buildRestartNotification()
            sendNotification(builtNotification)
        } else {
            presenter.shutdown()
            stopForeground(true)
            // clean up
            stopSelf()
        }
    }

    override fun sendProgressNotification(progressMax: Int, progress: Int) {
        // Only multiples of 20 pass: with progress 0, 20, 40 … 100 there are six broadcasts and
        // updates, while 37 is dropped, and a repeated value is sent again.
        if(progress % 20 == 0) {
            val downloadInProgressBroadcast = Intent(DOWNLOAD_IN_PROGRESS)
            mapHash?.let { downloadInProgressBroadcast.putExtra(MAP_HASHCODE, it) }
            LocalBroadcastManager.getInstance(this@DownloadTilesService)
                .sendBroadcast(downloadInProgressBroadcast)

            val downloadingText = getString(R.string.offline_map_download_text)
            sendNotification(
                buildStopNotificationWithProgress(progressMax, progress, downloadingText)
            )
        }
    }

    private fun buildStopNotificationWithProgress(
        max: Int,
        progress: Int,
        contentText: String
    ): Notification {
        // The stop action starts this service again with STOP_SERVICE, which onStartCommand turns
        // into finish().
        val stopIntent = Intent(
            this,
            DownloadTilesService::class.java
        )
        stopIntent.action = STOP_SERVICE
        val stopPendingIntent =
            PendingIntent.getService(this, 0, stopIntent, 0)

        val largeBitmap = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)

        val channelId =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createNotificationChannel()
            } else {
                // If earlier version channel ID is not used
                ""
            }

        val builder = NotificationCompat.Builder(this, channelId)
            .setContentTitle("${this.getString(R.string.app_name)} - ${this.getString(R.string.offline_maps_label)}")
            .setContentText(contentText)
            .setSmallIcon(R.drawable.notification_draronor_icon)
            .setLargeIcon(largeBitmap)
            .addAction(
                R.drawable.ic_stop,
                getString(R.string.download_tiles_notification_stop),
                stopPendingIntent
            )
            .setProgress(max, progress, false)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setColor(
                ResourcesCompat.getColor(resources, R.color.accent, theme)
            )
            .setOngoing(true)

        // Above P the determinate bar set earlier is replaced, so max and progress no longer show
        // there.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            builder.setProgress(0, 0, true) // Indeterminate progress above API 28
        }

        val notification = builder.build()

        return notification
    }


    private fun buildRestartNotification(): Notification {
        val stopIntent = Intent(
            this,
            DownloadTilesService::class.java
        )
        stopIntent.action = STOP_SERVICE

        // Requires a stored start intent; its action is overwritten, so the stored intent itself
        // now carries RESTART_SERVICE and its original extras.
        val restartDownloadIntent = originalIntent!!
        restartDownloadIntent.action = RESTART_SERVICE

        val restartDownloadPendingIntent =
            PendingIntent.getService(this, 0, restartDownloadIntent, 0)

        val largeBitmap = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)

        val stopPendingIntent =
            PendingIntent.getService(this, 0, stopIntent, 0)

        val channelId =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createNotificationChannel()
            } else {
                // If earlier version channel ID is not used
                ""
            }

        val builder = NotificationCompat.Builder(this, channelId)
            .setContentTitle(String.format(Locale.US,"%s - %s", this.getString(R.string.app_name), this.getString(R.string.offline_maps_label)))
            .setContentText(getString(R.string.offline_map_download_text_restart))
            .setSmallIcon(R.drawable.notification_draronor_icon)
            .setLargeIcon(largeBitmap)
            .addAction(
                R.drawable.ic_cloud_download,
                getString(R.string.download_tiles_notification_restart),
                restartDownloadPendingIntent
            )
            .addAction(
                R.drawable.ic_stop,
                getString(R.string.download_tiles_notification_stop),
                stopPendingIntent
            )
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setColor(
                ResourcesCompat.getColor(resources, R.color.accent, theme)
            )
            .setOngoing(true)

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            builder.setProgress(0, 0, true) // Indeterminate progress above API 28
        }

        val notification = builder.build()

        return notification
    }

    @TargetApi(26)
    private fun createNotificationChannel(): String {
        val name = getString(R.string.offline_maps_label)
        val importance = NotificationManager.IMPORTANCE_LOW
        // Creating a channel that already exists does not add a second one, so calling this for
        // every notification is allowed.
        val mChannel = NotificationChannel(CHANNEL_ID, name, importance)
        mChannel.lightColor =
            ResourcesCompat.getColor(resources, R.color.primary, theme)
        mChannel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE

        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(mChannel)
        return CHANNEL_ID // Channel ID
    }

    private fun sendNotification(notification: Notification) {
        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Posting under the foreground NOTIFICATION_ID updates the foreground notification in
        // place rather than adding another.
        notificationManager.notify(NOTIFICATION_ID, notification)
    }

}
