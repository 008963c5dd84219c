/*
 * Runs a service that listens for location fixes from the GPS and network providers and posts one
 * chosen fix through the HSFriends work queue at most once per report interval. A start action
 * records the start time and subscribes both listeners; when fine location permission is held, it
 * also shows the ongoing foreground notification. A stop action leaves the foreground and stops
 * the service. Both listeners feed reportLocation, which buffers recent fixes, picks the first
 * after an isBetter sort, posts its coordinates, then empties the buffer. onDestroy unsubscribes
 * both listeners, broadcasts UPDATE_LOCATION_TRACKER locally and clears IS_SERVICE_RUNNING.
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
import android.graphics.BitmapFactory
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.widget.Toast
import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.maps.model.LatLng
import com.draronor.core.R
import com.draronor.core.data.model.traceline.LocationLogModel
import com.draronor.core.mvvm.friendlocator.LocatorActivity
import com.draronor.core.service.intent.HSFriends
import java.util.Calendar
import java.util.Collections
import timber.log.Timber

class HSLocationShareService : Service() {
    /**
     * Obtained lazily in subscribeToGPS or onDestroy, whichever runs first.
     */
    private var mLocationManager: LocationManager? = null
    /**
     * Fixes gathered since the last post; trimmed to five when it grows past six, and cleared
     * after each post.
     */
    private val mListLocationLogs: MutableList<LocationLogModel> = ArrayList()
    /**
     * The entry at index 0 after the isBetter sort; reset to null once its coordinates are posted.
     */
    private var mLocationWinner: LocationLogModel? = null
    /**
     * Wall-clock millis of the last post; it starts at 0, so the first accepted fix after start is
     * posted straight away.
     */
    private var mLastReportAttempted: Long = 0
    /**
     * Set when the start action arrives; reportLocation drops any fix stamped earlier than this.
     */
    private var mStartTime: Long = 0

    /**
     * Puts the fix that isBetter reports as better ahead of the other, so index 0 holds the chosen
     * fix.
     */
    private val mSortByBetter: Comparator<LocationLogModel> = Comparator { first: LocationLogModel, second: LocationLogModel -> if (first.isBetter(second)) -1 else 1 }
    /**
     * Orders fixes by ascending time, leaving the oldest at index 0 for trimming.
     */
    private val mSortByTime: Comparator<LocationLogModel> = Comparator { first: LocationLogModel, second: LocationLogModel -> if (first.time > second.time) 1 else -1 }

    /**
     * Both listeners forward every fix to reportLocation; they differ only in the provider label
     * they log on enable and disable.
     */
    private val mGPSLocationListener: LocationListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            reportLocation(location)
        }

        override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {}

        override fun onProviderEnabled(provider: String) {
            Timber.d("GPS:onEnabled: $provider")
        }

        override fun onProviderDisabled(provider: String) {
            Timber.d("GPS:onDisabled: $provider")
        }
    }

    private val mNetworkLocationListener: LocationListener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            reportLocation(location)
        }

        override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {}

        override fun onProviderEnabled(provider: String) {
            Timber.d("Network:onEnabled: $provider")
        }

        override fun onProviderDisabled(provider: String) {
            Timber.d("Network:onDisabled: $provider")
        }
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent, as sent when the system recreates a sticky service, yields an empty
        // action and matches neither branch.
        val action = intent?.action ?: ""
        if (action == ACTION_START_SERVICE) {
            mStartTime = Calendar.getInstance().timeInMillis
            // The notification and toast appear only when fine location permission is held;
            // without it, nothing is subscribed and the service is not moved to the foreground.
            if (subscribeToGPS()) {
                Timber.i("Listening for locations")
                showNotification()
                Toast.makeText(this, "Location Tracker service started", Toast.LENGTH_SHORT).show()
            }
        }
        if (action == ACTION_STOP_SERVICE) {
            stopForeground(true)
            stopSelf()
        }
        return START_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        // The manager may still be unset here if a stop arrived before any start or permission was
        // missing; removeUpdates then runs for listeners that were never registered.
        if (mLocationManager == null) {
            mLocationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
        }
        mLocationManager!!.removeUpdates(mNetworkLocationListener)
        mLocationManager!!.removeUpdates(mGPSLocationListener)

        //	Let local receivers know the tracker has stopped
        val intent = Intent(Companion.UPDATE_LOCATION_TRACKER)
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
        Timber.d("Broadcast sent: ${Companion.UPDATE_LOCATION_TRACKER}")

        Toast.makeText(this, R.string.location_sharing_service_stopped, Toast.LENGTH_LONG).show()
        // Cleared on every destroy; the flag is public, so code outside this class can read it.
        IS_SERVICE_RUNNING = false
    }

    private fun subscribeToGPS(): Boolean {
        var success = false
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            Timber.d("Subscribing to location providers")
            if (mLocationManager == null) {
                mLocationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
            }

            // GPS is requested only when that provider is enabled, but the network provider is
            // requested regardless; a minimum time of 0 and a minimum distance of 0 deliver every
            // fix.
            if (mLocationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                mLocationManager!!.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER,
                        0,
                        0f,
                        mGPSLocationListener)
            }
            mLocationManager!!.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER,
                    0,
                    0f,
                    mNetworkLocationListener)
            // True whenever permission is granted, even if the GPS provider is disabled.
            success = true
        }
        return success
    }

    private fun showNotification() {
        val notificationIntent = Intent(this, LocatorActivity::class.java)
        notificationIntent.putExtra(
                "override_layout_res_id",
                R.layout.hunt_map_locator)
        // Building the intent through TaskStackBuilder with LocatorActivity's parent stack gives
        // the opened screen a synthetic back stack.
        val stackBuilder = TaskStackBuilder.create(this)
        stackBuilder.addParentStack(LocatorActivity::class.java)
        stackBuilder.addNextIntent(notificationIntent)
        // NOTIFICATION_ID doubles as the request code; FLAG_UPDATE_CURRENT replaces the extras of
        // an existing matching PendingIntent.
        val pendingIntent = stackBuilder.getPendingIntent(
                NOTIFICATION_ID, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val bm = BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)
        // Below API 26 there are no channels, and the builder receives the empty id.
        var channelId = ""
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = createNotificationChannel()
        }
        val notification = NotificationCompat.Builder(this, channelId)
                .setContentTitle(getString(R.string.app_name)
                        + " - " + getString(R.string.location_sharing_ticker))
                .setTicker(getString(R.string.location_sharing_ticker))
                .setContentText(getString(R.string.location_sharing_content_text))
                .setSmallIcon(R.drawable.notification_draronor_icon)
                .setLargeIcon(bm)
                .setColor(ResourcesCompat.getColor(resources, R.color.draronor_accent, theme))
                .setPriority(Notification.PRIORITY_LOW)
                .setContentIntent(pendingIntent)
                .setOngoing(true).build()
        // Moves the service to the foreground with the ongoing notification, under the same id
        // used as the PendingIntent request code.
        startForeground(NOTIFICATION_ID, notification)
    }

    @TargetApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel(): String {
        val channelName: CharSequence = getString(R.string.location_sharing_ticker)
        val notifyChannel = NotificationChannel(
                Companion.CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_NONE)
        notifyChannel.lightColor = ResourcesCompat.getColor(resources, R.color.primary, theme)
        notifyChannel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(notifyChannel)
        return Companion.CHANNEL_ID
    }

    fun reportLocation(location: Location?) {
        if (location == null) {
            Timber.e("NULL location")
            return
        }
        // Fixes stamped before the service started are dropped; for example, with a start at
        // 1,000,000 ms, a fix at 999,500 ms is rejected.
        if (mStartTime > location.time) {
            Timber.w("location too old: " + mStartTime + ", " + location.time)
            return
        }
        Timber.d(location.toString())
        val llm = startLocationLog(location)
        mListLocationLogs.add(llm)
        // When a seventh fix arrives, the buffer is sorted oldest first and the two oldest are
        // removed, leaving five, so it never holds more than six after this step.
        if (mListLocationLogs.size > 6) {
            Collections.sort(mListLocationLogs, mSortByTime)
            mListLocationLogs.removeAt(0)
            mListLocationLogs.removeAt(0)
        }
        // Sorting with mSortByBetter puts the chosen fix at index 0; the list is not empty here,
        // because a fix was just added.
        Collections.sort(mListLocationLogs, mSortByBetter)
        mLocationWinner = mListLocationLogs[0]
        val toPostLocation = Calendar.getInstance().timeInMillis
        if (mLocationWinner != null) {
            // REPORT_INTERVAL is 120,000 ms. With the last post at 0 ms, a fix at 90,000 ms only
            // updates the buffer, while one at 130,000 ms is posted.
            if (toPostLocation > mLastReportAttempted + REPORT_INTERVAL) {
                val appContext = application
                val intent = Intent(appContext, HSFriends::class.java)
                intent.action = "action_post_friend_locations"
                intent.putExtra("latitude", mLocationWinner!!.location.latitude)
                intent.putExtra("longitude", mLocationWinner!!.location.longitude)
                HSFriends.enqueueWork(this, intent)
                // After a post the interval restarts and the buffer is emptied, so the next post
                // chooses only among fixes gathered since this one.
                mLastReportAttempted = toPostLocation
                mListLocationLogs.clear()
                mLocationWinner = null
            }
        }
    }

    private fun startLocationLog(location: Location): LocationLogModel {
        // Copies the Location fields into a LocationLogModel, widening accuracy, bearing and speed
        // from Float to Double.
        val result = LocationLogModel()
        result.accuracy = location.accuracy.toDouble()
        result.altitude = location.altitude
        result.bearing = location.bearing.toDouble()

        result.location = LatLng(location.latitude, location.longitude)
        result.provider = location.provider
        result.speed = location.speed.toDouble()
        result.time = location.time
        return result
    }

    companion object {
        val NOTIFICATION_ID = 47103412
        val ACTION_START_SERVICE = "start_location_tracker"
        val ACTION_STOP_SERVICE = "stop_location_tracker"
        val UPDATE_LOCATION_TRACKER = "update_location_tracker"
        /**
         * Two minutes in milliseconds: 1000 * 60 * 2 = 120,000.
         */
        private val REPORT_INTERVAL = 1000 * 60 * 2.toLong()
        private const val CHANNEL_ID = "location_sharing"
        var IS_SERVICE_RUNNING = false
    }
}
