/*
 * Shows a map on which the user turns on an add mode, places one pending start marker, picks a
 * task type from a spinner and passes a new TaskModel to actionListener.onSaveTask. A marker can
 * be placed by tapping the map, by entering coordinates in LatLngDialogFragment, from the device's
 * last known location, or by tapping an existing marker or the pending marker's info window. Every
 * one of these routes goes through onMapClick. The fragment keeps shared state in mbAddMarker,
 * mMarkerStart and mTypeSelected/mSelectedType. updateState switches the map's marker, info window
 * and click listeners between add mode and normal mode and enables the add button only when all
 * three pieces are present.
 */
package com.draronor.core.fragment

import android.content.Context
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.draronor.core.R
import com.draronor.core.activity.TaskActivity
import com.draronor.core.adapter.spinner.TaskTypeAdapter
import com.draronor.core.data.model.mapping.TaskModel
import com.draronor.core.fragment.base.GoogleMapViewFragment
import com.draronor.core.fragment.base.HuntMapRenderFragment
import com.draronor.core.fragment.dialog.LatLngDialogFragment
import java.util.Calendar

/**
 * Registers itself as the map click listener in onMapReady and again on every updateState call, so
 * taps always reach onMapClick.
 */
class TaskMapFragment : LegacyUIFragment(), GoogleMap.OnMapClickListener {
    /**
     * Add-mode flag, flipped by the toggle button; while it is false onMapClick ignores every
     * position it receives.
     */
    private var mbAddMarker = false
    private lateinit var mRootView: View
    /**
     * The single pending marker: null before the first placement in add mode, and removed and
     * nulled by updateState when add mode turns off.
     */
    private var mMarkerStart: Marker? = null
    /**
     * Adapter item id of the chosen spinner entry; 0 means no type is chosen, and ACTION_add_task
     * refuses to build a task while it is 0.
     */
    private var mTypeSelected = 0
    private var mTypeAdapter: TaskTypeAdapter? = null
    /**
     * Label of the selected spinner entry, copied into TaskModel.type when a task is built.
     */
    private var mSelectedType: String? = null
    var actionListener: TaskActivity.ActionListener? = null

    override val layoutID: Int get() {
        return  R.layout.fragment_task_map
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        renderingTasks = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The base class inflates the layout; the result is asserted non-null because setupUI and
        // every later view lookup go through mRootView.
        mRootView = super.onCreateView(inflater, container, savedInstanceState)!!
        // The adapter must exist before setupUI, which assigns it to the spinner.
        mTypeAdapter = TaskTypeAdapter(activity!!, inflater)
        setupUI(mRootView)
        return mRootView
    }

    /**
     * A null model does nothing; otherwise the camera animates to the task and the info window
     * opens only if the base finds a rendered marker for its primaryKey.
     */
    fun focusOnTask(model: TaskModel?) {
        if (model != null) {
            pGoogleMap?.animateCamera(CameraUpdateFactory.newLatLng(LatLng(model.lat, model.lng)))
            val marker = getRenderedTaskMarker(model.primaryKey)
            marker?.showInfoWindow()
        }
    }

    private fun setupUI(view: View) {
        // The same spinner gets an identical adapter and listener again further down; the later
        // assignment is the listener that stays active.
        val spinnerView = view.findViewById<Spinner>(R.id.spinner_task)
        spinnerView.adapter = mTypeAdapter
        view.findViewById<Spinner>(R.id.spinner_task)
                .onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

                    override fun onItemSelected(
                        parent: AdapterView<*>,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        // Position 0 is treated as the "no type" entry. For example, choosing
                        // position 2 stores getItemId(2) and that row's label.
                        if (position > 0) {
                            mTypeSelected = mTypeAdapter?.getItemId(position)!!.toInt()
                            mSelectedType = parent.selectedItem as String
                        } else {
                            mTypeSelected = 0
                            mSelectedType = null
                        }
                        val actionAddMarker = mRootView.findViewById<View>(R.id.action_add_marker)
                        // This condition does not check the type; if the button is pressed with
                        // type 0, ACTION_add_task only shows a toast.
                        actionAddMarker.isEnabled = mbAddMarker && mMarkerStart != null
                    }

                    override fun onNothingSelected(parent: AdapterView<*>) {}
                }
        view.findViewById<View>(R.id.toggle_add_marker)
                .setOnClickListener {
                    // updateState then rewires the map listeners, and when the mode goes off it
                    // also discards the pending marker.
                    mbAddMarker = !mbAddMarker
                    updateState()
                }
        view.findViewById<View>(R.id.action_lat_long)
            .setOnClickListener { DIALOG_lat_long() }
        view.findViewById<View>(R.id.action_on_my_location)
            .setOnClickListener {
                /** anon function for PERMISSION_location callback methods */
                PERMISSION_location(object : GoogleMapViewFragment.OnPermissionResultListener {
                    override fun PERMISSION_granted() {
                        // Asks the fused provider for its last known fix, which can be missing;
                        // there is no fresh location request.
                        val fusedLocationClient = LocationServices.getFusedLocationProviderClient(activity!!)
                        fusedLocationClient.lastLocation
                            .addOnCompleteListener(object: OnCompleteListener<Location> {
                                /** anon function for fusedLocation callback methods */
                                override fun onComplete(task: Task<Location>) {
                                    // Got last known location. In some rare situations this can be null.
                                    if (task.isSuccessful && task.result != null) {
                                        val location = task.result
                                        if (location != null) {
                                            val currentLatLng = LatLng(location.latitude, location.longitude)
                                            // Logic to handle location object
                                            mGoogleMap?.isMyLocationEnabled = true
                                            // This places the marker only when add mode is on;
                                            // outside add mode only the camera moves.
                                            onMapClick(currentLatLng)
                                            mGoogleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 14.0f))
                                        }
                                    } else {
                                        // No location available
                                        Toast.makeText(activity, R.string.location_not_found, Toast.LENGTH_LONG).show()
                                    }
                                }
                            }
                            )
                        }

                    override fun PERMISSION_denied() {
                        Toast.makeText(
                                activity,
                                R.string.permission_generic_denied_location,
                                Toast.LENGTH_LONG
                        )
                            .show()
                    }
                })
            }
        // Runs updateState first, so when add mode is off the marker is already nulled and nothing
        // is re-added. In add mode it adds a new marker at the old marker's position and replaces
        // the reference with it.
        onMapUpdateListener = object : HuntMapRenderFragment.OnMapUpdateListener {
            override fun onMapUpdate(googleMap: GoogleMap) {
                updateState()
                val bIsAddMode = mbAddMarker && mMarkerStart != null
                if (bIsAddMode) {
                    val markerStartO = MarkerOptions()
                    markerStartO.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_user_control))
                    markerStartO.position(mMarkerStart!!.position)
                    mMarkerStart = this@TaskMapFragment.mGoogleMap?.addMarker(markerStartO)
                    mMarkerStart?.showInfoWindow()
                }
            }
        }
        // Tapping the info window of an already rendered task passes that existing model straight
        // to onSaveTask.
        taskInfoWindowClickListener = object : HuntMapRenderFragment.TaskInfoWindowClickListener {
            override fun onTaskInfoWindowClick(model: TaskModel) {
                actionListener?.onSaveTask(model)
            }
        }
        val typeSpinnerView = view.findViewById<Spinner>(R.id.spinner_task)
        typeSpinnerView.adapter = mTypeAdapter
        view.findViewById<Spinner>(R.id.spinner_task)
                .onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

                    override fun onItemSelected(
                        parent: AdapterView<*>,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        if (position > 0) {
                            mSelectedType = parent.selectedItem as String
                            mTypeSelected = mTypeAdapter?.getItemId(position)!!.toInt()
                        } else {
                            mSelectedType = null
                            mTypeSelected = 0
                        }
                        val actionAddMarker = mRootView.findViewById<View>(R.id.action_add_marker)
                        actionAddMarker.isEnabled = mbAddMarker && mMarkerStart != null
                    }

                    override fun onNothingSelected(parent: AdapterView<*>) {}
                }
        view.findViewById<View>(R.id.action_add_marker)
                .setOnClickListener { ACTION_add_task() }
    }

    private fun ACTION_add_task() {
        // Uses the fragment's context on API 23 and above and the activity below that.
        val context: Context? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) context else activity
        // Type is checked first. With a type but no marker the method silently does nothing.
        if (mTypeSelected == 0) {
            Toast.makeText(context, "Please select a type of Task", Toast.LENGTH_SHORT)
                        .show()
        } else if (mMarkerStart != null) {
            val model = TaskModel()
            // Throws if no hunt area is loaded; the area's id links the task to its location.
            model.locationKey = pHuntArea!!.id
            model.type = mSelectedType
            val latLng = mMarkerStart!!.position
            model.lat = latLng.latitude
            model.lng = latLng.longitude
            // A single Calendar reading gives timeCreated and timeUpdated the same millisecond
            // value.
            val calendarNow = Calendar.getInstance()
            model.timeCreated = calendarNow.timeInMillis
            model.timeUpdated = calendarNow.timeInMillis
            model.userID = pUserID
            model.profileID = pProfileID
            model.status = "0"
            actionListener?.onSaveTask(model)
        }
    }

    /**
     * The base handles the map first; the reference is then stored here, because every marker
     * operation in this class uses mGoogleMap.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        super.onMapReady(googleMap)
        mGoogleMap = googleMap
        mGoogleMap!!.setOnMapClickListener(this)
    }

    override fun onMapClick(latLng: LatLng) {
        // Outside add mode taps are ignored, so normal map taps never create a marker.
        if (mbAddMarker) {
            val textLatLong = mRootView.findViewById<TextView>(R.id.text_lat_long)
            // Four decimals, so 51.507351 shows as "51.5074". String.format uses the default
            // locale, so the separator may be a comma.
            textLatLong.text = "${String.format("%.4f", latLng.latitude)}" +
                    ", ${String.format("%.4f", latLng.longitude)}"
            val actionAddMarker = mRootView.findViewById<View>(R.id.action_add_marker)
            // Only the type is checked here, because a marker is guaranteed to exist once this
            // branch finishes.
            actionAddMarker.isEnabled = mTypeSelected > 0
            // An existing marker is moved rather than replaced, so there is never more than one
            // pending marker.
            if (mMarkerStart != null) {
                mMarkerStart!!.position = latLng
                mMarkerStart!!.showInfoWindow()
            } else {
                val markerStartO = MarkerOptions()
                markerStartO.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_user_control))
                markerStartO.position(latLng)
                mMarkerStart = mGoogleMap!!.addMarker(markerStartO)
                mMarkerStart!!.showInfoWindow()
            }
        }
    }

    /**
     * Only clears the flag; the button, the text and the marker are brought in line the next time
     * updateState runs.
     */
    fun onNewTaskSuccess() {
        mbAddMarker = false
    }

    private fun updateState() {
        // The add button needs add mode, a chosen type and a placed marker.
        mRootView.findViewById<View>(R.id.action_add_marker).isEnabled =
                mbAddMarker && mTypeSelected > 0 && mMarkerStart != null
        mRootView.findViewById<View>(R.id.toggle_add_marker)
                .setBackgroundResource(
                        if (mbAddMarker) R.drawable.hunt_map_button_toggled else R.drawable.hunt_map_button)
        val viewLatLong = mRootView.findViewById<View>(R.id.controls_add_marker)
        transitionHuntMapCard(viewLatLong, mbAddMarker)
        // Clears any camera-move listener and re-registers the click listener every time the state
        // is applied.
        mGoogleMap?.setOnCameraMoveListener(null)
        mGoogleMap?.setOnMapClickListener(this)
        // In normal mode the pending marker is discarded, and the fragment's own info window
        // adapter and click listener (from its base) are restored.
        if (!mbAddMarker) {
            val textLatLong = mRootView.findViewById<TextView>(R.id.text_lat_long)
            textLatLong.text = ""
            mMarkerStart?.remove()
            mMarkerStart = null
            mGoogleMap?.setOnMarkerClickListener(null)
            mGoogleMap?.setInfoWindowAdapter(this@TaskMapFragment)
            mGoogleMap?.setOnInfoWindowClickListener(this@TaskMapFragment)
        } else {
            // In add mode, tapping any marker moves the pending marker onto it. Returning false
            // keeps the map's default behaviour of centering the camera and opening the info
            // window.
            mGoogleMap?.setOnMarkerClickListener(object : GoogleMap.OnMarkerClickListener {
                override fun onMarkerClick(marker: Marker): Boolean {
                    val latLng = marker.position
                    onMapClick(latLng)         // force to the same place
                    return false
                }
            })
            mGoogleMap?.setInfoWindowAdapter(object : GoogleMap.InfoWindowAdapter {
                // Returning null keeps the default window frame, and getInfoContents supplies its
                // inner view.
                override fun getInfoWindow(marker: Marker): View? {
                    return null
                }

                override fun getInfoContents(marker: Marker): View? {
                    val inflater = LayoutInflater.from(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) context else activity)
                    // Every marker shows the same inflated prompt layout while add mode is on.
                    return inflater?.inflate(R.layout.activity_add_edit_map_put_task_here, null)
                }
            })
            mGoogleMap?.setOnInfoWindowClickListener(object : GoogleMap.OnInfoWindowClickListener {
                // Tapping the info window confirms the placement: the marker is snapped to its own
                // position and the add button's click runs the same ACTION_add_task path.
                override fun onInfoWindowClick(marker: Marker) {
                    marker.hideInfoWindow()
                    onMapClick(marker.position)         // force the marker to the same place
                    mRootView.findViewById<View>(R.id.action_add_marker).performClick()
                }
            })
        }
    }

    /**
     * Opens a coordinate dialog, pre-filled with the pending marker's position when one exists in
     * add mode. The entered point goes through onMapClick and then the camera moves to it.
     */
    private fun DIALOG_lat_long() {
        val fragmentManager = fragmentManager
        val dialogLatLng = LatLngDialogFragment()
        dialogLatLng.actionListener = object : LatLngDialogFragment.ActionListener {
            override fun onGivenLatLng(latLng: LatLng) {
                onMapClick(latLng)                               // force marker to place
                mGoogleMap?.moveCamera(
                        CameraUpdateFactory.newLatLng(latLng))   // move map focus
            }
        }
        if (mbAddMarker && mMarkerStart != null) {
            dialogLatLng.position = mMarkerStart!!.position
        }
        // Throws if the fragment is not attached to a fragment manager.
        dialogLatLng.show(fragmentManager!!, "dialog_lat_long")
    }
}
