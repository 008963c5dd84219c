/*
 * Shows a map for managing hunt areas, with a separate mode for placing a new one and looking up
 * the land parcel at that spot. The fragment relies on state from its base class, such as the
 * marker maps, the location lists, pro status, the parcel check count and the map itself. It keeps
 * its own state in a few fields: the add-mode flag, a draggable placement marker, the selected
 * hunt-area marker, the last parcel result and its polygons. Map taps, the dialogs and the current
 * location all go through one map-click listener, and onUpdateControlState redraws the controls
 * after each mode change. Results go out to the host through ActionListener.
 */
package com.draronor.core.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.location.Location
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.res.ResourcesCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.android.gms.common.api.GoogleApiClient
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
import com.google.maps.android.PolyUtil
import com.draronor.core.R
import com.draronor.core.data.model.HuntAreaRequestModel
import com.draronor.core.data.model.ParcelInfoModel
import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.data.util.UnitType
import com.draronor.core.fragment.base.GoogleMapViewFragment
import com.draronor.core.fragment.base.HuntAreaRenderFragment
import com.draronor.core.fragment.dialog.AddressDialogFragment
import com.draronor.core.fragment.dialog.LatLngDialogFragment
import com.draronor.core.fragment.dialog.ParcelCheckNoMoreDialog
import com.draronor.core.mvvm.delegate.PromotionalMaterialDelegate
import com.draronor.core.service.intent.HSHuntArea
import com.draronor.core.service.intent.HSUser
import com.draronor.core.task.ParcelTask
import com.kochava.base.ReferralReceiver
import com.vividsolutions.jts.io.WKTReader

import org.koin.android.ext.android.inject

import java.util.ArrayList
import java.util.Locale

/**
 * Acts as click handler for its own buttons and as the map's info-window adapter, so marker popups
 * for hunt areas are built by getInfoContents here.
 */
class HuntAreaMapFragment : HuntAreaRenderFragment(), View.OnClickListener,
    GoogleMap.InfoWindowAdapter {
    // UI Widgets
    private lateinit var action_my_location: View
    private lateinit var toggle_add_hunt_area: View
    private lateinit var action_add_hunt_area_lat_long: Button
    private lateinit var action_add_hunt_area_address: Button
    private lateinit var action_add_hunt_area_my_location: Button
    private lateinit var controls_parcel_info: View
    private lateinit var view_num_requests: View
    private lateinit var text_num_requests: TextView
    private lateinit var action_parcel_info_info: View
    private lateinit var action_parcel_info_zoom: View
    private lateinit var action_parcel_info_subscribe: Button
    private lateinit var action_parcel_info_check: Button
    private lateinit var controls_add_hunt_area: View
    private lateinit var checkbox_parcel_info_save: CheckBox
    lateinit var action_add_hunt_area: Button
    /**
     * Set by the host to receive create, update and request events. When it is null, those taps do
     * nothing.
     */
    var actionListener: ActionListener? = null

    //Parcel
    private var mPolygonList: MutableList<Polygon> = ArrayList()
    /**
     * The draggable marker for the spot being placed in add mode. It exists only after a map tap,
     * dialog result or current-location fix in add mode, and notifyUpdate removes it.
     */
    private var mActorMarker: Marker? = null
    /**
     * The hunt-area marker currently selected outside add mode. Its info window is shown and its
     * icon uses the selected drawable.
     */
    private var mFocusMarker: Marker? = null
    private lateinit var parcel_info_status_question: View
    private lateinit var parcel_info_status_answer: View
    private lateinit var parcel_info_status_subscribe: View
    private lateinit var parcel_info_text_owner: TextView
    private lateinit var parcel_info_text_area: TextView
    private val promotionalMaterialDelegate by inject<PromotionalMaterialDelegate>()
    /**
     * The result of the last parcel lookup. It is cleared whenever the placement marker moves
     * outside the parcel's polygons, so a stale parcel is never passed to OnCreateHuntArea.
     */
    private var mParcelInfo: ParcelInfoModel? = null
    /**
     * True while the user is placing a new hunt area. Most listeners check this flag first and
     * behave differently in each mode.
     */
    private var mbAddHuntArea = false
    /**
     * Resets the screen after the hunt-area data changes, for example from the broadcast observer.
     * It leaves add mode, drops the placement marker, reloads data, reattaches map listeners
     * through onMapReady and then redraws the controls. Data must be loaded before onMapReady so
     * that the marker lookups there see the new markers.
     */
    fun notifyUpdate() {
        mbAddHuntArea = false
        if (mActorMarker != null) {
            mActorMarker!!.remove()
            mActorMarker = null
        }
        if (mFocusMarker != null) {
            // Only the reference is dropped here; the marker object itself is not touched. A
            // reload can leave the old focus marker off the current marker map.
            mFocusMarker = null
        }
        // Reload comes first because onMapReady and onUpdateControlState both read the marker maps
        // and the pro flag.
        onLoadData()
        onMapReady(mGoogleMap)
        onUpdateControlState()
    }

    override val layoutID: Int get() {
        return R.layout.fragment_hunt_area_map
    }

    /**
     * Runs the base loading first, then hides the remaining-checks counter and the subscribe
     * prompt for pro users, since pro users have no check limit.
     */
    override fun onLoadData() {
        super.onLoadData()

        // Update pro object.
        if (pbPro) {
            view_num_requests.visibility = View.GONE
            parcel_info_status_subscribe.visibility = View.GONE
        }
    }

    /**
     * Returning null keeps the map's default window frame, so the map then asks getInfoContents
     * for the inner view.
     */
    override fun getInfoWindow(marker: Marker): View? {
        return null
    }

    /**
     * Builds the popup body for hunt-area markers only: the name and the coordinates to four
     * decimals, e.g. "45.1234, -93.5678". Request markers and the placement marker give null,
     * which leaves the map's default content.
     */
    override fun getInfoContents(marker: Marker): View? {
        val location = getLocationModelFrom(marker)
        if (location != null) {
            // The view is inflated with no parent because the map itself places the returned view
            // inside its info window.
            val view = activity!!.layoutInflater.inflate(R.layout.map_info_content_hunt_area, null)
            (view.findViewById<View>(R.id.text_hunt_area_name) as TextView).text =
                location.name
            (view.findViewById<View>(R.id.text_hunt_area_location) as TextView).text =
                String.format(
                    Locale.US,
                    "%.4f, %.4f",
                    location.location!!.latitude,
                    location.location!!.longitude
                )
            return view
        }
        return null
    }

    /**
     * Finds the hunt area behind a marker with a reverse lookup over pMapMarker, which is keyed by
     * hunt-area id. An id of 0 stands for "not found", so only positive ids can match. A marker
     * missing from the map returns null.
     */
    fun getLocationModelFrom(marker: Marker): HuntAreaExt? {
        val size = pMapMarker.size
        var mapID: Long = 0
        for (i in 0 until size) {
            if (marker == pMapMarker.valueAt(i)) {
                mapID = pMapMarker.keyAt(i)
                break
            }
        }

        // A match on the marker map with no entry in pListLocation also gives null.
        return if (mapID > 0) {
            pListLocation.firstOrNull { mapID == it.id }
        } else null
    }

    /**
     * Does the same reverse lookup for request markers, whose keys are strings. It returns null
     * when no entry matches or the matched key is empty.
     */
    fun getRequestModelFrom(marker: Marker): HuntAreaRequestModel? {
        var mapID: String? = null
        val entryset = pMapRequestMarker.entries
        for ((key, value) in entryset) {
            if (marker == value) {
                mapID = key
                break
            }
        }

        return if (mapID != null && mapID.isNotEmpty()) {
            pHuntAreaRequests.firstOrNull { mapID == it.id }
        } else null
    }

    /**
     * Pans to the marker of the given hunt area and selects it as if it were tapped. If the id has
     * no marker, nothing happens.
     */
    fun focusOnHuntArea(model: HuntAreaExt) {
        val size = pMapMarker.size
        for (i in 0 until size) {
            if (model.id != pMapMarker.keyAt(i)) continue

            // Found.
            val marker = pMapMarker.valueAt(i)
            val cameraPosition = marker.position
            mGoogleMap?.animateCamera(CameraUpdateFactory.newLatLng(cameraPosition))

            // The flag has to be false before the simulated click, because defaultMarkerClick
            // ignores taps in add mode. The controls are not redrawn here.
            mbAddHuntArea = false
            defaultMarkerClick.onMarkerClick(marker)
            break
        }
    }

    /**
     * Sends every button registered in setupUI to its action. The parcel-check branch runs the
     * network lookup and updates the parcel panel when it returns.
     */
    override fun onClick(view: View) {
        val context: Context? =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) context else activity
        when (view.id) {
            R.id.action_my_location -> ACTION_my_location()
            R.id.action_add_hunt_area -> DIALOG_add_hunt_area()
            R.id.action_add_hunt_area_lat_long -> DIALOG_lat_long()
            R.id.action_add_hunt_area_address -> DIALOG_address()
            R.id.action_add_hunt_area_my_location -> SET_MARKER_my_location()
            R.id.action_parcel_info_subscribe -> {
                promotionalMaterialDelegate.showPromoDialog(
                    PromotionalMaterialDelegate.PromotionalMaterialType.PARCEL,
                    activity!!
                )
            }

            R.id.action_parcel_info_check -> {
                // Non-pro users with no checks left get the no-more dialog instead of a lookup.
                // Pro users skip the count entirely.
                if (!pbPro && pNumParcelChecksRemaining <= 0) {
                    val fragmentManager = fragmentManager
                    val fragmentTransaction = fragmentManager!!.beginTransaction()
                    val NoMoreDialog = ParcelCheckNoMoreDialog()
                    NoMoreDialog.show(fragmentTransaction, "dialog_parcel_check_no_more")
                } else if (mActorMarker != null) {
                    // The lookup needs a placement marker, and nothing happens without one. While
                    // the task runs, map taps are switched off and the marker shows an in-progress
                    // icon. The callback undoes both.
                    val TASK_parcel_info = ParcelTask(context!!, object : ParcelTask.OnActionListener {
                        override fun onTaskComplete(
                            response_message: String,
                            model: ParcelInfoModel?
                        ) {
                            // Stored before anything else so that RENDER_parcel_info and the zoom
                            // and create actions all see the same result.
                            mParcelInfo = model

                            // Restores tap-to-place and the selected icon, unless notifyUpdate
                            // removed the marker while the lookup was pending.
                            if (mActorMarker != null) {
                                mGoogleMap?.setOnMapClickListener(addHuntAreaMapClick)
                                mActorMarker!!.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.marker_hunt_area_selected))
                            }
                            // A null model means no parcel was found. The answer panel is shown,
                            // but saving is disabled because there is nothing to keep.
                            if (model == null) {
                                parcel_info_status_question.visibility = View.GONE
                                parcel_info_status_answer.visibility = View.VISIBLE

                                // The checkbox listener in setupUI also hides or shows the
                                // polygons when the checked state changes.
                                checkbox_parcel_info_save.isEnabled = false
                                checkbox_parcel_info_save.isChecked = false
                            } else {
                                parcel_info_text_owner.text = model.owner
                                parcel_info_text_area.text = String.format(
                                    Locale.US,
                                    "%.2f acres",
                                    UnitType(
                                        model.area,
                                        UnitType.METER_SQUARE
                                    ).tryConversionTo(UnitType.ACRE)
                                )

                                parcel_info_status_question.visibility = View.GONE
                                parcel_info_status_answer.visibility = View.VISIBLE
                                // A found parcel is saved by default, which keeps its polygons
                                // visible.
                                checkbox_parcel_info_save.isEnabled = true
                                checkbox_parcel_info_save.isChecked = true

                                // The zoom button is shown here because RENDER_parcel_info below
                                // moves the camera to the parcel.
                                action_parcel_info_zoom.visibility = View.VISIBLE
                                if (activity != null) {
                                    val pPreference = activity!!.getSharedPreferences("sync_file", Context.MODE_PRIVATE)

                                    // Decrement num requests remaining if no pro subscription.
                                    if (!pbPro) {
                                        val editor = pPreference.edit()
                                        // The stored count is read again rather than using the
                                        // field, and 10 is the default when no value is stored.
                                        // For example, a stored 3 becomes 2, and a missing key
                                        // becomes 9. A user is charged only when a parcel is
                                        // found.
                                        pNumParcelChecksRemaining = pPreference.getInt("parcel_info_searches", 10) - 1
                                        editor.putInt("parcel_info_searches", pNumParcelChecksRemaining)
                                        editor.apply()

                                        text_num_requests.text = String.format(Locale.US, "%d", pNumParcelChecksRemaining)
                                    }

                                    // Send to server.
                                    val intent =
                                        Intent("post_parcel_info_click", null, activity, HSUser::class.java)
                                    // Reports the lookup to the HSUser service and names this
                                    // screen as its source.
                                    intent.putExtra(
                                        "extra_parcel_info_click_source",
                                        "Manage Hunt Areas"
                                    )
                                    // From Lollipop on, the intent is queued as work on HSUser.
                                    // Older versions start the service directly.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        HSUser.enqueueWork(activity!!, intent)
                                    } else {
                                        activity?.startService(intent)
                                    }
                                }
                            }
                            // Draws the parcel outline, or just clears the old polygons when no
                            // model or WKT came back.
                            RENDER_parcel_info(if (mParcelInfo != null) mParcelInfo!!.wkt else null)
                        }
                    })
                    // Map taps are switched off until the callback above puts addHuntAreaMapClick
                    // back.
                    mGoogleMap?.setOnMapClickListener(null)
                    mActorMarker!!.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.marker_hunt_area_in_progress))
                    // The lookup uses the marker's position at the moment of the tap.
                    TASK_parcel_info.execute(mActorMarker!!.position)
                }
            }

            // Fits the camera to every point of every parcel polygon, padded by a dimension
            // resource. With no polygons the camera stays put. Either way the button hides, and
            // the camera-move listener in onMapReady shows it again once the user pans.
            R.id.action_parcel_info_zoom -> {
                val builder = LatLngBounds.Builder()
                if (mPolygonList.size > 0) {
                    for (polygon in mPolygonList) {
                        for (latLng in polygon.points) {
                            builder.include(latLng)
                        }
                    }
                    mGoogleMap?.moveCamera(
                        CameraUpdateFactory.newLatLngBounds(
                            builder.build(),
                            resources.getDimensionPixelSize(R.dimen.hunt_map_zoom_padding)
                        )
                    )
                }
                action_parcel_info_zoom.visibility = View.GONE
            }
        }
    }

    /**
     * Redraws the map and controls for the current mode. Add mode shows the placement marker and
     * polygons, clears the hunt-area selection, enables tap and drag placement, and dims the
     * hunt-area markers to half alpha. Normal mode hides those, restores the focused marker's info
     * window, and removes the tap and drag listeners.
     */
    private fun onUpdateControlState() {
        if (mbAddHuntArea) {
            if (mActorMarker != null) {
                mActorMarker!!.isVisible = true
            }
            // Polygon render.
            if (mPolygonList.size > 0) {
                for (polygon in mPolygonList) {
                    polygon.isVisible = true
                }
            }
            // The popup is closed and the icon reset so that the selection does not compete with
            // the spot being placed.
            if (mFocusMarker != null) {// Constrain to add location.
                if (mFocusMarker!!.isInfoWindowShown) {
                    mFocusMarker!!.hideInfoWindow()
                    mFocusMarker!!.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.marker_hunt_area))
                }
            }
            // Map taps place or move the placement marker only in this mode.
            mGoogleMap?.setOnMapClickListener(addHuntAreaMapClick)
            // While dragging, the lat/long button shows the live position. Dropping the marker
            // runs the same path as a map tap, so parcel polygons are checked and possibly cleared
            // for the new spot.
            mGoogleMap?.setOnMarkerDragListener(object : GoogleMap.OnMarkerDragListener {
                override fun onMarkerDragStart(marker: Marker) {
                    val cameraPosition = marker.position
                    action_add_hunt_area_lat_long.text = String.format(
                        Locale.US,
                        "%.4f, %.4f",
                        cameraPosition.latitude,
                        cameraPosition.longitude
                    )
                }

                override fun onMarkerDrag(marker: Marker) {
                    val cameraPosition = marker.position
                    action_add_hunt_area_lat_long.text = String.format(
                        Locale.US,
                        "%.4f, %.4f",
                        cameraPosition.latitude,
                        cameraPosition.longitude
                    )
                }

                override fun onMarkerDragEnd(marker: Marker) {
                    addHuntAreaMapClick.onMapClick(marker.position)
                }
            })
        } else {// Render normal markers.
            // Polygon render.
            if (mPolygonList.size > 0) {
                for (polygon in mPolygonList) {
                    polygon.isVisible = false
                }
            }
            if (mActorMarker != null) {
                mActorMarker!!.isVisible = false
            }
            // Coming back from add mode, the last selected hunt area regains its popup and
            // selected icon.
            if (mFocusMarker != null) {// Should now show info box.
                if (!mFocusMarker!!.isInfoWindowShown) {
                    mFocusMarker!!.showInfoWindow()
                    mFocusMarker!!.setIcon(
                        BitmapDescriptorFactory.fromResource(
                            R.drawable.marker_hunt_area_selected
                        )
                    )
                }
            }
            // Both listeners are removed so that taps and drags in normal mode cannot create or
            // move a placement marker.
            mGoogleMap?.setOnMapClickListener(null)
            mGoogleMap?.setOnMarkerDragListener(null)
        }

        // Dim all markers.
        val s = pMapMarker.size
        // Only hunt-area markers are dimmed. Request markers and the placement marker keep their
        // alpha.
        for (i in 0 until s) {
            val marker = pMapMarker.valueAt(i)
            marker.alpha = if (mbAddHuntArea) 0.5f else 1.0f
        }

        // The counter is hidden on every redraw, whatever the mode or pro state.
        view_num_requests.visibility = View.GONE
        toggle_add_hunt_area.setBackgroundResource(if (mbAddHuntArea) R.drawable.hunt_map_button_toggled else R.drawable.hunt_map_button)
        controls_add_hunt_area.visibility = if (mbAddHuntArea) View.VISIBLE else View.GONE
        // With no placement marker, the lat/long button shows its label instead of coordinates
        // from a previous spot.
        if (mActorMarker == null) {
            action_add_hunt_area_lat_long.setText(R.string.action_add_hunt_area_lat_long)
        }
        // The parcel info button and panel make sense only once a spot has been placed in add
        // mode. The zoom button also needs a parcel result.
        action_parcel_info_info.visibility =
            if (mbAddHuntArea && mActorMarker != null) View.VISIBLE else View.GONE
        action_parcel_info_zoom.visibility =
            if (mbAddHuntArea && mParcelInfo != null) View.VISIBLE else View.GONE
        controls_parcel_info.visibility =
            if (mbAddHuntArea && mActorMarker != null) View.VISIBLE else View.GONE
        // The subscribe prompt is shown to every non-pro user, regardless of mode.
        parcel_info_status_subscribe.visibility = if (pbPro) View.GONE else View.VISIBLE
    }

    /**
     * The base class inflates the layout from layoutID, and the widgets are bound right after,
     * before onViewCreated and any map callback can touch the lateinit fields.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val parentView = super.onCreateView(inflater, container, savedInstanceState)
        setupUI(parentView!!)
        return parentView
    }

    /**
     * Shows the bottom info box once per install, until the OK button or the add-mode toggle
     * records that it has been seen.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(view.context)
        val hasShown = sharedPreferences.getBoolean(HAS_SHOWN_INFO_BOX, false)

        if (!hasShown) {
            val infoBox = requireView().findViewById<LinearLayout>(R.id.bottomBoxManageHuntAreasInfo)
            infoBox.visibility = View.VISIBLE
        }

        val infoBoxOkButton = requireView().findViewById<TextView>(R.id.bottomBoxManageHuntAreasInfoOk)

        // The flag is saved through apply, which writes asynchronously. The box is hidden at once
        // either way.
        infoBoxOkButton.setOnClickListener {
            val infoBox = requireView().findViewById<LinearLayout>(R.id.bottomBoxManageHuntAreasInfo)
            infoBox.visibility = View.GONE

            sharedPreferences.edit()
                .putBoolean(HAS_SHOWN_INFO_BOX, true)
                .apply()
        }
    }

    /**
     * Binds every lateinit widget and attaches the listeners. It must run before any method that
     * reads these fields, or a lateinit access throws.
     */
    private fun setupUI(parentView: View) {
        action_my_location = parentView.findViewById(R.id.action_my_location)
        toggle_add_hunt_area = parentView.findViewById(R.id.toggle_add_hunt_area)
        controls_add_hunt_area =
            parentView.findViewById(R.id.controls_add_hunt_area)
        action_add_hunt_area =
            parentView.findViewById(R.id.action_add_hunt_area)
        action_add_hunt_area_lat_long =
            parentView.findViewById(R.id.action_add_hunt_area_lat_long)
        action_add_hunt_area_address =
            parentView.findViewById(R.id.action_add_hunt_area_address)
        action_add_hunt_area_my_location =
            parentView.findViewById(R.id.action_add_hunt_area_my_location)
        controls_parcel_info = parentView.findViewById(R.id.controls_parcel_info)
        view_num_requests = parentView.findViewById(R.id.snippet_num_requests)
        text_num_requests =
            parentView.findViewById(R.id.text_num_requests_left)
        action_parcel_info_info =
            parentView.findViewById(R.id.action_parcel_info_info)
        action_parcel_info_zoom =
            parentView.findViewById(R.id.action_parcel_info_zoom)
        action_parcel_info_subscribe =
            parentView.findViewById(R.id.action_parcel_info_subscribe)
        action_parcel_info_check =
            parentView.findViewById(R.id.action_parcel_info_check)
        checkbox_parcel_info_save =
            parentView.findViewById(R.id.parcel_info_check_save)
        parcel_info_status_subscribe =
            parentView.findViewById(R.id.parcel_info_status_subscribe)
        parcel_info_status_question =
            parentView.findViewById(R.id.parcel_info_status_question)
        parcel_info_status_answer =
            parentView.findViewById(R.id.parcel_info_status_answer)
        parcel_info_text_owner =
            parentView.findViewById(R.id.parcel_info_text_owner)
        parcel_info_text_area =
            parentView.findViewById(R.id.parcel_info_text_area)
        (parentView.findViewById<View>(R.id.parcel_info_cost) as TextView).text = String.format(getString(R.string.parcel_info_cost), if (activity != null) activity?.getSharedPreferences("sync_file", Context.MODE_PRIVATE)?.getString("unlimited_parcel_price", "n/a") ?: "n/a" else "n/a")
        // Starts the counter from the base class value. The check callback later refreshes it
        // after each charged lookup.
        text_num_requests.text = String.format(Locale.US, "%d", pNumParcelChecksRemaining)
        // Flips the mode and redraws the controls. Leaving add mode also zooms to the hunt areas.
        // Any use of the toggle counts as seeing the info box, so it is dismissed and the flag
        // stored.
        toggle_add_hunt_area.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                mbAddHuntArea = !mbAddHuntArea
                onUpdateControlState()
                if (!mbAddHuntArea) {
                    ACTION_zoom_hunt_areas(mGoogleMap, false)
                }

                // Dismiss info box
                val infoBox = requireView().findViewById<LinearLayout>(R.id.bottomBoxManageHuntAreasInfo)
                // The info box is looked up again here rather than held in a field.
                infoBox.visibility = View.GONE
                PreferenceManager.getDefaultSharedPreferences(view.context).edit()
                    .putBoolean(HAS_SHOWN_INFO_BOX, true)
                    .apply()
            }
        })
        // Unchecking the save box hides the parcel polygons without removing them, and checking it
        // shows them again.
        checkbox_parcel_info_save.setOnCheckedChangeListener { compoundButton, b ->
            for (polygon in mPolygonList) {
                polygon.isVisible = b
            }
        }
        // These buttons share this fragment's onClick, which dispatches on the view id.
        action_my_location.setOnClickListener(this)
        action_add_hunt_area.setOnClickListener(this)
        action_add_hunt_area_lat_long.setOnClickListener(this)
        action_add_hunt_area_address.setOnClickListener(this)
        action_add_hunt_area_my_location.setOnClickListener(this)
        action_parcel_info_subscribe.setOnClickListener(this)
        action_parcel_info_check.setOnClickListener(this)
        action_parcel_info_zoom.setOnClickListener(this)
        // Opens a focusable popup at the bottom explaining parcel info. It offers a dismiss button
        // and a link to the supported-counties dialog.
        action_parcel_info_info.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val popup = activity!!.layoutInflater.inflate(R.layout.about_parcel_info, null)
                val popupWindow =
                    PopupWindow(popup, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                popup.findViewById<View>(R.id.dismiss).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        popupWindow.dismiss()
                    }
                })
                // The popup closes before the county dialog opens, so the two are not stacked. The
                // dialog's purchase callback is empty here.
                popup.findViewById<View>(R.id.action_supported_counties).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        popupWindow.dismiss()
                        val fragmentTransaction = fragmentManager!!.beginTransaction()
                        val dialog = SupportedCountyFragment()
                        dialog.actionListener = object : SupportedCountyFragment.ActionListener {
                            override fun onPurchase() {
                            }
                        }
                        dialog.show(fragmentTransaction, "supported_county_dialog")
                    }
                })
                // A background drawable is set so that the focusable PopupWindow has a frame to
                // draw and can close on back presses.
                popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                popupWindow.isOutsideTouchable = false
                popupWindow.isFocusable = true

                popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0)
            }
        })
    }

    /**
     * The help item is consumed with no action. Every other item goes to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_help -> return true
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Attaches this fragment's marker, tap, info-window and camera listeners to the map. It then
     * either selects the default hunt area or refreshes the focused marker's popup. notifyUpdate
     * calls it again after reloads, and it ignores a null map.
     */
    override fun onMapReady(googleMap: GoogleMap?) {
        super.onMapReady(googleMap)
        if (googleMap != null) {
            mGoogleMap = googleMap
            // Map taps start out off. Only onUpdateControlState in add mode, or the parcel
            // callback, attach addHuntAreaMapClick.
            mGoogleMap?.setOnMarkerClickListener(defaultMarkerClick)
            mGoogleMap?.setOnMapClickListener(null)
            mGoogleMap?.setInfoWindowAdapter(this)
            mGoogleMap?.setOnInfoWindowClickListener(infoWindowClickListener)
            // Any camera movement in add mode with a parcel result brings back the zoom button, so
            // the user can refit the parcel after panning.
            mGoogleMap?.setOnCameraMoveStartedListener { i ->
                if (!mbAddHuntArea || mParcelInfo == null) return@setOnCameraMoveStartedListener
                action_parcel_info_zoom.visibility = View.VISIBLE
            }

            // When a default hunt area is set, its marker is selected by a simulated tap. If it
            // has no marker, nothing is selected.
            if (pDefaultHuntArea != null) {// Post a click marker to the given model.
                val s = pMapMarker.size
                for (i in 0 until s) {
                    val key = pMapMarker.keyAt(i)
                    if (key == pDefaultHuntArea!!.id) {
                        val marker = pMapMarker.valueAt(i)
                        defaultMarkerClick.onMarkerClick(marker)
                        break
                    }
                }
            } else {
                // Hiding first and then showing again makes the map redraw the popup through
                // getInfoContents, so the content follows the reloaded data.
                if (mFocusMarker != null) {
                    if (mFocusMarker!!.isInfoWindowShown) {
                        mFocusMarker!!.hideInfoWindow()
                    }
                    mFocusMarker!!.showInfoWindow()
                }
            }
        }
    }

    /**
     * Registered in onStart and removed in onStop, so hunt-area updates arrive only while the
     * fragment is visible.
     */
    override fun onStart() {
        super.onStart()
        val filter = IntentFilter()
        filter.addAction(HSHuntArea.UPDATE_HUNT_AREAS)
        LocalBroadcastManager.getInstance(activity!!).registerReceiver(mObserver, filter)
    }

    override fun onStop() {
        super.onStop()
        LocalBroadcastManager.getInstance(activity!!).unregisterReceiver(mObserver)
    }

    /**
     * Also hands every received intent to a ReferralReceiver. Only the hunt-area update action
     * then triggers notifyUpdate, and the action is compared without regard to case.
     */
    private val mObserver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            ReferralReceiver().onReceive(context, intent)

            if (intent.action != null && intent.action.equals(
                    HSHuntArea.UPDATE_HUNT_AREAS,
                    ignoreCase = true
                )
            ) {
                notifyUpdate()
            }
        }
    }
    /**
     * The single path for placing the new hunt-area spot, used by map taps, marker drags, both
     * dialogs and the current-location button. It creates or moves the placement marker. If the
     * spot falls outside every polygon of the last parcel, the parcel result is dropped and the
     * panel resets to the question. Outside add mode the call does nothing.
     */
    val addHuntAreaMapClick: GoogleMap.OnMapClickListener = object : GoogleMap.OnMapClickListener {
        override fun onMapClick(lng: LatLng) {
            if (mbAddHuntArea) {
                action_parcel_info_info.visibility = View.VISIBLE
                controls_parcel_info.visibility = View.VISIBLE
                // The first placement creates a draggable marker. Later calls only move it, so at
                // most one placement marker exists.
                if (mActorMarker == null) {
                    val markerOptions = MarkerOptions()
                        .visible(true)
                        .draggable(true)
                        .position(lng)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_hunt_area_selected))
                    mActorMarker = mGoogleMap?.addMarker(markerOptions)
                } else {
                    mActorMarker?.position = lng
                }

                // Is inside current polygon region?
                var is_inside = false
                // The loop stops at the first polygon that contains the point outside all of its
                // holes. For example, a tap inside a parcel's outer ring but inside one of its
                // holes counts as outside, which clears the parcel. With no polygons, the result
                // is always outside.
                for (polygon in mPolygonList) {
                    is_inside = PolyUtil.containsLocation(lng, polygon.points, false)
                    var is_in_hole = false // If inside does polygon have hole.
                    if (is_inside) {
                        for (points in polygon.holes) {
                            is_in_hole = PolyUtil.containsLocation(lng, points, false)
                            if (is_in_hole) {
                                break
                            }
                        }
                        if (is_in_hole) {
                            is_inside = false
                        }
                    }
                    if (is_inside) {
                        break
                    }
                }
                // Staying inside the current parcel keeps its result, so a create right after
                // still carries the parcel info without another paid lookup.
                if (!is_inside) {
                    mParcelInfo = null
                    for (polygon in mPolygonList) {
                        polygon.remove()
                    }
                    mPolygonList.clear()
                    parcel_info_status_question.visibility = View.VISIBLE
                    parcel_info_status_answer.visibility = View.GONE
                    view_num_requests.visibility = View.GONE
                    // Non-pro users whose free monthly allowance is exactly 0 lose the check
                    // button for the new spot.
                    if (!subscriptionDelegate.isPro && subscriptionDelegate.parcelFreeMonthlyAllowance == 0) {
                        action_parcel_info_check.visibility = View.GONE
                    }
                    action_add_hunt_area_lat_long.text = String.format(
                        Locale.US,
                        "%.4f, %.4f",
                        lng.latitude,
                        lng.longitude
                    )
                    // The coordinates are written to the lat/long button only for spots outside
                    // the parcel. Inside it, the label keeps its previous text.
                    action_add_hunt_area.isEnabled = true
                }
            }
        }
    }
    /**
     * Selects hunt-area markers and forwards request markers to the host. In add mode every tap is
     * consumed and ignored.
     */
    private val defaultMarkerClick: GoogleMap.OnMarkerClickListener = object : GoogleMap.OnMarkerClickListener {
        override fun onMarkerClick(marker: Marker): Boolean {
            if (!mbAddHuntArea) {
                // Returning false for the already selected marker lets the map do its default tap
                // handling, which centres the marker and opens its popup.
                if (marker == mFocusMarker) {
                    return false
                }
                val s = pMapMarker.size
                var isHuntClicked = false
                for (i in 0 until s) {
                    val _m = pMapMarker.valueAt(i)
                    if (_m == marker) {
                        if (marker == mFocusMarker) {
                            isHuntClicked = false
                            break
                        }
                        // The previous selection loses its popup and selected icon before the new
                        // marker takes both, so only one marker looks selected at a time.
                        if (mFocusMarker != null) {
                            if (mFocusMarker!!.isInfoWindowShown) {
                                mFocusMarker!!.hideInfoWindow()
                            }
                            mFocusMarker!!.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.marker_hunt_area))
                        }
                        mFocusMarker = marker
                        mFocusMarker!!.showInfoWindow()
                        mFocusMarker!!.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.marker_hunt_area_selected))
                        isHuntClicked = true
                        break
                    }
                }
                // A tapped marker that is not a hunt area is checked against the request markers.
                // A match passes the request model, which may be null, to the host.
                if (!isHuntClicked) {
                    val entrys = pMapRequestMarker.entries
                    run {
                        for ((key, value) in entrys) {
                            if (marker == value) {
                                if (actionListener != null) {
                                    actionListener!!.OnRequestHuntArea(getRequestModelFrom(marker))
                                }
                                break
                            }
                        }
                    }
                }
                // Returning true stops the map's default behaviour, so the popup and icon stay as
                // set above.
                return true
            }
            return true
        }
    }

    /**
     * Tapping a hunt area's popup outside add mode sends that hunt area to the host for updating.
     * Popups of other markers match nothing here.
     */
    private val infoWindowClickListener = GoogleMap.OnInfoWindowClickListener { marker ->
        if (!mbAddHuntArea) {
            var mapID: Long = 0
            val s = pMapMarker.size
            for (i in 0 until s) {
                if (pMapMarker.valueAt(i) == marker) {
                    mapID = pMapMarker.keyAt(i)
                    break
                }
            }
            if (mapID > 0) {
                val iter = pListLocation
                for (location in iter) {
                    if (location.id == mapID) {
                        if (actionListener != null) {
                            actionListener!!.OnUpdateHuntArea(location)
                        }
                    }
                }
            }
        }
    }

    /**
     * Passes the placement spot and the current parcel result, which may be null, to the host. It
     * does nothing without a placement marker or a listener.
     */
    private fun DIALOG_add_hunt_area() {
        if (mActorMarker == null || actionListener == null) return

        // Get hunt area details.
        val position = mActorMarker!!.position
        actionListener!!.OnCreateHuntArea(position, mParcelInfo)
    }

    /**
     * Opens the coordinate dialog. The chosen point goes through the normal placement path, which
     * places a marker only in add mode, and then the camera moves there in either mode.
     */
    private fun DIALOG_lat_long() {
        val dialog = LatLngDialogFragment()
        dialog.actionListener = object : LatLngDialogFragment.ActionListener {
            override fun onGivenLatLng(position: LatLng) {
                // Move to position.
                addHuntAreaMapClick.onMapClick(position)
                mGoogleMap?.moveCamera(CameraUpdateFactory.newLatLng(position))
            }
        }

        // In add mode the dialog is filled in with the current placement, so the user edits that
        // spot instead of typing it again.
        if (mbAddHuntArea && mActorMarker != null) {
            val position = mActorMarker!!.position
            dialog.position = position
        }
        dialog.show(fragmentManager!!, "dialog_lat_long")
    }

    /**
     * Same flow as the coordinate dialog, with the point taken from an address search instead.
     */
    private fun DIALOG_address() {
        val dialog = AddressDialogFragment()
        dialog.actionListener = object : AddressDialogFragment.ActionListener {
            override fun onAddressSelected(position: LatLng) {
                // Move to position.
                addHuntAreaMapClick.onMapClick(position)
                mGoogleMap?.moveCamera(CameraUpdateFactory.newLatLng(position))
            }
        }
        dialog.show(fragmentManager!!, "dialog_address")
    }

    private fun purchaseUnlimitedParcels() {
        val context = context
        if (context != null) {
            val intent = Intent("intent_purchase_unlimited_parcel")
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
        }
    }

    /**
     * Replaces the drawn parcel with the shapes in a WKT string. Each polygon of the geometry gets
     * its outer ring and its holes, styled from resources, and the camera fits all outer points.
     * It returns true once polygons were drawn. An empty or null string, a null geometry or a
     * parse error clears the old polygons and returns false.
     */
    private fun RENDER_parcel_info(wkt: String?): Boolean {
        // Remove previous renders.
        for (polygon in mPolygonList) {
            polygon.remove()
        }
        // Old shapes are always removed first, so even a failed parse leaves no outline from a
        // previous parcel.
        mPolygonList.clear()
        if (!wkt.isNullOrEmpty()) {
            try {
                val reader = WKTReader()
                val geometry = reader.read(wkt)
                if (geometry != null) {
                    // The bounds collect only outer-ring points, since holes lie inside them.
                    val builder = LatLngBounds.Builder()
                    val newList: MutableList<Polygon> = ArrayList()
                    var n = 0
                    val len = geometry.numGeometries
                    while (n < len) {
                        val polygonOptions = PolygonOptions()
                        polygonOptions.strokeColor(ResourcesCompat.getColor(resources, R.color.shape_boundary, activity!!.theme))
                        polygonOptions.strokeWidth(resources.getDimensionPixelSize(R.dimen.hunt_map_shape_stroke).toFloat())
                        polygonOptions.fillColor(ResourcesCompat.getColor(resources, R.color.shape_fill_boundary, activity!!.theme))
                        // Each part is cast to a JTS Polygon. A part of another geometry type
                        // throws, which the catch below handles.
                        val pgon = geometry.getGeometryN(n) as com.vividsolutions.jts.geom.Polygon

                        // Gather element.
                        val ring = pgon.exteriorRing
                        val coords = ring.coordinates
                        for (i in coords.indices) {
                            // The LatLng takes latitude from y and longitude from x, matching the
                            // x/y order in which the WKT coordinates are read.
                            val lng = LatLng(coords[i].y, coords[i].x)
                            polygonOptions.add(lng)
                            builder.include(lng)
                        }

                        // Gather holes.
                        val rings = pgon.numInteriorRing
                        // Each interior ring becomes a hole, which the map leaves unfilled.
                        // addHuntAreaMapClick checks the same holes when deciding whether a tap is
                        // inside the parcel.
                        for (ringID in 0 until rings) {
                            val hole_ring = pgon.getInteriorRingN(ringID)
                            val hole_coord = hole_ring.coordinates
                            val list = ArrayList<LatLng>()
                            for (coord in hole_coord) {
                                val lng = LatLng(coord.y, coord.x)
                                list.add(lng)
                            }
                            polygonOptions.addHole(list)
                        }

                        // Add polygon.
                        val polygon = mGoogleMap?.addPolygon(polygonOptions)
                        // With no map, addPolygon is skipped and nothing is kept, but the camera
                        // line below is still reached.
                        if (polygon != null) {
                            newList.add(polygon)
                        }
                        n++
                    }
                    // The new list replaces the field as a whole, so the tap test and the zoom
                    // button see only this parcel.
                    mPolygonList = newList

                    // Move camera.
                    mGoogleMap?.moveCamera(CameraUpdateFactory.newLatLngBounds(
                        builder.build(),
                        resources.getDimensionPixelSize(R.dimen.hunt_map_zoom_padding)
                    ))
                    return true
                }
            } catch (e: Exception) {
                // A failed parse or cast is only logged, and the method falls through to return
                // false.
                e.printStackTrace()
            }
        }
        return false
    }

    /**
     * Gets the API client and location permission, then places the marker at the device's last
     * known location as if the map were tapped there. The camera jumps to zoom 14. A failed or
     * empty location gives a toast, and so does a denied permission.
     */
    private fun SET_MARKER_my_location() {
        GOOGLE_API_Client(object : GoogleMapViewFragment.OnGoogleAPIClientListener {
            override fun onGoogleApiClientReady(googleApiClient: GoogleApiClient?) {
                PERMISSION_location(object : GoogleMapViewFragment.OnPermissionResultListener {
                    override fun PERMISSION_granted() {
                        val fusedLocationClient = LocationServices.getFusedLocationProviderClient(
                            activity!!
                        )
                        fusedLocationClient.lastLocation
                            .addOnCompleteListener(object : OnCompleteListener<Location> {
                                override fun onComplete(task: Task<Location>) {
                                    // The last known location can be null even when the task
                                    // succeeds, so both checks are needed before use.
                                    if (task.isSuccessful && task.result != null) {
                                        val location = task.result
                                        if (location != null) {
                                            val lng = LatLng(
                                                location.latitude,
                                                location.longitude
                                            )
                                            // The blue dot is switched on only after permission
                                            // has been granted and a fix was found.
                                            mGoogleMap?.isMyLocationEnabled = true
                                            // Placement follows add-mode rules: outside add mode
                                            // no marker is created, and only the camera moves.
                                            addHuntAreaMapClick.onMapClick(lng) // Simulate map click.
                                            mGoogleMap?.moveCamera(
                                                CameraUpdateFactory.newLatLngZoom(
                                                    lng,
                                                    14f
                                                )
                                            )
                                        }
                                    } else {
                                        Toast.makeText(
                                            activity,
                                            R.string.location_not_found,
                                            Toast.LENGTH_LONG
                                        )
                                            .show()
                                    }
                                }
                            })
                    }

                    override fun PERMISSION_denied() {
                        Toast.makeText(
                            activity,
                            R.string.permission_generic_denied_location,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                })
            }
        })
    }

    /**
     * Same permission and location flow as SET_MARKER_my_location, but it only animates the camera
     * to the fix at zoom 14 and never places a marker.
     */
    private fun ACTION_my_location() {
        GOOGLE_API_Client(object : GoogleMapViewFragment.OnGoogleAPIClientListener {
            override fun onGoogleApiClientReady(googleApiClient: GoogleApiClient?) {
                PERMISSION_location(object : GoogleMapViewFragment.OnPermissionResultListener {
                    override fun PERMISSION_granted() {
                        val fusedLocationClient = LocationServices.getFusedLocationProviderClient(
                            activity!!
                        )
                        fusedLocationClient.lastLocation
                            .addOnCompleteListener(object : OnCompleteListener<Location> {
                                override fun onComplete(task: Task<Location>) {
                                    if (task.isSuccessful && task.result != null) {
                                        val location = task.result
                                        if (location != null) {
                                            val lng = LatLng(
                                                location.latitude,
                                                location.longitude
                                            )
                                            // This is set only inside the granted branch, after
                                            // permission has been obtained.
                                            mGoogleMap?.isMyLocationEnabled = true
                                            mGoogleMap?.animateCamera(
                                                CameraUpdateFactory.newLatLngZoom(
                                                    lng,
                                                    14f
                                                )
                                            )
                                        }
                                    } else {
                                        Toast.makeText(
                                            activity,
                                            R.string.location_not_found,
                                            Toast.LENGTH_LONG
                                        )
                                            .show()
                                    }
                                }
                            })
                    }

                    override fun PERMISSION_denied() {
                        Toast.makeText(
                            activity,
                            R.string.permission_generic_denied_location,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                })
            }
        })
    }

    /**
     * Callbacks to the host for actions this fragment leaves to others: creating, editing and
     * acting on a request.
     */
    interface ActionListener {
        /**
         * Gets the placement spot and the parcel result that was still valid for it, or null.
         */
        fun OnCreateHuntArea(lng: LatLng, parcelInfoModel: ParcelInfoModel?)
        /**
         * Gets the hunt area whose popup was tapped outside add mode.
         */
        fun OnUpdateHuntArea(hunt_area: HuntAreaExt)
        /**
         * Gets the request behind a tapped request marker. It can be null when the key is empty or
         * the request is no longer in the list.
         */
        fun OnRequestHuntArea(requestModel: HuntAreaRequestModel?)
    }

    companion object {
        /**
         * Key of the default shared preference that records whether the bottom info box has been
         * dismissed.
         */
        private const val HAS_SHOWN_INFO_BOX = "HasShownInfoBox"
        private const val TAG = "HuntAreaMap"
    }
}
