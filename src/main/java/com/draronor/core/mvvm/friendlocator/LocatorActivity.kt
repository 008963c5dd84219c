/*
 * Shows recently reported friend locations as map markers and lets the user turn their own
 * location sharing on or off. Each map update reads friend rows from the last 24 hours out of the
 * local database, replaces all friend markers, and fills the spinner adapter with the same list.
 * Tapping a marker builds an info window from the friend's stored profile, and choosing a spinner
 * entry opens the matching marker and moves the camera to it. Sharing starts a foreground service
 * only after location permission is granted and a location-settings check succeeds, either
 * directly or after the resolution dialog returns RESULT_OK. Button visibility follows the static
 * HSLocationShareService.IS_SERVICE_RUNNING flag, which every start and stop path sets before
 * sending its intent.
 */
package com.draronor.core.mvvm.friendlocator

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
import android.text.TextUtils
import android.util.LruCache
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.android.volley.RequestQueue
import com.android.volley.toolbox.HurlStack
import com.android.volley.toolbox.ImageLoader
import com.android.volley.toolbox.NetworkImageView
import com.android.volley.toolbox.Volley
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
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
import com.google.android.gms.tasks.Task
import com.google.firebase.analytics.FirebaseAnalytics
import com.draronor.core.R
import com.draronor.core.activity.base.HuntAreaActivity
import com.draronor.core.adapter.spinner.LocatorAdapter
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.model.FriendLocLogModel
import com.draronor.core.data.model.ProfileModel
import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.data.orm.FriendLocLogORM
import com.draronor.core.data.orm.ProfileORM
import com.draronor.core.data.room.entity.MapItemEntity
import com.draronor.core.data.util.ISO8601
import com.draronor.core.fragment.LegacyUIFragment
import com.draronor.core.mvvm.mapping.MappingViewModel
import com.draronor.core.mvvm.mapping.ui.GoogleMapViewFragment
import com.draronor.core.mvvm.mapping.ui.HuntMapRenderFragment
import com.draronor.core.mvvm.tutorial.TutorialActivity
import com.draronor.core.service.foreground.HSLocationShareService
import com.draronor.core.util.AirshipUtils
import com.kochava.base.ReferralReceiver

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import org.koin.androidx.viewmodel.ext.android.viewModel

import timber.log.Timber

/**
 * Also acts as GoogleApiClient callbacks: onConnected centres the map on the last known location,
 * while suspension and failure are ignored.
 */
class LocatorActivity :
    HuntAreaActivity(),
    GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener {

    /**
     * Written only by the last-location callback in onConnected and used only there to build the
     * camera target.
     */
    private var mLastLocation: Location? = null
    private var mHuntMapFragment: LegacyUIFragment? = null
    /**
     * Filled by the fragment's map-ready callback; onConnected dereferences it with !!, so it must
     * be set before a last location arrives.
     */
    private var mGoogleMap: GoogleMap? = null

    private val viewModel: FriendLocatorViewModel by viewModel()
    private val mappingViewModel: MappingViewModel by viewModel()

    /**
     * Links each friend marker on the map to its log row; rebuilt on every map update and read by
     * the info-window builder and the spinner handler.
     */
    private val mFriendMarkerData: MutableMap<Marker, FriendLocLogModel> = mutableMapOf()
    private val mAdapter by lazy { 
        LocatorAdapter(this, layoutInflater, mImageLoader)
    }

    private val mRequestQueue: RequestQueue by lazy { 
        Volley.newRequestQueue(this, HurlStack())
    }
    /**
     * LruCache without a sizeOf override counts entries, so this holds up to 50 bitmaps keyed by
     * URL, whatever their byte size.
     */
    internal val mCache: LruCache<String, Bitmap> by lazy { LruCache<String, Bitmap>(50) }
    /**
     * Volley's ImageLoader checks this cache before requesting an image and stores decoded bitmaps
     * back into it, so repeated info windows for the same friend reuse the picture.
     */
    private val mImageLoader: ImageLoader by lazy {
        ImageLoader(mRequestQueue, object : ImageLoader.ImageCache {
            override fun putBitmap(url: String, bitmap: Bitmap) {
                mCache.put(url, bitmap)
            }

            override fun getBitmap(url: String): Bitmap? {
                return mCache.get(url)
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_locator)

        val params = hashMapOf<AirshipUtils.EventPropertyName, Any?>(
            AirshipUtils.EventPropertyName.TOOL to AirshipUtils.ToolType.FRIEND_LOCATOR
        )
        AirshipUtils.logEvent(AirshipUtils.EventName.TOOL_VIEWED, params)

        // Listeners and button states are wired here, once per activity creation, after the layout
        // is set so findViewById can resolve the map fragment and the tracker buttons.
        onSetupUI()
        noBackground = true
    }

    /**
     * Passes only non-null areas on to the map fragment; a null model still reaches the base class
     * but leaves the map where it is.
     */
    override fun onActiveHuntAreaSelected(model: HuntAreaExt?) {
        super.onActiveHuntAreaSelected(model)
        if (model != null) {
            mHuntMapFragment?.setLocation(model)
        }
    }

    /**
     * Starting the Volley queue here and stopping it in onStop keeps image requests running only
     * while the activity is visible.
     */
    override fun onStart() {
        super.onStart()
        mRequestQueue.start()

        val filter = IntentFilter().apply {
            addAction("update_friend_locations")
        }

        // Registered in onStart and removed in onStop, so friend-location refresh broadcasts are
        // handled only while the screen is visible.
        LocalBroadcastManager.getInstance(this).registerReceiver(mObserver, filter)
    }

    override fun onResume() {
        super.onResume()

        val prefs = getSharedPreferences("automatic_tutorial_tracking", Context.MODE_PRIVATE)
        // For as long as this flag reads false, every resume opens the tutorial again instead of
        // logging the screen view.
        val tutorialCompleted = prefs.getBoolean("tutorial_locator", false)

        if (!tutorialCompleted) {
            val intent = Intent(this, TutorialActivity::class.java)
            intent.putExtra("ACTION_VIEW_ID", R.id.actionTutorialLocator)
            startActivity(intent)
        } else {
            val params = bundleOf(
                FirebaseAnalytics.Param.SCREEN_NAME to "Locator",
                FirebaseAnalytics.Param.SCREEN_CLASS to this::class.simpleName
            )
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params)
        }
    }

    override fun onStop() {
        super.onStop()
        mRequestQueue.stop()

        LocalBroadcastManager.getInstance(this).unregisterReceiver(mObserver)
    }

    override fun onSetupUI() {
        super.onSetupUI()

        // The hard cast throws if the fragment with this id is missing or of another type; the
        // later safe calls only cover the property being null.
        mHuntMapFragment = supportFragmentManager.findFragmentById(R.id.huntmapui_locator) as LegacyUIFragment

        mHuntMapFragment?.onMapReadyListener = object : HuntMapRenderFragment.OnMapReadyListener {
            override fun onMapReady(map: GoogleMap) {
                mGoogleMap = map
            }
        }

        // Going to the user's own position resets the spinner to its first entry before moving the
        // camera.
        mHuntMapFragment?.setOnGoUserLocationListener(object : LegacyUIFragment.OnGoUserLocationListener {
            override fun onUserLocation(position: LatLng) {
                mHuntMapFragment?.view?.findViewById<Spinner>(R.id.spinner_locator)?.setSelection(0)
                mHuntMapFragment?.setCameraPosition(position)
            }
        })

        // Runs on each map update and redraws all friend markers from a fresh database read.
        mHuntMapFragment?.onMapUpdateListener = object : HuntMapRenderFragment.OnMapUpdateListener {
            override fun onMapUpdate(map: GoogleMap) {
                var friendData: List<FriendLocLogModel>? = null
                try {
                    val data = DraroNorDB(this@LocatorActivity)
                    val orm = FriendLocLogORM(data.readableDatabase)
                    // Calendar time is in milliseconds, so the filter keeps rows updated within
                    // MAX_WINDOW (86,400,000 ms) of now; a row updated 25 hours ago is left out.
                    val timeLimit = Calendar.getInstance().timeInMillis - MAX_WINDOW
                    friendData = orm.getAll(FriendLocLogORM.COL_UPDATED + " > " + timeLimit)
                } catch (ex: Exception) {
                    Timber.d(ex)
                }

                // A failed query is only logged and then treated as an empty list, which clears
                // the markers and empties the spinner.
                val data = friendData ?: ArrayList()

                // Old markers are removed from the map before the map is cleared, so no marker
                // stays on the map without an entry.
                for ((marker, _) in mFriendMarkerData) {
                    marker.remove()
                }

                mFriendMarkerData.clear()

                val currentTime = ISO8601.currentToUtc()

                if (data.isNotEmpty()) {
                    for (friend in data) {
                        // Add marker
                        val markerOptions = MarkerOptions().apply {
                            position(friend.location)

                            // Both checks use friend.updated plus a window in the same units. A
                            // friend updated 15 minutes ago is not fresh (past 10) but passes the
                            // 30-minute check, so it gets the stale icon at full opacity; one from
                            // 45 minutes ago fails both and is drawn at 0.7 alpha.
                            val isFresh = currentTime < friend.updated + FRESH_WINDOW
                            val isStale = currentTime < friend.updated + STALE_WINDOW

                            icon(BitmapDescriptorFactory.fromResource(
                                if (isFresh) R.drawable.marker_friend_fresh
                                else R.drawable.marker_friend_stale
                            ))
                            anchor(0.5f, 0.5f)
                            infoWindowAnchor(0.5f, 0.5f)
                            flat(true)
                            if (!isFresh && !isStale) {
                                alpha(0.7f)
                            }
                        }

                        val marker = map.addMarker(markerOptions)
                        // addMarker may return null, and such a friend then has no marker entry,
                        // so the spinner cannot open a window for it.
                        marker?.let {
                            mFriendMarkerData[it] = friend
                        }
                    }
                }

                // Setup spinner
                mHuntMapFragment?.view?.findViewById<Spinner>(R.id.spinner_locator)?.adapter = mAdapter
                // The adapter gets the full query result, so spinner positions follow the database
                // order, not the marker map.
                mAdapter.setData(data)
            }
        }

        // Returns a custom view only for friend markers; null for any other marker leaves the
        // renderer's default content.
        mHuntMapFragment?.infoWindowContentListener = object : HuntMapRenderFragment.InfoWindowContentListener {
            override fun getInfoContent(marker: Marker): View? {
                if (mFriendMarkerData.containsKey(marker)) {
                    val view = layoutInflater.inflate(R.layout.map_info_friend, null, false)
                    val friend = mFriendMarkerData[marker]

                    var profile: ProfileModel? = null
                    if (friend != null) {
                        val draroNorDB = DraroNorDB(this@LocatorActivity)
                        val db = draroNorDB.readableDatabase
                        val orm = ProfileORM(db)
                        // A new database helper is opened for each info window and the profile is
                        // matched by the friend's profileId.
                        profile = orm.findWhere(ProfileORM.COL_ID + " = " + friend.profileId)
                    }

                    // Without a stored profile the window shows only a no-data label, and the
                    // photo and last-seen rows are hidden.
                    if (profile == null) {
                        view.findViewById<TextView>(R.id.text_friend_name).setText(R.string.no_data_profile)
                        view.findViewById<View>(R.id.network_image).visibility = View.GONE
                        view.findViewById<View>(R.id.text_friend_last_seen).visibility = View.GONE
                    } else {
                        view.findViewById<View>(R.id.network_image).visibility = View.VISIBLE
                        view.findViewById<View>(R.id.text_friend_last_seen).visibility = View.VISIBLE

                        val networkImage = view.findViewById<NetworkImageView>(R.id.network_image)
                        // Month names use US English, while the time is shown in the device's
                        // default zone.
                        val lastSeenDateFormat = SimpleDateFormat("MMM d, h:mm a", Locale.US)
                        lastSeenDateFormat.timeZone = java.util.TimeZone.getDefault()

                        // A non-empty thumbnail is used before the full photo; with neither, a
                        // null URL clears the image view.
                        if (!profile.thumbnail.isNullOrEmpty()) {
                            var thumbUrl = profile.thumbnail!!
                            if ("store".equals("staging", ignoreCase = true)) {
                                if (!thumbUrl.lowercase(Locale.getDefault()).startsWith("http")) {
                                    thumbUrl = "https://v3.backend.example/$thumbUrl"
                                }
                            } else {
                                if (!thumbUrl.lowercase(Locale.getDefault()).startsWith("http")) {
                                    thumbUrl = "https://media.backend.example/$thumbUrl"
                                }
                            }
                            networkImage.setImageUrl(thumbUrl, mImageLoader)
                        } else if (!profile.photo.isNullOrEmpty()) {
                            var photoUrl = profile.photo!!
                            if ("store".equals("staging", ignoreCase = true)) {
                                if (!photoUrl.lowercase(Locale.getDefault()).startsWith("http")) {
                                    photoUrl = "https://v3.backend.example/$photoUrl"
                                }
                            } else {
                                if (!photoUrl.lowercase(Locale.getDefault()).startsWith("http")) {
                                    photoUrl = "https://media.backend.example/$photoUrl"
                                }
                            }
                            networkImage.setImageUrl(photoUrl, mImageLoader)
                        } else {
                            networkImage.setImageUrl(null, mImageLoader)
                        }

                        // First name, then last name after a space, each skipped when blank after
                        // trimming: first "A" and last "B" give "A B", and a blank first name with
                        // last "B" gives "B".
                        var name: String? = null
                        if (!TextUtils.isEmpty(profile.firstName?.trim { it <= ' ' })) {
                            name = profile.firstName
                        }
                        if (!TextUtils.isEmpty(profile.lastName?.trim { it <= ' ' })) {
                            name = "${if (name != null) "$name " else ""}${profile.lastName}"
                        }
                        // When both name parts are blank, the email is shown, even if it is null.
                        if (name.isNullOrEmpty() || name.trim { it <= ' ' }.isEmpty()) {
                            name = profile.email
                        }

                        view.findViewById<TextView>(R.id.text_friend_name).text = name
                        view.findViewById<TextView>(R.id.text_friend_last_seen).text =
                            "Last seen: ${lastSeenDateFormat.format(friend!!.updated)}"
                    }
                    return view
                }
                return null
            }
        }

        mHuntMapFragment?.view?.findViewById<Spinner>(R.id.spinner_locator)
            ?.onItemSelectedListener = object : android.widget.AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: android.widget.AdapterView<*>, view: View?, position: Int, id: Long) {
                val item = mAdapter.getItem(position) as FriendLocLogModel?
                if (item != null) {
                    // Every marker whose friend shares the selected profileId gets its info window
                    // opened and moves the camera, so duplicate rows for one profile run this more
                    // than once.
                    for ((marker, markerData) in mFriendMarkerData) {
                        if (markerData.profileId == item.profileId) {
                            marker.showInfoWindow()
                            mHuntMapFragment?.setCameraPosition(item.location)
                        }
                    }
                }
            }

            override fun onNothingSelected(parent: android.widget.AdapterView<*>) {
            }
        }

        // The on and off buttons are shown in turn from the static running flag, so the visible
        // one matches the last start or stop request sent.
        if (HSLocationShareService.IS_SERVICE_RUNNING) {
            findViewById<View>(R.id.action_location_tracker_on).visibility = View.INVISIBLE
            findViewById<View>(R.id.action_location_tracker_off).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.action_location_tracker_on).visibility = View.VISIBLE
            findViewById<View>(R.id.action_location_tracker_off).visibility = View.INVISIBLE
        }

        findViewById<View>(R.id.action_location_tracker_on).setOnClickListener {
            doWithLocationPermission(true, object : HuntAreaActivity.OnPermissionResultListener {
                override fun onPermissionGranted() {
                    // Asks for high-accuracy updates every 60 seconds, accepting them as often as
                    // every 30 seconds; the settings check compares the device against this
                    // request.
                    val locationRequest = LocationRequest.create()
                        .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                        .setInterval(60000)
                        .setFastestInterval(30000)

                    // setAlwaysShow marks location as required for the resolution dialog shown
                    // after a failed check.
                    val builder = LocationSettingsRequest.Builder()
                        .addLocationRequest(locationRequest)
                        .setAlwaysShow(true)

                    // If getting the settings client throws, the task stays null and neither
                    // listener is attached, so the tap does nothing.
                    var task: Task<LocationSettingsResponse>? = null
                    try {
                        val client = LocationServices.getSettingsClient(this@LocatorActivity)
                        task = client.checkLocationSettings(builder.build())
                    } catch (ignored: Exception) {
                    }

                    // Only a passing settings check swaps the buttons and starts the sharing
                    // service; on Android O and later a foreground-service start is needed.
                    task?.addOnSuccessListener { result ->
                        findViewById<View>(R.id.action_location_tracker_on).visibility = View.INVISIBLE
                        findViewById<View>(R.id.action_location_tracker_off).visibility = View.VISIBLE

                        val startIntent = Intent(this@LocatorActivity, HSLocationShareService::class.java)
                        startIntent.action = HSLocationShareService.ACTION_START_SERVICE
                        // The flag is set before the intent is sent, so the buttons reflect the
                        // request and not whether the service actually came up.
                        HSLocationShareService.IS_SERVICE_RUNNING = true
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            startForegroundService(startIntent)
                        } else {
                            startService(startIntent)
                        }
                    }

                    // A resolvable failure shows the system settings dialog; its outcome comes
                    // back to onActivityResult under REQUEST_CHECK_SETTINGS, and other failures
                    // are dropped.
                    task?.addOnFailureListener { e ->
                        if (e is ResolvableApiException) {
                            try {
                                e.startResolutionForResult(this@LocatorActivity, REQUEST_CHECK_SETTINGS)
                            } catch (ignored: IntentSender.SendIntentException) {
                            }
                        }
                    }
                }

                override fun onPermissionDenied() {
                    Toast.makeText(
                        this@LocatorActivity,
                        R.string.permission_generic_denied_location,
                        Toast.LENGTH_LONG
                    ).show()
                }
            })
        }

        // Stopping needs no permission or settings check: the buttons flip at once and a stop
        // action is sent to the service.
        findViewById<View>(R.id.action_location_tracker_off).setOnClickListener {
            findViewById<View>(R.id.action_location_tracker_on).visibility = View.VISIBLE
            findViewById<View>(R.id.action_location_tracker_off).visibility = View.INVISIBLE

            val startIntent = Intent(this, HSLocationShareService::class.java)
            startIntent.action = HSLocationShareService.ACTION_STOP_SERVICE
            HSLocationShareService.IS_SERVICE_RUNNING = false
            // The stop request is also sent through startForegroundService on Android O and later,
            // the same way as the start request.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(startIntent)
            } else {
                startService(startIntent)
            }
        }

        val liveData: LiveData<List<MapItemEntity>> = viewModel.fetchMapItemsList()
        // Each time the map item list emits, the entry labelled as the hybrid type, if present, is
        // passed to the mapping view model to set the map type.
        liveData.observe(this) { mapItems ->
            val hybridMap = mapItems?.find { it.label == GoogleMapViewFragment.MapType.HYBRID.labelKey }
            hybridMap?.let {
                mappingViewModel.changeMapType(it)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_locator, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.actionTutorialLocator -> {
                val intent = Intent(this, TutorialActivity::class.java).apply {
                    putExtra("ACTION_VIEW_ID", R.id.actionTutorialLocator)
                }
                startActivity(intent)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Runs once the API client connects; it needs permission again before asking for the fused
     * last location.
     */
    override fun onConnected(bundle: Bundle?) {
        doWithLocationPermission(true, object : HuntAreaActivity.OnPermissionResultListener {
            override fun onPermissionGranted() {
                var fusedLocationClient: FusedLocationProviderClient? = null
                try {
                    fusedLocationClient = LocationServices.getFusedLocationProviderClient(this@LocatorActivity)
                } catch (ignored: Exception) {
                }

                // A null client, a failed task or a null result falls through to the not-found
                // toast, except a null client, which shows nothing.
                fusedLocationClient?.lastLocation?.addOnCompleteListener { task ->
                    if (task.isSuccessful && task.result != null) {
                        mLastLocation = task.result
                        val latLng = LatLng(mLastLocation!!.latitude, mLastLocation!!.longitude)
                        // Zoom 17 frames the user's own location closely, street level on the
                        // Google Maps zoom scale.
                        val cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 17f)
                        mGoogleMap!!.moveCamera(cameraUpdate)
                    } else {
                        Toast.makeText(
                            this@LocatorActivity,
                            R.string.location_not_found,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }

            override fun onPermissionDenied() {
                Toast.makeText(
                    this@LocatorActivity,
                    R.string.permission_generic_denied_location,
                    Toast.LENGTH_LONG
                ).show()
            }
        })
    }

    override fun onConnectionSuspended(i: Int) {}

    override fun onConnectionFailed(connectionResult: ConnectionResult) {}

    /**
     * Finishes the sharing start after the settings dialog; any result other than RESULT_OK leaves
     * the buttons and the service as they were.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            REQUEST_CHECK_SETTINGS -> {
                // Repeats the success path of the settings check: swap the buttons, set the
                // running flag, then start the service.
                if (resultCode == Activity.RESULT_OK) {
                    findViewById<View>(R.id.action_location_tracker_on).visibility = View.INVISIBLE
                    findViewById<View>(R.id.action_location_tracker_off).visibility = View.VISIBLE

                    val startIntent = Intent(this, HSLocationShareService::class.java)
                    startIntent.action = HSLocationShareService.ACTION_START_SERVICE
                    HSLocationShareService.IS_SERVICE_RUNNING = true
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        startForegroundService(startIntent)
                    } else {
                        startService(startIntent)
                    }
                }
            }
        }
    }

    /**
     * Built when the activity is constructed, so onStart can register the same instance that
     * onStop later unregisters.
     */
    private val mObserver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            ReferralReceiver().onReceive(context, intent)

            val action = intent?.action ?: "NONE"
            Timber.d("Received: $action")

            // A null intent or any other action matches no branch; a friend-location update
            // re-applies pDefaultLocation through onActiveHuntAreaSelected.
            when (intent?.action ?: "") {
                "update_friend_locations" -> {
                    onActiveHuntAreaSelected(pDefaultLocation)
                }
            }
        }
    }

    companion object {
        /**
         * Marker age limits in milliseconds: 10 minutes is 600,000 ms and 30 minutes is 1,800,000
         * ms.
         */
        private const val FRESH_WINDOW = 10 * 60000L // 10 minutes
        private const val STALE_WINDOW = 30 * 60000L // 30 minutes
        /**
         * 24 hours is 86,400,000 ms, the oldest update the map query keeps.
         */
        private const val MAX_WINDOW = 24 * 60 * 60000L // 24 hours
        /**
         * Request code for the location-settings resolution, matched in onActivityResult.
         */
        private const val REQUEST_CHECK_SETTINGS = 4083
    }
}
