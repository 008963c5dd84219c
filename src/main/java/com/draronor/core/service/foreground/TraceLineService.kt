/*
 * onStartCommand either starts recording (notification, trip row through TripORM, location
 * updates) or stops it through stopTrip. Location callbacks feed reportLocation, which buffers
 * fixes in mListLocationLogs and saves the best one through LocationLogORM once per
 * WINNER_INTERVAL. Every database access goes through withDatabase, which opens and closes its own
 * connection. The companion flag isServiceRunning, with two alias properties, tells other code
 * whether recording is on.
 */
package com.draronor.core.service.foreground

import android.Manifest
import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.sqlite.SQLiteDatabase
import android.graphics.BitmapFactory
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.maps.model.LatLng
import com.draronor.core.R
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.model.traceline.LocationLogModel
import com.draronor.core.data.model.traceline.TripModel
import com.draronor.core.data.orm.traceline.LocationLogORM
import com.draronor.core.data.orm.traceline.TripORM
import com.draronor.core.mvvm.mapping.ui.MappingActivity
import java.util.Calendar
import java.util.Collections
import timber.log.Timber

/**
 * Records a trip while it runs in the foreground: a trip row is started, and every few seconds the
 * best location fix received since the last one is stored as the trip's next trace point (a
 * location log marked as winner). Each stored point is announced with UPDATE_TRACE_LINE, which the
 * map redraws the trace line from. Stopping stamps the trip's stop time.
 */
class TraceLineService : Service() {
    /**
     * Fetched on the first subscribe. It stays null if permission was missing, and the
     * removeUpdates calls then do nothing.
     */
    private var mLocationManager: LocationManager? = null
    /**
     * Fixes since the last stored point; emptied each time a winner is stored.
     */
    private val mListLocationLogs: MutableList<LocationLogModel> = ArrayList()
    private var mTrip: TripModel? = null
    /**
     * Wall-clock time of the last stored point. 0 means none yet, so the first fix of a trip is
     * stored at once.
     */
    private var mLastWinnerTime: Long = 0

    /**
     * A log for which isBetter holds against the other sorts first, so after sorting, index 0 is
     * the winner.
     */
    private val mSortByBetter: Comparator<LocationLogModel> = Comparator { first: LocationLogModel, second: LocationLogModel -> if (first.isBetter(second)) -1 else 1 }

    private val mLocationListener: LocationListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            reportLocation(location)
        }

        override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {}

        override fun onProviderEnabled(provider: String) {}

        override fun onProviderDisabled(provider: String) {}
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A sticky restart passes a null intent and starts recording again.
        when (intent?.action) {
            null, ACTION_START_SERVICE -> {
                isServiceRunning = true
                // Comes first because a service started with startForegroundService must call
                // startForeground within a few seconds.
                showNotification()
                // A repeated start keeps the current trip. If startTrip fails, withDatabase
                // returns null and reportLocation then ignores every fix.
                if (mTrip == null) {
                    mTrip = withDatabase { TripORM(it).startTrip() }
                }
                // Without fine location permission the service still runs in the foreground but
                // records nothing.
                if (!subscribeToGPS()) {
                    Timber.w("Trace line started without location permission")
                }
                sendUpdate()
            }
            // stopTrip runs before stopSelf so the stop time is saved while the trip is still
            // held; onDestroy then broadcasts the stopped state.
            ACTION_STOP_SERVICE -> {
                stopTrip()
                stopForeground(true)
                stopSelf()
            }
        }
        // START_STICKY lets the system restart a killed service with a null intent, which the null
        // case above treats as a start. A trip held only in memory is then begun afresh.
        return START_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        mLocationManager?.removeUpdates(mLocationListener)
        isServiceRunning = false
        sendUpdate()
    }

    private fun subscribeToGPS(): Boolean {
        // Only fine permission is checked; coarse permission alone counts as none here.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return false
        }
        if (mLocationManager == null) {
            mLocationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        }
        val manager = mLocationManager ?: return false
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // A minimum of 0 ms and 0 m delivers every fix the provider makes. Callbacks come on
            // the looper of the registering thread, here the main thread.
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0f, mLocationListener)
        }
        if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0f, mLocationListener)
        }
        // True even when neither provider is enabled, in which case no fixes arrive.
        return true
    }

    /**
     * Collects fixes and stores the best of them once per WINNER_INTERVAL; fixes older than the
     * trip are ignored.
     */
    fun reportLocation(location: Location?) {
        val trip = mTrip ?: return
        // Fixes timed before the trip began, such as a cached fix, are dropped.
        if (location == null || location.time < trip.timeStart) {
            return
        }
        mListLocationLogs.add(LocationLogModel().apply {
            accuracy = location.accuracy.toDouble()
            altitude = location.altitude
            bearing = location.bearing.toDouble()
            this.location = LatLng(location.latitude, location.longitude)
            provider = location.provider
            speed = location.speed.toDouble()
            time = location.time
        })
        val now = Calendar.getInstance().timeInMillis
        // Example: a point is stored at t. Fixes at t+1 s to t+4 s are only buffered, and the fix
        // at t+5 s triggers sorting all of them. The interval is measured on the wall clock at
        // arrival, not on the fixes' own times.
        if (now < mLastWinnerTime + WINNER_INTERVAL) {
            return
        }
        Collections.sort(mListLocationLogs, mSortByBetter)
        val winner = mListLocationLogs[0]
        winner.winner = true
        // The buffer is cleared before saving, so a failed save loses that interval's fixes
        // without retrying them.
        mListLocationLogs.clear()
        mLastWinnerTime = now
        withDatabase { LocationLogORM(it).save(winner) }
        // Broadcast even when the save failed, since withDatabase only logs.
        sendUpdate()
    }

    private fun stopTrip() {
        mLocationManager?.removeUpdates(mLocationListener)
        mTrip?.let { trip ->
            trip.timeStop = Calendar.getInstance().timeInMillis
            withDatabase { TripORM(it).save(trip) }
        }
        mTrip = null
        isServiceRunning = false
    }

    private fun sendUpdate() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(UPDATE_TRACE_LINE))
    }

    /**
     * Runs block on a fresh writable connection and always closes it. Any exception is logged and
     * gives null, so callers treat null as failure.
     */
    private fun <T> withDatabase(block: (SQLiteDatabase) -> T): T? {
        var db: SQLiteDatabase? = null
        return try {
            db = DraroNorDB(this).writableDatabase
            block(db)
        } catch (e: Exception) {
            Timber.e(e, "Trace line database access failed")
            null
        } finally {
            if (db?.isOpen == true) db.close()
        }
    }

    private fun showNotification() {
        val notificationIntent = Intent(this, MappingActivity::class.java)
        notificationIntent.putExtra(MappingActivity.EXTRA_OPEN_TRACE_LINE, true)
        // FLAG_IMMUTABLE is required from Android 12 on. FLAG_UPDATE_CURRENT replaces the extras
        // of an earlier pending intent with the same request code.
        val pendingIntent = PendingIntent.getActivity(
                this, NOTIFICATION_ID, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val bm = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
        // Below Android O the channel id is ignored, so an empty one is passed.
        var channelId = ""
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = createNotificationChannel()
        }
        val notification = NotificationCompat.Builder(this, channelId)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.guide_view_trace))
                .setSmallIcon(R.drawable.notification_draronor_icon)
                .setLargeIcon(bm)
                .setColor(ResourcesCompat.getColor(resources, R.color.draronor_accent, theme))
                .setPriority(Notification.PRIORITY_LOW)
                .setContentIntent(pendingIntent)
                .setOngoing(true).build()
        startForeground(NOTIFICATION_ID, notification)
    }

    @TargetApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel(): String {
        val notifyChannel = NotificationChannel(
                CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW)
        // On a secure lock screen the notification shows without its content.
        notifyChannel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Creating a channel that already exists is harmless and keeps any importance the user has
        // changed.
        notificationManager.createNotificationChannel(notifyChannel)
        return CHANNEL_ID
    }

    companion object {
        const val NOTIFICATION_ID = 47103413
        const val ACTION_START_SERVICE = "start_trace_line"
        const val ACTION_STOP_SERVICE = "stop_trace_line"
        const val UPDATE_TRACE_LINE = "update_trace_line"
        private const val CHANNEL_ID = "trace_line"

        /**
         * At most one trace point is stored per 5 s.
         */
        private const val WINNER_INTERVAL = 5000L

        /**
         * Set by the starters before the start intent is sent, and cleared when the service stops.
         */
        var isServiceRunning = false

        /**
         * Another name for isServiceRunning; reads and writes go to the same flag.
         */
        var IS_SERVICE_RUNNING: Boolean
            get() = isServiceRunning
            set(value) {
                isServiceRunning = value
            }

        var serviceRunning: Boolean
            get() = isServiceRunning
            /**
             * Kotlin already names the setter of isServiceRunning setServiceRunning, so this
             * setter needs another JVM name to avoid a clash.
             */
            @JvmName("setServiceRunningAlias") set(value) {
                isServiceRunning = value
            }
    }
}
