/*
 * Shows friends' recent shared locations as markers on a hunt map and lets the user start or stop
 * sharing their own location. The map fragment drives the screen through listeners wired in
 * onSetupUI. On each map update, friend location rows are read from the local database, the
 * markers are redrawn and the spinner is refilled, while mFriendMarkerData maps each marker to its
 * row so info windows and spinner picks can find it. A local broadcast re-selects the default hunt
 * area. The tracker buttons check location settings before starting the sharing service, and the
 * settings dialog result is handled in onActivityResult. The request queue and broadcast receiver
 * are started in onStart and stopped in onStop.
 */
package com.draronor.core.activity

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.IntentSender
import android.graphics.Bitmap
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.util.LruCache
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.android.volley.RequestQueue
import com.android.volley.toolbox.HurlStack
import com.android.volley.toolbox.ImageLoader
import com.android.volley.toolbox.NetworkImageView
import com.android.volley.toolbox.Volley
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.draronor.core.R
import com.draronor.core.activity.base.HuntAreaActivity
import com.draronor.core.adapter.spinner.LocatorAdapter
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.model.FriendLocLogModel
import com.draronor.core.data.model.ProfileModel
import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.data.orm.FriendLocLogORM
import com.draronor.core.data.orm.ProfileORM
import com.draronor.core.data.util.ISO8601
import com.draronor.core.fragment.LegacyUIFragment
import com.draronor.core.fragment.base.HuntMapRenderFragment
import com.draronor.core.mvvm.tutorial.TutorialActivity
import com.draronor.core.service.foreground.HSLocationShareService
import com.kochava.base.ReferralReceiver

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * Acts as a GoogleApiClient callback target: onConnected centres the map on the device's last
 * known location, while the suspend and failure callbacks do nothing.
 */
class LocatorActivity :
    HuntAreaActivity(),

    GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener {

    companion object {
        private const val TAG = "LocatorActivity"

        /**
         * Request code passed to startResolutionForResult so onActivityResult can tell the
         * location settings dialog result apart from other results.
         */
        internal const val REQUEST_CHECK_SETTINGS = 4083

        /**
         * Ten minutes, 600,000 ms: a row updated within this window gets the fresh marker icon.
         */
        private const val FRESH_WINDOW: Long = (1000 * 60 * 10)        // Window of time in which the marker is considered fresh
        /**
         * Thirty minutes, 1,800,000 ms: rows older than this still get the stale icon but are
         * drawn at 0.7 alpha.
         */
        private const val STALE_WINDOW: Long = (1000 * 60 * 30)        // Window of time in which the marker is considered stale
        /**
         * Twenty-four hours, 86,400,000 ms: only rows updated after now minus this window are read
         * from the database.
         */
        private const val MAX_WINDOW: Long = (1000 * 60 * 60 * 24)     // Window of time in which the marker is returned from database
    }

    /**
     * In this class it is assigned only by the fragment's onMapReady callback, so it stays null
     * until the map is ready; onConnected dereferences it with !!.
     */
    internal var mGoogleMap: GoogleMap? = null

    private var mHuntMapFragment: LegacyUIFragment? = null
    internal var mLastLocation: Location? = null
    /**
     * Marker-to-row lookup rebuilt on every map update; the info window and the spinner both rely
     * on it holding exactly the markers currently on the map.
     */
    private val mFriendMarkerData: MutableMap<Marker, FriendLocLogModel> = HashMap()

    /**
     * Lazy, so the adapter, image loader, request queue and cache are built only on first use,
     * once the activity has a context and inflater.
     */
    private val mAdapter: LocatorAdapter by lazy { LocatorAdapter(this, layoutInflater, mImageLoader) }
    internal val mRequestQueue: RequestQueue by lazy { Volley.newRequestQueue(this, HurlStack()) }
    /**
     * LruCache's default sizeOf counts each entry as one, so this holds at most 50 bitmaps keyed
     * by URL, evicting the least recently used.
     */
    internal val mCache: LruCache<String, Bitmap> by lazy { LruCache(50) }
    /**
     * Bridges Volley's image loader to mCache, so friend photos fetched for one info window are
     * reused by later windows and by the spinner adapter that shares this loader.
     */
    private val mImageLoader: ImageLoader by lazy {
        ImageLoader(mRequestQueue, object : ImageLoader.ImageCache {
            override fun putBitmap(url: String, bitmap: Bitmap) {
                mCache.put(url, bitmap)
            }

            override fun getBitmap(url: String): Bitmap? {
                return mCache[url]
            }
        })
    }

    //
    // Lifecycle
    //
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_locator)

        // Runs after setContentView because it looks up the map fragment and the tracker buttons
        // in the inflated layout.
        onSetupUI()

        noBackground = true
    }

    /**
     * Passes a non-null hunt area on to the map fragment; a null selection only reaches the base
     * class.
     */
    override fun onActiveHuntAreaSelected(hunt: HuntAreaExt?) {
        super.onActiveHuntAreaSelected(hunt)

        if (hunt != null) {
            // Set the hunt area for the map
            mHuntMapFragment?.setLocation(hunt)
        }
    }

    //
    // Activity Lifecycle
    //
    public override fun onStart() {
        super.onStart()

        // Paired with stop in onStop so image requests only run while the activity is visible.
        mRequestQueue.start()

        // Register for local observer
        val wii = IntentFilter()
        wii.addAction("update_friend_locations")
        // Registered here and unregistered in onStop, so friend location refresh broadcasts only
        // reach the activity between those two calls.
        LocalBroadcastManager.getInstance(this).registerReceiver(mObserver, wii)
    }

    override fun onResume() {
        super.onResume()

        val settings = getSharedPreferences("automatic_tutorial_tracking", Context.MODE_PRIVATE)
        // Nothing in this class writes this flag, so every resume reopens the tutorial until it is
        // set elsewhere; screen analytics are sent only once it is true.
        val seenTutorial = settings.getBoolean("tutorial_locator", false)

        if (!seenTutorial) {
            val intent = Intent(this@LocatorActivity, TutorialActivity::class.java)
            intent.putExtra("ACTION_VIEW_ID", R.id.action_tutorial)
            startActivity(intent)
        } else {
            googleAnalyticsTracker.setScreenName("Locator")
            googleAnalyticsTracker.send(HitBuilders.ScreenViewBuilder().build())
            firebaseAnalytics.setCurrentScreen(this, "Locator", null)
        }
    }

    public override fun onStop() {
        super.onStop()

        mRequestQueue.stop()

        // Unregister from local observer
        LocalBroadcastManager
            .getInstance(this)
            .unregisterReceiver(mObserver)
    }

    //
    // Activity Lifecycle Helpers
    //
    override fun onSetupUI() {
        super.onSetupUI()

        // The listeners attached below are the only path by which map readiness, user-location
        // jumps, map updates and info window requests reach this activity.
        mHuntMapFragment = supportFragmentManager.findFragmentById(R.id.huntmapui_locator) as LegacyUIFragment
        if (mHuntMapFragment != null) {
            mHuntMapFragment!!.onMapReadyListener = object : HuntMapRenderFragment.OnMapReadyListener {
                override fun onMapReady(map: GoogleMap?) {
                    mGoogleMap = map
                }
            }
        }

        if (mHuntMapFragment != null) {
            mHuntMapFragment!!.setOnGoUserLocationListener(object : LegacyUIFragment.OnGoUserLocationListener {
                // Resets the friend spinner to its first entry before moving the camera to the
                // user's position.
                override fun OnUserLocation(position: LatLng) {
                    val spinner = mHuntMapFragment?.view?.findViewById<Spinner>(R.id.spinner_locator)
                    spinner?.setSelection(0)

                    mHuntMapFragment?.setCameraPosition(position)
                }
            })
        }

        if (mHuntMapFragment != null) {
            mHuntMapFragment!!.onMapUpdateListener = object : HuntMapRenderFragment.OnMapUpdateListener {
                // Reads rows, removes every old marker, then adds one marker per row, so the map
                // and mFriendMarkerData never mix rows from an earlier update.
                override fun onMapUpdate(googleMap: GoogleMap) {
                    var locations: List<FriendLocLogModel>? = null
                    try {
                        val db = DraroNorDB(this@LocatorActivity)
                            .readableDatabase
                        val flo = FriendLocLogORM(db)
                        val c = Calendar.getInstance()
                        val now = c.timeInMillis
                        // The cutoff is now minus MAX_WINDOW, 24 hours back; it is spliced into
                        // the condition text as a raw millisecond number and compared with the
                        // updated column.
                        val lastHour = now - MAX_WINDOW
                        locations = flo.getAll(FriendLocLogORM.COL_UPDATED + " > " + lastHour)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                    // A failed or empty read falls back to an empty list, which removes all
                    // markers and empties the spinner rather than leaving old data shown.
                    if (locations == null) locations = ArrayList()

                    // Clear all the markers
                    val i = mFriendMarkerData.entries.iterator()
                    while (i.hasNext()) {
                        val m = i.next()
                        // Each marker must be removed from the map explicitly; clearing the lookup
                        // alone would leave it drawn.
                        m.key.remove()
                    }
                    mFriendMarkerData.clear()

                    // Add a marker for each friend location
                    val uctNow = ISO8601.currentToUtc()
                    if (locations.size > 0) {
                        for (flm in locations) {
                            val options = MarkerOptions()
                            options.position(flm.location)

                            val uctUpdated = flm.updated
                            // The windows are added to updated, so it is compared with uctNow as a
                            // millisecond timestamp. Example: updated 20 minutes ago gives fresh
                            // false and stale true, so the stale icon at full opacity; 45 minutes
                            // ago gives both false, so the stale icon at 0.7 alpha.
                            val fresh = uctNow < uctUpdated + FRESH_WINDOW
                            val stale = uctNow < uctUpdated + STALE_WINDOW

                            options.icon(BitmapDescriptorFactory.fromResource(if (fresh) R.drawable.marker_friend_fresh else R.drawable.marker_friend_stale))
                            // Centred anchors put both the icon and its info window on the exact
                            // coordinate; flat markers lie on the map surface instead of facing
                            // the camera.
                            options.anchor(0.5f, 0.5f)
                            options.infoWindowAnchor(0.5f, 0.5f)
                            options.flat(true)

                            if (!fresh && !stale) {
                                options.alpha(0.7f)
                            }

                            // The Marker returned by addMarker becomes the key, so later lookups
                            // must use the same Marker object the map hands back.
                            mFriendMarkerData[googleMap.addMarker(options)] = flm
                        }
                    }

                    // Verify the spinner has been initialized
                    val spinner = mHuntMapFragment?.view?.findViewById<Spinner>(R.id.spinner_locator)
                    // The spinner is found in the fragment's view on each update; if that view is
                    // missing, the adapter still receives the rows but no spinner shows them.
                    spinner?.adapter = mAdapter

                    // The spinner lists the same rows as the markers, in the order the database
                    // returned them.
                    mAdapter.setData(locations)
                }
            }
        }

        if (mHuntMapFragment != null) {
            mHuntMapFragment!!.infoWindowContentListener = object : HuntMapRenderFragment.InfoWindowContentListener {
                override fun getInfoContent(marker: Marker): View? {
                    // Only friend markers get this custom view; any other marker returns null.
                    if (mFriendMarkerData.containsKey(marker)) {
                        val v = layoutInflater.inflate(R.layout.map_info_friend, null, false)
                        val flm = mFriendMarkerData[marker]

                        var name: String? = null
                        // Opens a readable database on every info window request and looks up the
                        // profile whose id equals the row's profileId.
                        val p: ProfileModel? = if (flm != null) {
                            val db = DraroNorDB(this@LocatorActivity)
                                .readableDatabase
                            val po = ProfileORM(db)
                            po.findWhere(ProfileORM.COL_ID + " = " + flm.profileId)
                        } else {
                            null
                        }

                        // Without a profile, the window shows only a placeholder name and hides
                        // the photo and last-seen text.
                        if (p == null) {
                            name = getString(R.string.no_data_profile)
                            v.findViewById<View>(R.id.network_image).visibility = View.GONE
                            v.findViewById<View>(R.id.text_friend_last_seen).visibility = View.GONE
                        } else {
                            v.findViewById<View>(R.id.network_image).visibility = View.VISIBLE
                            v.findViewById<View>(R.id.text_friend_last_seen).visibility = View.VISIBLE
                            // Formats the row's updated value as abbreviated month, day and
                            // 12-hour time with AM/PM, using US month names in the device's time
                            // zone.
                            val df = SimpleDateFormat("MMM d, h:mm a", Locale.US)
                            df.timeZone = TimeZone.getDefault()

                            // The thumbnail is preferred over the full photo; a value not starting
                            // with http, checked case-insensitively, is treated as a path and gets
                            // a host prefix before loading.
                            if (p.thumbnail != null && p.thumbnail!!.isNotEmpty()) {
                                var photo: String? = p.thumbnail
                                if ("store".equals("staging", ignoreCase = true)) {
                                    if (!photo!!.lowercase().startsWith("http")) photo = "https://api.host.example/$photo"
                                } else {
                                    if (!photo!!.lowercase().startsWith("http")) photo =
                                        "https://images.host.example/$photo"
                                }
                                val iv = v.findViewById<NetworkImageView>(R.id.network_image)
                                iv.setImageUrl(photo, mImageLoader)
                            } else if (p.photo != null && p.photo!!.isNotEmpty()) {
                                var photo: String? = p.photo
                                if ("store".equals("staging", ignoreCase = true)) {
                                    if (!photo!!.lowercase().startsWith("http")) photo = "https://api.host.example/$photo"
                                } else {
                                    if (!photo!!.lowercase().startsWith("http")) photo =
                                        "https://images.host.example/$photo"
                                }
                                val iv = v.findViewById<NetworkImageView>(R.id.network_image)
                                iv.setImageUrl(photo, mImageLoader)
                            } else {
                                val iv = v.findViewById<NetworkImageView>(R.id.network_image)
                                // With neither a thumbnail nor a photo, a null URL is passed, so
                                // the view loads nothing.
                                iv.setImageUrl(null, mImageLoader)
                            }

                            // The name falls back in order: first name, first plus last, last
                            // alone, then email. Example: a blank first name with a last name
                            // given yields just the last name; both blank yields the email.
                            if (p.firstName != null && p.firstName!!.trim().isNotEmpty()) name =
                                p.firstName
                            if (p.lastName != null && p.lastName!!.trim().isNotEmpty()) {
                                name = if (name != null) name + " " + p.lastName else p.lastName
                            }
                            if (name == null || name.trim().isEmpty()) name = p.email

                            val tvLastSeen = v.findViewById<TextView>(R.id.text_friend_last_seen)
                            // flm is non-null here, because p can only be found when flm was.
                            tvLastSeen.text = "Last seen: " + df.format(flm!!.updated)
                        }

                        val tvName = v.findViewById<TextView>(R.id.text_friend_name)
                        tvName.text = name

                        return v
                    }

                    return null
                }
            }
        }

        val spinner = mHuntMapFragment?.view?.findViewById<Spinner>(R.id.spinner_locator)
        if (spinner != null) {
            spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, rowId: Long) {
                    // Every marker whose row has the chosen profileId opens its info window and
                    // moves the camera there; when several match, the last one visited decides
                    // what stays shown.
                    val flm = mAdapter.getItem(position) as FriendLocLogModel?
                    if (flm != null) {
                        for ((key, value) in mFriendMarkerData) {
                            if (value.profileId == flm.profileId) {
                                key.showInfoWindow()
                                mHuntMapFragment?.setCameraPosition(flm.location)
                            }
                        }
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>) {
                }
            }
        }

        // Button visibility follows the service's static running flag, which this activity sets
        // itself whenever it asks the service to start or stop.
        if (HSLocationShareService.IS_SERVICE_RUNNING) {
            findViewById<View>(R.id.action_location_tracker_on).visibility = View.INVISIBLE
            findViewById<View>(R.id.action_location_tracker_off).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.action_location_tracker_on).visibility = View.VISIBLE
            findViewById<View>(R.id.action_location_tracker_off).visibility = View.INVISIBLE
        }
        findViewById<View>(R.id.action_location_tracker_on).setOnClickListener {
            doWithLocationPermission(object : HuntAreaActivity.OnPermissionResultListener {
                override fun onPermissionGranted() {
                    // High accuracy, every 60,000 ms and no faster than 30,000 ms; here the
                    // request only feeds the settings check and never receives updates.
                    val locationRequest = LocationRequest
                        .create()
                        .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                        .setInterval(60000)
                        .setFastestInterval(30000) // Every minute and no faster than 30 seconds
                    val settingsBuilder = LocationSettingsRequest.Builder()
                        .addLocationRequest(locationRequest)
                        .setAlwaysShow(true)
                    val task: Task<LocationSettingsResponse> = LocationServices.getSettingsClient(this@LocatorActivity)
                        .checkLocationSettings(settingsBuilder.build())
                    // Sharing starts only after the device settings satisfy the request. On
                    // Android O and later the intent goes through startForegroundService, which
                    // obliges the service to enter the foreground shortly after it starts.
                    task.addOnSuccessListener(object : OnSuccessListener<LocationSettingsResponse> {
                        override fun onSuccess(locationSettingsResponse: LocationSettingsResponse?) {
                            findViewById<View>(R.id.action_location_tracker_on).visibility = View.INVISIBLE
                            findViewById<View>(R.id.action_location_tracker_off).visibility = View.VISIBLE

                            // Start the service
                            val intent = Intent(this@LocatorActivity, HSLocationShareService::class.java)
                            intent.action = HSLocationShareService.ACTION_START_SERVICE
                            // The static flag is set when the start is requested, before the
                            // service itself runs.
                            HSLocationShareService.IS_SERVICE_RUNNING = true

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                startForegroundService(intent)
                            } else {
                                startService(intent)
                            }
                        }
                    })
                    task.addOnFailureListener(object : OnFailureListener {
                        override fun onFailure(e: Exception) {
                            // Only resolvable failures show the system dialog, whose outcome
                            // arrives in onActivityResult under REQUEST_CHECK_SETTINGS; any other
                            // failure leaves the tracker off and the buttons unchanged.
                            if (e is ResolvableApiException) {
                                // Location settings are not satisfied, but this can be fixed
                                // by showing the user a dialog.
                                try {
                                    // Show the dialog by calling startResolutionForResult(),
                                    // and check the result in onActivityResult().
                                    e.startResolutionForResult(
                                        this@LocatorActivity,
                                        REQUEST_CHECK_SETTINGS
                                    )
                                } catch (sendEx: IntentSender.SendIntentException) {
                                    // Ignore the error.
                                }
                            }
                        }
                    })
                }

                override fun onPermissionDenied() {
                    Toast.makeText(
                        this@LocatorActivity,
                        R.string.permission_generic_denied_location,
                        Toast.LENGTH_LONG
                    )
                        .show()
                }
            })
        }

        findViewById<View>(R.id.action_location_tracker_off).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                findViewById<View>(R.id.action_location_tracker_on).visibility = View.VISIBLE
                findViewById<View>(R.id.action_location_tracker_off).visibility = View.INVISIBLE

                // Stop the service
                val intent = Intent(this@LocatorActivity, HSLocationShareService::class.java)
                // Stopping sends the service an intent carrying the stop action rather than
                // calling stopService; the flag and the buttons switch to off at once.
                intent.action = HSLocationShareService.ACTION_STOP_SERVICE
                HSLocationShareService.IS_SERVICE_RUNNING = false

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(intent)
                } else {
                    startService(intent)
                }
            }
        })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_locator, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        // Opens the same tutorial screen as the first-run check in onResume.
        if (id == R.id.action_tutorial) {
            val intent: Intent?
            intent = Intent(this@LocatorActivity, TutorialActivity::class.java)
            intent.putExtra("ACTION_VIEW_ID", R.id.action_tutorial)
            startActivity(intent)
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    //
    // GoogleApiClient callbacks
    //
    override fun onConnected(bundle: Bundle?) {
        // Location is read only with permission; a denial shows the same toast as the tracker
        // button.
        doWithLocationPermission(object : HuntAreaActivity.OnPermissionResultListener {
            override fun onPermissionGranted() {
                val locationClient = LocationServices.getFusedLocationProviderClient(this@LocatorActivity)
                val task = locationClient.lastLocation
                task.addOnCompleteListener(object : OnCompleteListener<Location?> {
                    override fun onComplete(task: Task<Location?>) {
                        // The last location can complete with a null result when no fix is cached,
                        // and that case gets the same not-found toast as a failed task.
                        if (task.isSuccessful() && task.getResult() != null) {
                            mLastLocation = task.getResult()

                            val latLng = LatLng(mLastLocation!!.latitude, mLastLocation!!.longitude)
                            val update = CameraUpdateFactory.newLatLngZoom(latLng, 17f)
                            // Moves the camera without animation to the fix at zoom 17; mGoogleMap
                            // must already be set by onMapReady, since it is asserted non-null.
                            mGoogleMap!!.moveCamera(update)
                        } else {
                            Toast.makeText(this@LocatorActivity, R.string.location_not_found, Toast.LENGTH_LONG).show()
                        }
                    }
                })
            }

            override fun onPermissionDenied() {
                Toast.makeText(
                    this@LocatorActivity,
                    R.string.permission_generic_denied_location,
                    Toast.LENGTH_LONG
                )
                    .show()
            }
        })
    }

    override fun onConnectionSuspended(i: Int) {
    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only RESULT_OK starts sharing; a cancelled dialog leaves the buttons as they were.
        if (requestCode == REQUEST_CHECK_SETTINGS) {
            if (resultCode == Activity.RESULT_OK) {
                // Location settings were resolved from the settings dialog, start the service
                findViewById<View>(R.id.action_location_tracker_on).visibility = View.INVISIBLE
                findViewById<View>(R.id.action_location_tracker_off).visibility = View.VISIBLE
                // Repeats the start path of the settings success listener, because that listener
                // never runs when the check first failed and was resolved through the dialog.
                val hslsi = Intent(this@LocatorActivity, HSLocationShareService::class.java)
                hslsi.action = HSLocationShareService.ACTION_START_SERVICE
                HSLocationShareService.IS_SERVICE_RUNNING = true

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(hslsi)
                } else {
                    startService(hslsi)
                }
            }
        }
    }

    /**
     * Each broadcast is first handed to ReferralReceiver. The update action then re-selects
     * pDefaultLocation through onActiveHuntAreaSelected, which passes it to the map fragment when
     * it is non-null. A null intent or an unknown action triggers nothing further.
     */
    private val mObserver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            val receiver = ReferralReceiver()
            receiver.onReceive(context, intent)

            // Get the action
            val action = intent?.action ?: ""

            // Perform operations based on action
            when (action) {
                "update_friend_locations" -> onActiveHuntAreaSelected(pDefaultLocation)
            }
        }
    }
}
