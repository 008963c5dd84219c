/*
 * Lets the user pick a point for a first hunt area on a Google map, look up the land parcel at
 * that point, and save the point, a name and optionally the parcel boundary to the local SQLite
 * database. A point can come from a map tap, an address search or the first device location fix,
 * and all three go through onMapClick. onMapClick moves a single marker and, unless the point
 * falls inside a parcel polygon already drawn, queries the parcel service in a coroutine;
 * displayParcelInfo and renderParcelInfo then draw the result. The fields mFocusMarker,
 * mParcelInfo and mPolygonList hold the selection between taps, and saveHuntAreaAction reads them
 * when Done is pressed. parcelQueryUrl is filled by an observer set up in onCreate, so a query
 * made before that observer fires uses an empty URL.
 */
package com.draronor.core.mvvm.firsthuntarea

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager

import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.maps.android.PolyUtil
import com.draronor.core.R
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.gson.VectorQueryObject
import com.draronor.core.data.gson.prizelogic.PlEntry
import com.draronor.core.data.model.ParcelInfoModel
import com.draronor.core.data.model.VectorQueryType
import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.data.model.mapping.ShapeModel
import com.draronor.core.data.orm.HuntAreaExtORM
import com.draronor.core.data.orm.mapping.ShapeORM
import com.draronor.core.data.util.Installation
import com.draronor.core.data.util.UnitType
import com.draronor.core.fragment.dialog.AddressDialogFragment
import com.draronor.core.fragment.dialog.FirstHuntAreaSuccessDialog
import com.draronor.core.mvvm.HSResultNew
import com.draronor.core.mvvm.delegate.EventTrackerDelegate
import com.draronor.core.mvvm.home.HomeActivity
import com.draronor.core.mvvm.mapping.ui.GoogleMapViewFragment
import com.draronor.core.mvvm.onboarding.OnboardingActivity
import com.draronor.core.net.HSNetworkErrorException
import com.draronor.core.repository.HuntAreaRepository
import com.vividsolutions.jts.geom.Geometry
import com.vividsolutions.jts.io.WKTReader

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.util.Calendar
import java.util.Locale

import kotlinx.coroutines.launch

import org.koin.android.ext.android.inject

import timber.log.Timber

/**
 * Registering as the map click listener sends taps to onMapClick; the same listener is detached
 * while a parcel query runs and attached again when the query finishes.
 */
class FirstHuntAreaActivity : GoogleMapViewActivity(), GoogleMap.OnMapClickListener {
    private var mToolbar: Toolbar? = null
    var mGoogleMap: GoogleMap? = null
    private lateinit var vIntroCard: View
    private lateinit var vMapCardFirstHuntArea: View
    private lateinit var vActionHintClose: ImageView
    private lateinit var vTextLatLng: TextView
    private lateinit var vInputHuntAreaName: EditText
    private lateinit var progressSpinner: ProgressBar
    private lateinit var vCheckUseBoundary: CheckBox
    private lateinit var vActionDone: Button


    /**
     * Holds the query URL of the map item whose label matches the parcel data type. It stays null
     * until the observer in onCreate delivers, and onMapClick then passes an empty string.
     */
    private var parcelQueryUrl: String? = null
    /**
     * Created by the first onMapClick that runs once the map is ready, then moved by later taps.
     * saveHuntAreaAction refuses to save while it is null.
     */
    private var mFocusMarker: Marker? = null
    /**
     * Parcel from the most recent successful query. It is cleared whenever a tap falls outside the
     * drawn polygons, so it always belongs to the current marker area or is null.
     */
    private var mParcelInfo: ParcelInfoModel? = null

    private val huntAreaRepository: HuntAreaRepository by inject()
    private val eventTrackerDelegate: EventTrackerDelegate by inject()
    /**
     * Polygons currently drawn for the parcel. onMapClick uses them for its hit test and the
     * boundary checkbox shows or hides them.
     */
    private val mPolygonList: MutableList<Polygon> =
        ArrayList()

    private fun setupToolbar() {
        // If the layout has no toolbar view, no action bar is set here and the calls below act on
        // whatever supportActionBar already is, if any.
        val toolbarView: View? = findViewById(R.id.toolbar)
        if (toolbarView != null) {
            mToolbar = toolbarView as Toolbar
            setSupportActionBar(mToolbar)
        }
        supportActionBar?.setDisplayShowTitleEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The layout is set before super.onCreate, so the superclass onCreate runs with these
        // views already in the content view.
        setContentView(R.layout.activity_first_hunt_area)
        super.onCreate(savedInstanceState)

        setupToolbar()

        vIntroCard = findViewById<View>(R.id.map_card_first_hunt_area_start)
        vMapCardFirstHuntArea = findViewById<View>(R.id.controls_add_hunt_area)
        vActionHintClose = findViewById(R.id.action_hint_close)
        vTextLatLng = findViewById(R.id.text_lat_long)
        vInputHuntAreaName = findViewById(R.id.input_hunt_area_name)
        progressSpinner = findViewById(R.id.progress_bar)
        vCheckUseBoundary = findViewById(R.id.check_use_boundary)
        vActionDone = findViewById(R.id.action_done)

        vActionHintClose.setOnClickListener {
            vIntroCard.visibility = View.GONE
        }

        vActionDone.setOnClickListener {
            // Trimming every character up to a space rejects names made only of blanks or control
            // characters, so saveHuntAreaAction only ever sees a non-blank name.
            if (vInputHuntAreaName.text.toString().trim { it <= ' ' }.isEmpty()) {
                Toast.makeText(
                    this,
                    R.string.toast_hunt_area_name_required,
                    Toast.LENGTH_LONG
                ).show()
            } else if (!saveHuntAreaAction()) {
                Toast.makeText(this, R.string.toast_hunt_area_save_error, Toast.LENGTH_LONG).show()
            } else {
                firstHuntAreaSuccessDialog()
            }
        }

        // This only changes visibility; whether the boundary is saved is decided by reading
        // isChecked at save time.
        vCheckUseBoundary.setOnCheckedChangeListener { _, isChecked ->
            for (polygon in mPolygonList) {
                polygon.isVisible = isChecked
            }
        }

        // Every item is scanned, so if several carry the parcel label, the last one's URL is kept.
        firstHuntAreaViewModel.fetchMapItemsList()
            .observe(this@FirstHuntAreaActivity, { mapItems ->
                for (item in mapItems) {
                    val label = item.label
                    if (label == GoogleMapViewFragment.MapType.PARCEL_DATA.labelKey) {
                        parcelQueryUrl = item.queryUrl
                    }
                }
            })
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        mToolbar?.inflateMenu(R.menu.menu_first_hunt_area)
        // The non-null assertion throws if setupToolbar found no toolbar view.
        return super.onCreateOptionsMenu(mToolbar?.menu!!)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // With other activities below this one in the task, Up acts as Back; as the task
                // root it opens onboarding with a flag instead and closes this screen.
                if (!isTaskRoot) {
                    onBackPressed()
                } else {
                    val intent = Intent(this, OnboardingActivity::class.java)
                    intent.putExtra("OnboardingActivity", true)
                    startActivity(intent)
                    finish()
                }
                true
            }
            R.id.menu_search_address -> {
                addressDialog()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * A chosen address is handled exactly like a tap. The camera then recentres on it without
     * changing the zoom.
     */
    private fun addressDialog() {
        val addressDialog: AddressDialogFragment = AddressDialogFragment()
        addressDialog.actionListener = (object : AddressDialogFragment.ActionListener {
            override fun onAddressSelected(position: LatLng) {
                onMapClick(position)
                mGoogleMap?.moveCamera(CameraUpdateFactory.newLatLng(position))
            }
        })
        addressDialog.show(supportFragmentManager, "dialog_address")
    }

    private fun firstHuntAreaSuccessDialog() {
        // The keyboard opened by the name field's focus is hidden before the dialog appears.
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(vInputHuntAreaName.windowToken, 0)

        val ft: FragmentTransaction = supportFragmentManager.beginTransaction()
        val dialog = FirstHuntAreaSuccessDialog()
        dialog.actionListener = (object : FirstHuntAreaSuccessDialog.ActionListener {
            override fun onOK() {
                // PREF_FHA is written only after the user confirms the success dialog.
                val settings: SharedPreferences = getSharedPreferences("sync_file", Context.MODE_PRIVATE)
                settings.edit()
                    .putBoolean(PREF_FHA, true)
                    .apply()

                // finish() below removes this screen, so Back from the home screen does not return
                // to the tutorial.
                firebaseAnalytics.logEvent("tutorial_complete", null)

                val intent = Intent(
                    this@FirstHuntAreaActivity,
                    HomeActivity::class.java
                )
                startActivity(intent)
                finish()
            }
        })
        dialog.show(ft, "DIALOG_first_hunt_area_success")
    }

    override fun onResume() {
        super.onResume()

        val params = bundleOf(
            FirebaseAnalytics.Param.SCREEN_NAME to "First Hunt Area",
            FirebaseAnalytics.Param.SCREEN_CLASS to this::class.simpleName
        )
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params)

        // This event is logged on every resume, not only on the first visit.
        firebaseAnalytics.logEvent("tutorial_begin", null)
    }

    /**
     * On permission grant, a single high-accuracy fix is requested and handled like a tap at the
     * user's position. On denial nothing happens and the user can still tap the map.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        super.onMapReady(googleMap)
        mGoogleMap = googleMap
        googleMap.setOnMapClickListener(this)
        locationPermission(object : GoogleMapViewActivity.OnPermissionResultListener {
            override fun permissionGranted() {
                try {
                    val locationRequest: LocationRequest =
                        LocationRequest.create()
                    locationRequest.priority =
                        LocationRequest.PRIORITY_HIGH_ACCURACY
                    val cb: LocationCallback = object : LocationCallback() {
                        override fun onLocationResult(locationResult: LocationResult) {
                            // A result without locations falls back to a fixed coordinate, so a
                            // marker and a parcel query still happen.
                            val location = locationResult.locations.firstOrNull()?.let {
                                LatLng(it.latitude, it.longitude)
                            } ?: LatLng(38.9717, -95.2353)

                            // This is only reached after permission was granted, which enabling
                            // the my-location layer needs.
                            mGoogleMap?.isMyLocationEnabled = true
                            onMapClick(location)
                            mGoogleMap?.moveCamera(
                                CameraUpdateFactory.newLatLngZoom(
                                    location, 14f
                                )
                            )
                            // Removing the callback after the first result means only one fix ever
                            // drives onMapClick and the camera.
                            try {
                                LocationServices.getFusedLocationProviderClient(this@FirstHuntAreaActivity)
                                    .removeLocationUpdates(this)
                            } catch (ex: Exception) {
                                // Failing to stop the updates is ignored
                            }
                        }
                    }
                    // A null looper makes the callback run on the calling thread's looper.
                    LocationServices.getFusedLocationProviderClient(applicationContext)
                        .requestLocationUpdates(
                            locationRequest, cb, null
                        )
                } catch (e: SecurityException) {
                    // A revoked permission only logs here; the map is left without a marker until
                    // the user taps.
                    Timber.e(e, "SecurityException getting current location")
                }
            }

            override fun permissionDenied() {}
        })
    }

    /**
     * The marker is only created once the map exists; a tap or address before that updates the
     * text and panels but places no marker.
     */
    override fun onMapClick(latLng: LatLng) {
        vTextLatLng.text = UnitType.convertLatLngDegrees(latLng)

        vIntroCard.visibility = View.GONE
        vMapCardFirstHuntArea.visibility = View.VISIBLE
        vInputHuntAreaName.requestFocus()

        if (mFocusMarker != null) {
            mFocusMarker!!.position = latLng
        } else mGoogleMap?.let { googleMap ->
            val markerOptions = MarkerOptions()
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_hunt_area))
            markerOptions.position(latLng)
            mFocusMarker = googleMap.addMarker(markerOptions)
        }

        // A point counts as inside a parcel when it is inside a polygon's outer ring and in none
        // of its holes, with geodesic off so edges are straight on the projection. For example,
        // with two polygons where the first contains the point but also a hole around it, the
        // first gives false and the loop tests the second.
        var isLatLngInParcel = false
        for (polygon in mPolygonList) {
            isLatLngInParcel = PolyUtil.containsLocation(latLng, polygon.points, false)
            if (isLatLngInParcel) {
                var isLatLngInHole = false
                val holes = polygon.holes
                for (hole in holes) {
                    isLatLngInHole = PolyUtil.containsLocation(latLng, hole, false)
                    if (isLatLngInHole) {
                        break
                    }
                }
                if (isLatLngInHole) {
                    isLatLngInParcel = false
                }
            }

            if (isLatLngInParcel) {
                break
            }
        }

        // A tap outside the drawn parcel drops the old parcel and starts a new query. The click
        // listener is detached so no second query starts before this one finishes.
        if (!isLatLngInParcel) {
            mParcelInfo = null
            for (polygon in mPolygonList) {
                polygon.remove()
            }
            mPolygonList.clear()
            mGoogleMap?.setOnMapClickListener(null)

            // The checkbox is reset to checked but hidden until a parcel arrives, so a new result
            // starts with its boundary visible.
            vCheckUseBoundary.isChecked = true
            progressSpinner.visibility = View.VISIBLE
            vCheckUseBoundary.visibility = View.GONE

            // lifecycleScope cancels this query if the activity is destroyed.
            lifecycleScope.launch {
                val queryUrl =
                    mappingViewModel.getVectorQueryUrl(
                        parcelQueryUrl ?: "",
                        latLng
                    )
                val mapLayer = VectorQueryType.MapLayer(latLng, queryUrl)

                when (val response = mappingViewModel.fetchVectorQuery(mapLayer)) {
                    is HSResultNew.Error -> {
                        val throwable = response.exception
                        // Timeouts and connection failures get fixed messages, a network error
                        // with code 500 gets its own text, and any other error shows its localized
                        // message or a generic retry text.
                        val errorMessage = when (throwable) {
                            is SocketTimeoutException -> {
                                getString(R.string.socket_timeout_message)
                            }
                            is ConnectException -> {
                                getString(R.string.connect_exception)
                            }
                            is HSNetworkErrorException -> {
                                if (throwable.errorCode == 500) {
                                    getString(R.string.code_500_error)
                                } else {
                                    throwable.localizedMessage ?: getString(R.string.error_with_request_try_again_later)
                                }
                            }
                            else -> {
                                throwable?.localizedMessage ?: getString(R.string.error_with_request_try_again_later)
                            }
                        }

                        // On error the listener and spinner are restored here; on success
                        // displayParcelInfo does the same.
                        mGoogleMap?.setOnMapClickListener(this@FirstHuntAreaActivity)
                        progressSpinner.visibility = View.GONE
                        Toast.makeText(this@FirstHuntAreaActivity, errorMessage, Toast.LENGTH_LONG).show()
                    }
                    is HSResultNew.Success -> {
                        // A success with null data is treated as an empty result.
                        displayParcelInfo(response.data ?: emptyList())
                    }
                }
            }
        }
    }

    /**
     * Only the first returned object is used. An empty list leaves mParcelInfo null and the
     * checkbox hidden, but taps are enabled again.
     */
    private fun displayParcelInfo(vectorQueryObject: List<VectorQueryObject>) {
        mGoogleMap?.setOnMapClickListener(this@FirstHuntAreaActivity)
        progressSpinner.visibility = View.GONE

        vectorQueryObject.firstOrNull()?.let {
            mParcelInfo = it.toParcelInfoModel()
            vCheckUseBoundary.visibility = View.VISIBLE
            renderParcelInfo(mParcelInfo?.wkt)
        }
    }

    /**
     * Returns false for a null or empty WKT. If parsing fails, multiPolygon stays null, the loop
     * is skipped, and building bounds with no points throws. The catch below turns that into
     * false.
     */
    private fun renderParcelInfo(wktString: String?): Boolean {
        for (polygon in mPolygonList) {
            polygon.remove()
        }
        mPolygonList.clear()
        if (wktString == null || wktString.isEmpty()) {
            return false
        }

        var multiPolygon: Geometry? = null
        try {
            multiPolygon = WKTReader().read(wktString)
        } catch (e: Exception) {
            Timber.d(e)
        }

        return try {
            val boundsBuilder = LatLngBounds.Builder()
            var h = 0

            // Each member is cast to a JTS Polygon; a member of another geometry type throws and
            // lands in the catch, leaving any polygons drawn before it on the map.
            while (multiPolygon != null && h < multiPolygon.numGeometries) {
                val polygonOptions = PolygonOptions()
                polygonOptions.strokeColor(
                    ResourcesCompat.getColor(
                        resources,
                        R.color.shape_boundary,
                        theme
                    )
                )
                polygonOptions.strokeWidth(
                    resources.getDimensionPixelSize(R.dimen.hunt_map_shape_stroke).toFloat()
                )
                polygonOptions.fillColor(
                    ResourcesCompat.getColor(
                        resources,
                        R.color.shape_fill_boundary,
                        theme
                    )
                )

                val polygon = multiPolygon.getGeometryN(h) as com.vividsolutions.jts.geom.Polygon
                for (coord in polygon.exteriorRing.coordinates) {
                    // JTS stores x as longitude and y as latitude, so a coordinate with x=10.5 and
                    // y=45.2 becomes LatLng(45.2, 10.5).
                    val customLatLng = LatLng(coord.y, coord.x)
                    polygonOptions.add(customLatLng)
                    // Only outer ring points feed the bounds, since holes lie inside them.
                    boundsBuilder.include(customLatLng)
                }

                var p = 0
                while (p < polygon.numInteriorRing) {
                    val interiorRing = polygon.getInteriorRingN(p)
                    val holeRing: MutableList<LatLng> =
                        ArrayList()
                    for (coord in interiorRing.coordinates) {
                        holeRing.add(LatLng(coord.y, coord.x))
                    }
                    polygonOptions.addHole(holeRing)
                    p++
                }
                // Polygons are only tracked when the map exists, so the hit test and checkbox see
                // what is actually drawn.
                mGoogleMap?.addPolygon(polygonOptions)?.let { mPolygonList.add(it) }
                h++
            }

            // The camera is fitted to every outer ring, with padding from resources.
            mGoogleMap?.moveCamera(
                CameraUpdateFactory.newLatLngBounds(
                    boundsBuilder.build(),
                    resources.getDimensionPixelSize(R.dimen.hunt_map_zoom_padding)
                )
            )
            true
        } catch (e: Exception) {
            Timber.d(e)
            false
        }
    }

    /**
     * Reads the marker position, the user and profile IDs from the sync_file preferences and the
     * unit setting, inserts the hunt area, and saves a boundary shape when the checkbox is
     * checked. Returns true once the insert gives an id above zero.
     */
    private fun saveHuntAreaAction(): Boolean {
        var success = false
        val position: LatLng?
        val userId: String?
        val profileId: String?
        var db: SQLiteDatabase? = null
        val isImperial: Boolean

        if (mFocusMarker != null) {
            position = mFocusMarker!!.position
            val settings: SharedPreferences =
                getSharedPreferences("sync_file", Context.MODE_PRIVATE)
            userId = settings.getString("user_id", null)
            profileId = settings.getString("profile_id", null)

            val userPrefs = PreferenceManager.getDefaultSharedPreferences(application)
            // A missing unit preference counts as imperial.
            isImperial = userPrefs.getString(Installation.USER_PREF_UNITS, UnitType.KEY_IMPERIAL) == UnitType.KEY_IMPERIAL

            try {
                db = DraroNorDB(this).writableDatabase
                val huntAreaExtORM = HuntAreaExtORM(db)
                val ext = HuntAreaExt(
                    profileId,
                    Installation.getUUID(this),
                    userId
                ).apply {
                    location = position
                    name = vInputHuntAreaName.text.toString()
                }
                // An id above zero marks the insert as successful; any other value is only logged
                // below.
                val huntAreaId = huntAreaExtORM.extInsert(userId, ext)
                if (huntAreaId > 0) {
                    success = true
                    if (vCheckUseBoundary.isChecked) {
                        val now: Calendar = Calendar.getInstance()
                        val dateFormat = android.text.format.DateFormat.getDateFormat(this)
                        val timeFormat = android.text.format.DateFormat.getTimeFormat(this)
                        // The date and time follow the device's formats, while numbers use US
                        // formatting. The perimeter, stored in meters, is shown in miles or
                        // kilometers by unit setting, and a missing perimeter becomes 0.0.
                        val comment = String.format(
                            Locale.US,
                            getString(R.string.format_parcel),
                            dateFormat.format(now.timeInMillis),
                            timeFormat.format(now.timeInMillis),
                            mParcelInfo?.owner,
                            mParcelInfo?.area,
                            if (isImperial) {
                                UnitType(
                                    mParcelInfo?.perimeter ?: 0.0,
                                    UnitType.METER
                                ).tryConversionTo(UnitType.MILES)
                            } else {
                                UnitType(
                                    mParcelInfo?.perimeter ?: 0.0,
                                    UnitType.METER
                                ).tryConversionTo(UnitType.KILOMETER)
                            }
                        )

                        // With no parcel info this block is skipped, so no shape is saved. An
                        // empty WKT only shows a toast, and in both cases the save still reports
                        // success.
                        mParcelInfo?.run {
                            if (wkt.isNullOrEmpty()) {
                                Toast.makeText(
                                    this@FirstHuntAreaActivity,
                                    "Failed to save boundary",
                                    Toast.LENGTH_LONG
                                ).show()
                            } else {
                                // db was assigned at the start of this try block, so it is
                                // non-null here.
                                val shapeORM = ShapeORM(db!!)
                                val model: ShapeModel =
                                    ShapeModel().apply {
                                        // The shape is linked to the new hunt area through its id.
                                        locationKey = huntAreaId
                                        title = this@run.owner ?: "Unknown"
                                        this@apply.comment = comment
                                        this@apply.userID = userId
                                        this@apply.profileId = profileId
                                        this@apply.type = "boundary"
                                        this@apply.area = this@run.area
                                        this@apply.wkt = this@run.wkt
                                    }

                                shapeORM.save(model)
                            }
                        }

                        // The event is queued whenever the checkbox is checked, whether or not a
                        // shape was saved.
                        eventTrackerDelegate.queueEvent(PlEntry.CREATE_HUNTAREA)
                    }
                } else {
                    Timber.e(
                        FirstHuntAreaSaveException(
                            "Failed to save hunt area due to database issue, location id is not gt 0: $huntAreaId"
                        )
                    )
                }

                // Sync runs after the insert whatever id it returned, but is skipped if an earlier
                // step threw.
                huntAreaRepository.syncHuntArea(huntAreaId, true)
            } catch (e: Exception) {
                Timber.e(e, "Failed to save first hunt area")
            } finally {
                // The database is closed on every path once it was opened, including after
                // exceptions.
                if (db != null && db.isOpen) {
                    db.close()
                }
            }
        } else {
            Timber.e(FirstHuntAreaSaveException("Failed to save hunt area due to null mFocusMarker"))
        }

        // Update the model with new hunt area
        firstHuntAreaViewModel.loadHuntAreas()

        // An exception thrown after a successful insert, such as from the shape save or sync, is
        // only logged, and true is still returned.
        return success
    }

    companion object {
        /**
         * Key written as true to the sync_file preferences once the user confirms the success
         * dialog.
         */
        const val PREF_FHA = "pref_first_hunt_area_activity"
    }
}
