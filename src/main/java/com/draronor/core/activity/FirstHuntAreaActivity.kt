/*
 * Onboarding screen where the user picks a single map point and saves it as a first hunt area. The
 * point can come from a map tap, an address search or the device's last known location, and all
 * three go through onMapClick. onMapClick moves one shared marker and, when the point falls
 * outside the parcel polygons already shown, starts a ParcelTask whose result is kept in
 * mParcelInfo and drawn into mPolygonList. Saving writes the marker position and typed name
 * through the ORM classes, plus the parcel boundary when the checkbox is ticked. After that a
 * success dialog stores a completion flag and opens the home screen.
 */
package com.draronor.core.activity

import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.location.Location
import android.os.Bundle
import android.preference.PreferenceManager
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

import com.google.android.gms.analytics.HitBuilders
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
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.maps.android.PolyUtil
import com.draronor.core.R
import com.draronor.core.activity.base.GoogleMapViewActivity
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.gson.prizelogic.PlEntry
import com.draronor.core.data.model.ParcelInfoModel
import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.data.model.mapping.ShapeModel
import com.draronor.core.data.orm.HuntAreaExtORM
import com.draronor.core.data.orm.mapping.ShapeORM
import com.draronor.core.data.util.Installation
import com.draronor.core.data.util.UnitType
import com.draronor.core.fragment.dialog.AddressDialogFragment
import com.draronor.core.fragment.dialog.FirstHuntAreaSuccessDialog
import com.draronor.core.mvvm.home.HomeActivity
import com.draronor.core.mvvm.login.LoginActivity
import com.draronor.core.repository.HuntAreaRepository
import com.draronor.core.task.ParcelTask
import com.vividsolutions.jts.geom.Geometry
import com.vividsolutions.jts.io.WKTReader

import java.util.Calendar
import java.util.Locale

import org.koin.android.ext.android.inject

/**
 * Implements the map click listener itself, so the activity is registered in onMapReady and
 * registered again after each parcel lookup finishes.
 */
class FirstHuntAreaActivity : GoogleMapViewActivity(), GoogleMap.OnMapClickListener {

    companion object {
        /**
         * Key under which the success dialog's OK stores true in the "sync_file" preferences; this
         * class only writes it and never reads it.
         */
        val PREF_FHA = "pref_first_hunt_area_activity"
    }

    private var mToolbar: Toolbar? = null

    private var mGoogleMap: GoogleMap? = null
    /**
     * One marker is reused for every picked point: it is moved rather than re-added, and its
     * position is what ACTION_save_hunt_area saves. It stays null until a point is picked while
     * the map exists.
     */
    private var mFocusMarker: Marker? = null

    private lateinit var vIntroCard: View
    private lateinit var vMapCardFirstHuntArea: View
    private lateinit var vActionHintClose: ImageView
    private lateinit var vTextLatLng: TextView
    private lateinit var vInputHuntAreaName: EditText
    private lateinit var vProgress: ProgressBar
    private lateinit var vCheckUseBoundary: CheckBox
    private lateinit var vActionDone: Button

    /**
     * Polygons of the current parcel boundary. They are removed before each new lookup and on
     * every render, and onMapClick uses them to decide whether a new point needs a new lookup.
     */
    private val mPolygonList = mutableListOf<Polygon>()
    /**
     * Result of the last finished ParcelTask. It is reset to null when a new lookup starts, may
     * stay null if the task returns no model, and supplies the boundary data when saving.
     */
    private var mParcelInfo: ParcelInfoModel? = null

    // Repository
    private val huntAreaRepository: HuntAreaRepository by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The layout is set before super.onCreate, so the base class's onCreate already runs with
        // these views inflated.
        setContentView(R.layout.activity_first_hunt_area)
        super.onCreate(savedInstanceState)

        setupToolbar()

        vIntroCard = findViewById(R.id.map_card_first_hunt_area_start)
        vMapCardFirstHuntArea = findViewById(R.id.controls_add_hunt_area)
        vActionHintClose = findViewById(R.id.action_hint_close)
        vTextLatLng = findViewById(R.id.text_lat_long)
        vInputHuntAreaName = findViewById(R.id.input_hunt_area_name)
        vProgress = findViewById(R.id.progress_bar)
        vCheckUseBoundary = findViewById(R.id.check_use_boundary)
        vActionDone = findViewById(R.id.action_done)

        vActionHintClose.setOnClickListener {
            vIntroCard.visibility = View.GONE
        }

        vActionDone.setOnClickListener {
            // trim with it <= ' ' strips spaces and control characters, so a name made only of
            // whitespace counts as empty and nothing is saved.
            if (vInputHuntAreaName.text.toString().trim { it <= ' ' }.isEmpty()) {
                Toast.makeText(
                    this@FirstHuntAreaActivity,
                    R.string.toast_hunt_area_name_required,
                    Toast.LENGTH_LONG
                ).show()
            } else if (!ACTION_save_hunt_area()) {
                Toast.makeText(
                    this@FirstHuntAreaActivity,
                    R.string.toast_hunt_area_save_error,
                    Toast.LENGTH_LONG
                ).show()
            } else {
                // The success dialog appears only after ACTION_save_hunt_area returns true,
                // meaning the hunt area row was inserted.
                DIALOG_first_hunt_area_success()
            }
        }

        // Toggling only shows or hides the drawn polygons; the same checked state later decides
        // whether the boundary shape is saved.
        vCheckUseBoundary.setOnCheckedChangeListener { _, isChecked ->
            for (polygon in mPolygonList) {
                polygon.isVisible = isChecked
            }
        }
    }

    private fun setupToolbar() {
        val toolbar = findViewById<View>(R.id.toolbar)
        // The toolbar is optional in the layout; when it is absent, mToolbar stays null.
        if (toolbar != null) {
            mToolbar = toolbar as Toolbar
            setSupportActionBar(mToolbar)
        }

        supportActionBar?.setDisplayShowTitleEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (mToolbar != null) {
            // The menu is inflated into the toolbar's own menu, and that menu is passed to super
            // instead of the menu parameter.
            mToolbar!!.inflateMenu(R.menu.menu_first_hunt_area)
        }
        val realMenu = if (mToolbar == null) null else mToolbar!!.menu
        return super.onCreateOptionsMenu(realMenu!!)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_search_address -> {
                DIALOG_address()
                true
            }
            android.R.id.home -> {
                // When this activity is the task root there is nothing to go back to, so Up opens
                // LoginActivity with the "LoginActivity" extra set and finishes this screen.
                if (!isTaskRoot) {
                    onBackPressed()
                } else {
                    val intent = Intent(this, LoginActivity::class.java)
                    intent.putExtra("LoginActivity", true)
                    startActivity(intent)
                    finish()
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun DIALOG_address() {
        val fm = supportFragmentManager
        val dialog = AddressDialogFragment()
        dialog.actionListener = object: AddressDialogFragment.ActionListener {
            override fun onAddressSelected(position: LatLng) {
                // A searched address goes through the same path as a tap, so it places the marker
                // and may start a parcel lookup; the camera then centres on it at the current
                // zoom.
                onMapClick(position)
                mGoogleMap?.moveCamera(CameraUpdateFactory.newLatLng(position))
            }
        }
        dialog.show(fm, "dialog_address")
    }

    private fun DIALOG_first_hunt_area_success() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Hides the keyboard left open by the name field before the dialog is shown.
        imm.hideSoftInputFromWindow(vInputHuntAreaName.windowToken, 0)

        val ft = supportFragmentManager.beginTransaction()
        val dialog = FirstHuntAreaSuccessDialog()
        dialog.actionListener = object: FirstHuntAreaSuccessDialog.ActionListener {

            override fun onOK() {

                val sharedPref = getSharedPreferences("sync_file", Context.MODE_PRIVATE)
                sharedPref.edit().putBoolean(PREF_FHA, true).apply()

                // Pairs with the TUTORIAL_BEGIN event logged in onResume.
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.TUTORIAL_COMPLETE, null)

                val intent = Intent(this@FirstHuntAreaActivity, HomeActivity::class.java)
                startActivity(intent)
                // Finishing here keeps Back on the home screen from returning to this onboarding
                // screen.
                finish()
            }
        }
        dialog.show(ft, "DIALOG_first_hunt_area_success")
    }

    override fun onResume() {
        super.onResume()

        googleAnalyticsTracker.screenName = "First Hunt Area"
        googleAnalyticsTracker
            .send(HitBuilders.ScreenViewBuilder().build())

        firebaseAnalytics.setCurrentScreen(this, "First Hunt Area", null)
        // Logged on every resume, so pausing and returning to this screen records the begin event
        // again.
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.TUTORIAL_BEGIN, null)
    }

    override fun onMapReady(googleMap: GoogleMap?) {
        super.onMapReady(googleMap)
        mGoogleMap = googleMap

        if (googleMap != null) {
            googleMap.setOnMapClickListener(this)
        }

        // Fixed starting view, shown until the device location or a user pick moves the camera.
        mGoogleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(
            LatLng(39.5, -98.35),
            3.2f
        ))

        PERMISSION_location(object: GoogleMapViewActivity.OnPermissionResultListener {

            override fun PERMISSION_granted() {

                val fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this@FirstHuntAreaActivity)
                fusedLocationProviderClient.lastLocation.addOnCompleteListener(object: OnCompleteListener<Location> {
                    override fun onComplete(task: Task<Location>) {

                        // With no last known location only a toast appears; no marker is placed,
                        // so the user has to tap or search.
                        if (!task.isSuccessful || task.result == null) {
                            Toast.makeText(this@FirstHuntAreaActivity,
                                R.string.location_not_found,
                                Toast.LENGTH_LONG).show()
                        } else {
                            task.result?.let { location ->
                                val latLng = LatLng(location.latitude, location.longitude)

                                // The my-location layer is switched on only in this branch, where
                                // permission has been granted and a location exists.
                                mGoogleMap?.isMyLocationEnabled = true
                                // The device location is handled like a tap, which places the
                                // marker and starts a parcel lookup; the camera then zooms in to
                                // level 14.
                                onMapClick(latLng)
                                mGoogleMap?.moveCamera(
                                    CameraUpdateFactory.newLatLngZoom(latLng,
                                        14f)
                                )
                            }
                        }
                    }
                })
            }

            // On denial nothing happens, and the map keeps its starting view.
            override fun PERMISSION_denied() {
            }
        })
    }

    /**
     * Updates the coordinate text, swaps the intro card for the add controls and moves the marker.
     * It then fetches a parcel only when the point lies outside the boundary already drawn.
     */
    override fun onMapClick(latLng: LatLng) {
        vTextLatLng.text = UnitType.convertLatLngDegrees(latLng)
        vIntroCard.visibility = View.GONE
        vMapCardFirstHuntArea.visibility = View.VISIBLE

        vInputHuntAreaName.requestFocus()

        if (mFocusMarker != null) {
            mFocusMarker!!.position = latLng
        } else if (mGoogleMap != null) {
            val markerOptions = MarkerOptions()
            markerOptions.icon(
                BitmapDescriptorFactory.fromResource(R.drawable.marker_hunt_area))
            markerOptions.position(latLng)
            mFocusMarker = mGoogleMap?.addMarker(markerOptions)
        }

        // Find containing polygon and hole, if any
        var contains = false
        // contains is reassigned for each polygon, and the loop stops on the first true, so it
        // ends true only if some polygon holds the point. For example, a point inside polygon A
        // but inside one of A's holes gives false for A and the check moves on to the next
        // polygon. Passing false means straight edges, not geodesic ones.
        for (polyRefPolygon in mPolygonList) {
            contains = PolyUtil.containsLocation(latLng, polyRefPolygon.points, false)

            if (contains) {
                var inHole = false

                for (hole in polyRefPolygon.holes) {
                    if (PolyUtil.containsLocation(latLng, hole, false)) {
                        inHole = true
                        break
                    }
                }

                if (inHole) {
                    contains = false
                }
            }

            if (contains) {
                break
            }
        }

        // The point is outside every drawn polygon, or none exist yet, so the old result and
        // shapes are discarded before a new lookup.
        if (!contains) {
            mParcelInfo = null

            for (polygon in mPolygonList) {
                polygon.remove()
            }
            mPolygonList.clear()

            val task = ParcelTask(this@FirstHuntAreaActivity, object: ParcelTask.OnActionListener {

                override fun onTaskComplete(response_message: String, model: ParcelInfoModel?) {
                    // model may be null; in that case RENDER_parcel_info gets a null WKT and only
                    // clears the polygons.
                    mParcelInfo = model

                    vCheckUseBoundary!!.visibility = View.VISIBLE
                    vProgress!!.visibility = View.GONE

                    // Map taps are accepted again only once the lookup has finished.
                    mGoogleMap?.setOnMapClickListener(this@FirstHuntAreaActivity)

                    RENDER_parcel_info(mParcelInfo?.wkt)
                }
            })

            // Tap handling is switched off while the lookup runs, so a tap cannot start a second
            // lookup before the first one finishes.
            mGoogleMap?.setOnMapClickListener(null)
            // Every new parcel starts with the boundary checkbox ticked, matching the polygons,
            // which are added visible.
            vCheckUseBoundary!!.isChecked = true
            vProgress!!.visibility = View.VISIBLE
            vCheckUseBoundary!!.visibility = View.GONE
            task.execute(latLng)
        }
    }

    /**
     * Removes the old polygons, parses the WKT and adds one map polygon per member geometry, holes
     * included, then fits the camera to the outer rings. Returns true only when the camera move
     * succeeds. A null or empty WKT returns false early. A parse failure leaves zero geometries,
     * so bounds.build() throws because no point was included, and that returns false.
     */
    private fun RENDER_parcel_info(wkt: String?): Boolean {
        for (polygon in mPolygonList) {
            polygon.remove()
        }
        mPolygonList.clear()

        if (wkt == null || wkt.isEmpty()) {
            return false
        }

        var geometry : Geometry? = null
        try {
            val reader = WKTReader()
            geometry = reader.read(wkt)
        } catch (e: Exception) {
            // Nothing
        }

        return try {
            val bounds = LatLngBounds.Builder()

            val count = geometry?.numGeometries ?: 0
            for (i in 0 until count) {
                val options = PolygonOptions()
                options.strokeColor(ResourcesCompat.getColor(resources, R.color.shape_boundary, theme))
                options.strokeWidth(resources.getDimensionPixelSize(R.dimen.hunt_map_shape_stroke).toFloat())
                options.fillColor(ResourcesCompat.getColor(resources, R.color.shape_fill_boundary, theme))

                // Each member is cast to a JTS Polygon. Any other geometry type throws, which is
                // caught below; polygons added before it stay on the map and the camera does not
                // move.
                val poly = geometry?.getGeometryN(i) as com.vividsolutions.jts.geom.Polygon
                val shapeRing = poly.exteriorRing
                // Outer ring
                val shapeCoords = shapeRing.coordinates
                for (coord in shapeCoords) {
                    // WKT coordinates are x = longitude and y = latitude, so they are swapped into
                    // LatLng order.
                    val latLng = LatLng(coord.y, coord.x)
                    options.add(latLng)
                    // Only outer-ring points feed the bounds, because holes lie inside them.
                    bounds.include(latLng)
                }

                // Holes
                val holeCount = poly.numInteriorRing
                for (j in 0 until holeCount) {
                    val interiorRing = poly.getInteriorRingN(j)
                    val interiorCoords = interiorRing.coordinates
                    val hole = mutableListOf<LatLng>()
                    for (coord in interiorCoords) {
                        hole.add(LatLng(coord.y, coord.x))
                    }
                    options.addHole(hole)
                }

                // Save polygon
                val newPolygon = mGoogleMap?.addPolygon(options)
                if (newPolygon != null) {
                    mPolygonList.add(newPolygon)
                }
            }

            // Update the view port
            mGoogleMap?.moveCamera(
                CameraUpdateFactory.newLatLngBounds(
                    bounds.build(),
                    resources.getDimensionPixelSize(R.dimen.hunt_map_zoom_padding)
                )
            )

            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Inserts the hunt area and returns true when the insert id is greater than 0. With no marker
     * it returns false and only reloads the repository.
     */
    private fun ACTION_save_hunt_area(): Boolean {
        var success = false

        if (mFocusMarker == null) {
            huntAreaRepository.loadHuntAreas()
            return success
        }

        val latLng = mFocusMarker!!.position
        val sharedPref = getSharedPreferences("sync_file", Context.MODE_PRIVATE)
        // The user and profile ids come from "sync_file" and may be null; they are passed on to
        // the insert as they are.
        val userID = sharedPref.getString("user_id", null)
        val profileID = sharedPref.getString("profile_id", null)

        val preferences = PreferenceManager.getDefaultSharedPreferences(application)
        // A missing units preference counts as imperial.
        val useImperial = preferences.getString(
            Installation.USER_PREF_UNITS,
            UnitType.KEY_IMPERIAL
        ) == UnitType.KEY_IMPERIAL

        var database: SQLiteDatabase? = null

        try {
            val databaseHelper = DraroNorDB(this)
            database = databaseHelper.writableDatabase

            val huntAreaExtORM = HuntAreaExtORM(database)

            val uuid = Installation.getUUID(this)
            val huntAreaExt = HuntAreaExt(
                profileID,
                uuid,
                userID
            )
            huntAreaExt.location = latLng
            huntAreaExt.name = vInputHuntAreaName.text.toString()

            // Nothing else is written unless the hunt area row was created.
            val id = huntAreaExtORM.extInsert(userID, huntAreaExt)
            success = id > 0
            if (success) {

                // The boundary shape and the tracking event are handled only when the user kept
                // the boundary checkbox ticked.
                if (vCheckUseBoundary.isChecked) {
                    val rightNow = Calendar.getInstance()
                    val formatDate = android.text.format.DateFormat.getDateFormat(this)
                    val formatTime = android.text.format.DateFormat.getTimeFormat(this)

                    // Date and time use the device's formats. The perimeter is stored in meters
                    // and converted to miles for imperial or kilometers otherwise, with 0.0 used
                    // when no parcel was fetched.
                    val comment = String.format(Locale.US,
                        getString(R.string.format_parcel),
                        formatDate.format(rightNow.getTimeInMillis()),
                        formatTime.format(rightNow.getTimeInMillis()),
                        mParcelInfo?.owner,
                        mParcelInfo?.area,
                        if (useImperial) (UnitType(
                            if (mParcelInfo != null) mParcelInfo!!.perimeter else 0.0,
                            UnitType.METER
                        )
                            .tryConversionTo(UnitType.MILES)) else (UnitType(
                            if (mParcelInfo != null) mParcelInfo!!.perimeter else 0.0,
                            UnitType.METER
                        )
                            .tryConversionTo(UnitType.KILOMETER))
                    )
                    // Without parcel WKT only a toast is shown; the hunt area itself stays saved
                    // and success stays true, so the success dialog still follows.
                    if (mParcelInfo == null || mParcelInfo?.wkt == null || mParcelInfo?.wkt!!.isEmpty()) {
                        Toast.makeText(this, "Failed to save boundary", Toast.LENGTH_LONG).show()
                    } else {
                        val huntAreaShapeORM = ShapeORM(database)
                        val model = ShapeModel()
                        // The new hunt area row id links the shape to that row.
                        model.locationKey = id
                        // "Unknown" is used as the title when the parcel has no owner.
                        model.title = mParcelInfo?.owner ?: "Unknown"
                        model.comment = comment
                        model.userID = userID
                        model.profileId = profileID
                        model.type = "boundary"
                        model.area = if (mParcelInfo == null) 0.0 else mParcelInfo!!.area
                        model.wkt = mParcelInfo?.wkt

                        huntAreaShapeORM.save(model)
                    }

                    // Queued whenever the insert succeeded and the checkbox was ticked, even if
                    // the boundary shape was not saved.
                    eventTrackerDelegate.queueEvent(PlEntry.CREATE_HUNTAREA)
                }
            }
        } catch (e: Exception) {
            // Fall thru
        } finally {
            // The database is closed on every path through the try, including after an exception.
            if (database != null && database.isOpen) {
                database.close()
            }
        }

        // The repository reloads after every save attempt that had a marker, whether or not the
        // insert succeeded.
        huntAreaRepository.loadHuntAreas()
        return success
    }
}
