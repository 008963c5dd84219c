/*
 * Provides a map screen for placing new tasks. A toggle button switches an add-marker mode in
 * which a map tap, a marker tap, a typed coordinate or the device's last location drops a single
 * pending marker, while a spinner picks the task type. Pressing the add button, or tapping that
 * marker's info window once a type is chosen, builds a TaskModel and hands it to
 * actionListener.onSaveTask. The model takes the marker position plus the inherited hunt area,
 * user ID and profile ID. updateState rewires the map's click and info-window handlers and the
 * button states whenever the mode changes or the map re-renders. Leaving the mode removes the
 * pending marker.
 */
package com.draronor.core.mvvm.tasks.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.AdapterView.OnItemSelectedListener
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.draronor.core.R
import com.draronor.core.adapter.spinner.TaskTypeAdapter
import com.draronor.core.data.model.mapping.TaskModel
import com.draronor.core.fragment.LegacyUIFragment
import com.draronor.core.fragment.dialog.LatLngDialogFragment
import com.draronor.core.mvvm.mapping.ui.GoogleMapViewFragment
import com.draronor.core.mvvm.mapping.ui.HuntMapRenderFragment
import java.util.Calendar
import timber.log.Timber

/**
 * Map taps reach onMapClick only while add-marker mode has registered this fragment as the map's
 * click listener.
 */
class TaskMapFragment : LegacyUIFragment(), GoogleMap.OnMapClickListener {
    private lateinit var mRootView: View

    /**
     * The one pending marker for a new task; onMapClick moves it rather than adding a second, and
     * updateState removes it and sets it to null when the mode is switched off.
     */
    private var mMarkerStart: Marker? = null
    private var mbAddMarker = false
    /**
     * Zero means no type is chosen; otherwise it holds the adapter's item ID for the chosen
     * spinner row.
     */
    private var mTypeSelected = 0
    private var mTypeAdapter: TaskTypeAdapter? = null
    /**
     * The spinner row's label, copied into TaskModel.type by addTask.
     */
    private var mSelectedType: String? = null

    /**
     * Receives both newly built tasks and existing tasks whose info window was tapped; when it is
     * null, nothing is saved.
     */
    var actionListener: TaskActivity.ActionListener? = null

    override val layoutID: Int
        get() = R.layout.fragment_task_map

    fun focusOnTask(model: TaskModel?) {
        if (model == null) {
            return
        }
        // Leaving add mode first removes any pending marker, so only the existing task's info
        // window stays open.
        toggleAddMarkerMode(false)
        // Move camera
        pGoogleMap?.animateCamera(CameraUpdateFactory.newLatLng(LatLng(model.lat, model.lng)))
        // Returns null when no marker is rendered for that key, and then no info window opens.
        val marker = getRenderedTaskMarker(model.primaryKey)
        marker?.showInfoWindow()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set here so the inherited flag is already in place before onCreateView and the map setup
        // run.
        isRenderingTasks = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // The superclass must return a view; the non-null assertion throws otherwise.
        mRootView = view!!
        // Built before setupUI because setupUI attaches this adapter to the spinner.
        mTypeAdapter = TaskTypeAdapter(requireActivity(), inflater)
        setupUI(mRootView)
        return view
    }


    fun toggleAddMarkerMode(enabled: Boolean) {
        mbAddMarker = enabled
        if (mbAddMarker) {
            // Registering this fragment is what makes map taps call onMapClick; clearing it makes
            // taps do nothing here.
            pGoogleMap?.setOnMapClickListener(this)
        } else {
            pGoogleMap?.setOnMapClickListener(null)
        }
        updateState()
    }

    private fun setupUI(view: View) {
        // Setup Spinner
        val spinnerView = view.findViewById<Spinner>(R.id.spinner_task)
        spinnerView.adapter = mTypeAdapter
        spinnerView.onItemSelectedListener = object : OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, pos: Int, id: Long) {
                // Row 0 counts as "no type". For example, picking row 2 stores that row's adapter
                // ID and its label.
                if (pos > 0) {
                    mTypeSelected = mTypeAdapter!!.getItemId(pos).toInt()
                    mSelectedType = parent.selectedItem as String
                } else {
                    mTypeSelected = 0
                    mSelectedType = null
                }
                mRootView.findViewById<View>(R.id.action_add_marker).isEnabled =
                    mbAddMarker && mMarkerStart != null
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }
        // Each press flips the mode, and updateState then redraws the controls to match.
        mRootView.findViewById<View?>(R.id.toggleAddMarker).setOnClickListener {
            toggleAddMarkerMode(!mbAddMarker)
        }
        mRootView.findViewById<View?>(R.id.action_lat_long).setOnClickListener {
            latLngDialog()
        }
        mRootView.findViewById<View?>(R.id.action_on_my_location).setOnClickListener {
            locationPermission(object : GoogleMapViewFragment.OnPermissionResultListener {
                override fun permissionGranted() {
                    // Any exception while getting the client leaves it null, so the button then
                    // does nothing, with no toast.
                    val client: FusedLocationProviderClient? = try {
                        LocationServices.getFusedLocationProviderClient(
                            requireActivity()
                        )
                    } catch (ignored: Exception) {
                        null
                    }
                    // A successful request can still yield a null location, so both cases fall
                    // through to the "not found" toast.
                    client?.lastLocation?.addOnCompleteListener { task ->
                        if (task.isSuccessful && task.result != null) {
                            task.result?.let {
                                val coord = LatLng(
                                    it.latitude,
                                    it.longitude
                                )
                                mGoogleMap?.isMyLocationEnabled = true
                                // Places or moves the pending marker even when add mode is off,
                                // then zooms the camera to level 14 on it.
                                onMapClick(coord)
                                mGoogleMap?.moveCamera(
                                    CameraUpdateFactory.newLatLngZoom(
                                        coord,
                                        14f
                                    )
                                )
                            }
                        } else {
                            Toast.makeText(
                                activity, R.string.location_not_found,
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                }

                override fun permissionDenied() {
                    Toast.makeText(
                        activity, R.string.permission_generic_denied_location,
                        Toast.LENGTH_LONG
                    ).show()
                }
            })
        }
        onMapUpdateListener = object : HuntMapRenderFragment.OnMapUpdateListener {
            override fun onMapUpdate(googleMap: GoogleMap) {
                updateState()
                // Adds a fresh marker at the old marker's position and keeps only the new
                // reference; the old Marker object is not removed here.
                if (mbAddMarker && mMarkerStart != null) {
                    // Begin Making a new one
                    val markerOptions = MarkerOptions()
                    markerOptions.icon(
                        BitmapDescriptorFactory.fromResource(
                            R.drawable.ic_user_control
                        )
                    )
                    markerOptions.position(mMarkerStart!!.position)
                    mMarkerStart = mGoogleMap?.addMarker(markerOptions)
                    mMarkerStart?.showInfoWindow()
                }
            }
        }
        // Tapping an existing task's info window sends that task to onSaveTask, the same path new
        // tasks use.
        taskInfoWindowClickListener = object : HuntMapRenderFragment.TaskInfoWindowClickListener {
            override fun onTaskInfoWindowClick(model: TaskModel) {
                if (actionListener != null) {
                    actionListener!!.onSaveTask(model)
                }
            }
        }
        // Setup Spinner
        val spinner = view.findViewById<Spinner>(R.id.spinner_task)
        spinner.adapter = mTypeAdapter
        spinner.onItemSelectedListener = object : OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, pos: Int, id: Long) {
                if (pos > 0) {
                    mSelectedType = parent.selectedItem as String
                    mTypeSelected = mTypeAdapter!!.getItemId(pos).toInt()
                } else {
                    mSelectedType = null
                    mTypeSelected = 0
                }
                mRootView.findViewById<View>(R.id.action_add_marker).isEnabled =
                    mbAddMarker && mMarkerStart != null
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }
        // On failure this generic toast also follows the more specific type toast from addTask.
        mRootView.findViewById<View>(R.id.action_add_marker).setOnClickListener {
            if (!addTask()) {
                Toast.makeText(context, "Failed to add task, please try again", Toast.LENGTH_SHORT)
                    .show()
                Timber.e("Failed to add task")
            }
        }
    }

    /**
     * Returns false when there is no hunt area, no task type or no placed marker; the caller then
     * shows the failure toast.
     */
    private fun addTask(): Boolean {
        val area = pHuntArea
        if (area != null) {
            val context = context
            // Without a chosen type nothing is saved.
            if (mTypeSelected == 0) {
                Toast.makeText(context, "Please select a type of Task", Toast.LENGTH_SHORT).show()
                return false
            }
            if (mMarkerStart != null) {
                // Both timestamps come from one Calendar reading, so a new task starts with equal
                // created and updated times; status starts as "0".
                val model = TaskModel()
                model.locationKey = area.id
                model.type = mSelectedType
                model.lat = mMarkerStart!!.position.latitude
                model.lng = mMarkerStart!!.position.longitude
                val cal = Calendar.getInstance()
                model.timeCreated = cal.timeInMillis
                model.timeUpdated = cal.timeInMillis
                model.userID = pUserID
                model.profileID = pProfileID
                model.status = "0"
                if (actionListener != null) {
                    actionListener!!.onSaveTask(model)
                }
                // Reports success once the model is built, even when no listener was there to
                // receive it.
                return true
            }
        }
        return false
    }

    override fun onMapReady(googleMap: GoogleMap) {
        (activity as? TaskActivity)?.setMapType()
        // The map type is applied before the superclass handles the map, and mGoogleMap is only
        // assigned afterwards, so the null-safe calls on it do nothing until this line.
        super.onMapReady(googleMap)
        mGoogleMap = googleMap
    }


    override fun onMapClick(location: LatLng) {
        val mTextView = mRootView.findViewById<TextView>(R.id.text_lat_long)
        // Shows four decimals, for example 51.50735, -0.12776 becomes "51.5074, -0.1278".
        mTextView.text = String.format(
            "%.4f, %.4f", location.latitude,
            location.longitude
        )
        // This enables the add button from the type choice alone; updateState also needs the mode
        // and the marker.
        mRootView.findViewById<View>(R.id.action_add_marker).isEnabled =
            mTypeSelected > 0
        if (mMarkerStart != null) {
            mMarkerStart!!.position = location
            mMarkerStart!!.showInfoWindow()
        } else {
            val markerOptions = MarkerOptions()
            markerOptions.icon(
                BitmapDescriptorFactory.fromResource(
                    R.drawable.ic_user_control
                )
            )
            markerOptions.position(location)
            // Creating the first marker needs mGoogleMap to be set, as the non-null assertion
            // throws otherwise.
            mMarkerStart = mGoogleMap!!.addMarker(markerOptions)
            mMarkerStart!!.showInfoWindow()
        }
    }

    /**
     * Called on every mode change and every map update, so it must stay idempotent: it resets the
     * add button, the toggle background, the controls card and all map listeners from current
     * state.
     */
    private fun updateState() {
        mRootView.findViewById<View?>(R.id.action_add_marker).isEnabled =
            mbAddMarker && mTypeSelected > 0 && mMarkerStart != null
        mRootView.findViewById<View?>(R.id.toggleAddMarker).setBackgroundResource(
            if (mbAddMarker) R.drawable.hunt_map_button_toggled else R.drawable.hunt_map_button
        )
        val contentView = mRootView.findViewById<View>(R.id.controls_add_marker)
        transitionHuntMapCard(contentView, mbAddMarker)
        // Any camera-move listener is cleared on every call, in both modes.
        mGoogleMap?.setOnCameraMoveListener(null)

        if (!mbAddMarker) {
            val mTextView = mRootView.findViewById<TextView>(R.id.text_lat_long)
            mTextView.text = ""
            if (mMarkerStart != null) {
                mMarkerStart!!.remove()
                mMarkerStart = null
            }
            mGoogleMap?.setOnMarkerClickListener(null)
            // The casts require the inherited type to implement both interfaces; this hands info
            // windows back to the regular task markers.
            mGoogleMap?.setInfoWindowAdapter(this as GoogleMap.InfoWindowAdapter)
            mGoogleMap?.setOnInfoWindowClickListener(this as GoogleMap.OnInfoWindowClickListener)
        } else {
            mGoogleMap?.setOnMarkerClickListener {
                val location = it.position
                onMapClick(location)
                // Returning false keeps the map's default marker handling, which centres the
                // camera and opens the info window.
                false
            }
            // A null frame from getInfoWindow makes the map draw its default bubble around the
            // inflated contents.
            mGoogleMap?.setInfoWindowAdapter(object : GoogleMap.InfoWindowAdapter {
                override fun getInfoWindow(marker: Marker): View? {
                    return null
                }

                override fun getInfoContents(marker: Marker): View {
                    val layoutInflater = LayoutInflater.from(context)
                    return layoutInflater.inflate(
                        R.layout.activity_add_edit_map_put_task_here, null
                    )
                }
            })
            mGoogleMap?.setOnInfoWindowClickListener {
                if (mTypeSelected > 0) {
                    it.hideInfoWindow()
                    val location = it.position
                    onMapClick(location)
                    // With a type chosen, tapping the bubble runs the same add-button path as
                    // pressing it directly, so addTask saves the task.
                    mRootView.findViewById<View>(R.id.action_add_marker).performClick()
                }
            }
        }
    }

    private fun latLngDialog() {
        val fm = fragmentManager
        val dialogFragment = LatLngDialogFragment()
        dialogFragment.actionListener = object : LatLngDialogFragment.ActionListener {
            override fun onGivenLatLng(coordinates: LatLng) {
                // Like the location button, this places the marker even outside add mode; the
                // camera moves without changing zoom.
                onMapClick(coordinates)
                mGoogleMap?.moveCamera(CameraUpdateFactory.newLatLng(coordinates))
            }
        }
        // The dialog is pre-filled only when a marker is being placed, otherwise it opens with its
        // own default position.
        if (mbAddMarker && mMarkerStart != null) {
            dialogFragment.position = mMarkerStart!!.position
        }
        dialogFragment.show(fm!!, "dialog_lat_long")
    }
}
