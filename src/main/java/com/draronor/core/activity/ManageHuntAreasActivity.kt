/*
 * Hosts a two-page pager, with a map of hunt areas and a list of them, and turns taps from either
 * page into contextual action modes for creating, editing, deleting or leaving a hunt area, or
 * answering an invite. Each action mode puts a form fragment into the action container when it
 * starts and removes it when it ends. Save and delete handlers open a database, write through
 * HuntAreaExtORM and close it again, then reload the repository, refresh both pages and queue a
 * sync. Invites are answered through HuntAreaMemberResponseTask; a progress dialog stays up until
 * the task calls back, and then the local request row is deleted. The actionFragment and
 * inviteFragment fields are set when an action mode starts and are read by that mode's click and
 * destroy callbacks.
 */
package com.draronor.core.activity

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.os.Parcelable
import android.text.format.DateFormat
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.view.ActionMode
import androidx.appcompat.widget.Toolbar
import androidx.preference.PreferenceManager
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.tabs.TabLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.draronor.core.R
import com.draronor.core.activity.base.AnalyticsActivity
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.gson.prizelogic.PlEntry
import com.draronor.core.data.model.HuntAreaModel
import com.draronor.core.data.model.HuntAreaRequestModel
import com.draronor.core.data.model.ParcelInfoModel
import com.draronor.core.data.model.ProfileModel
import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.data.model.mapping.ShapeModel
import com.draronor.core.data.orm.HuntAreaExtORM
import com.draronor.core.data.orm.HuntAreaRequestORM
import com.draronor.core.data.orm.mapping.ShapeORM
import com.draronor.core.data.util.Installation
import com.draronor.core.data.util.UnitType
import com.draronor.core.fragment.HuntAreaListFragment
import com.draronor.core.fragment.action.HuntAreaActionFragment
import com.draronor.core.fragment.action.HuntAreaInviteActionFragment
import com.draronor.core.fragment.dialog.HSProgressDialog
import com.draronor.core.fragment.stack.FragmentStackAdapter
import com.draronor.core.mvvm.delegate.EventTrackerDelegate
import com.draronor.core.mvvm.home.HomeActivity
import com.draronor.core.mvvm.mapping.ui.HuntAreaMapFragment
import com.draronor.core.mvvm.search.ui.MapSearchActivity
import com.draronor.core.repository.HuntAreaRepository
import com.draronor.core.task.HuntAreaMemberResponseTask
import com.draronor.core.util.AirshipUtils
import com.draronor.core.util.analytics.HSAnalytics
import org.json.JSONException
import org.json.JSONObject
import org.koin.android.ext.android.inject
import timber.log.Timber
import java.util.Calendar
import java.util.Locale

/**
 * The screen has no view model of its own: the map and list fragments report taps to it through
 * listeners, and it pushes refreshes back to them with notifyUpdate after each database write.
 */
class ManageHuntAreasActivity : AnalyticsActivity() {
    private var toolbar: Toolbar? = null

    private var tabLayout: TabLayout? = null
    /**
     * Page 0 is the map and page 1 is the list, in the order setupViewPager adds them. Other code
     * switches pages by these indexes.
     */
    var viewPager: ViewPager? = null

    private var progressDialog: HSProgressDialog? = null

    /**
     * Both fragments are created lazily, once per activity instance. These same instances are
     * added to the pager adapter, given listeners, and told to refresh after each write, so a
     * second instance would not receive updates.
     */
    private val mapFragment by lazy { HuntAreaMapFragment() }
    private val listFragment by lazy { HuntAreaListFragment() }

    /**
     * This holds the form fragment of the add or edit action mode. It is replaced each time either
     * mode starts, and it is dereferenced with !! when the mode is destroyed, so it must be
     * assigned in onCreateActionMode before anything else uses it.
     */
    var actionFragment: HuntAreaActionFragment? = null
    /**
     * This is the invite counterpart of actionFragment. It is set only by the request action mode
     * and removed with !! when that mode is destroyed.
     */
    private var inviteFragment: HuntAreaInviteActionFragment? = null

    private val huntAreaRepository : HuntAreaRepository by inject()
    private val eventTrackerDelegate: EventTrackerDelegate by inject()

    /**
     * This is read only by the home button, to decide whether to open HomeActivity before
     * finishing.
     */
    private var isFromLogin = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manage_hunt_areas)

        // The toolbar is looked up as a plain View and cast only when it exists. If the layout has
        // none, no support action bar is set here and the action bar settings below apply only if
        // one already exists.
        val newToolbar = findViewById<View>(R.id.toolbar)

        if (newToolbar != null) {
            toolbar = newToolbar as Toolbar
            setSupportActionBar(toolbar)
        }

        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true)
            actionBar.setHomeButtonEnabled(true)
            actionBar.setDisplayHomeAsUpEnabled(true)
        }

        tabLayout = findViewById(R.id.tabs)

        viewPager = findViewById(R.id.viewpager)
        // The adapter must be attached before the tabs are linked to the pager, because
        // setupWithViewPager builds the tabs from whatever adapter the pager already has.
        setupViewPager(viewPager)

        tabLayout?.setupWithViewPager(viewPager)

        // This defaults to false when the extra is missing, so the home button then just finishes
        // the screen.
        isFromLogin = intent.getBooleanExtra("FROM_LOGIN", false)

        val bundle = intent.extras

        // Only the presence of the key matters; its value is ignored. The edit mode opens for the
        // hunt area the repository currently holds, and if that value is null nothing opens.
        if (bundle?.containsKey(LAUNCH_EDIT) == true) {
            val ext = huntAreaRepository.currentHuntArea().value
            if (ext != null) {
                onUpdateHuntArea(ext)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.menu_manage_hunt_areas, menu)
        // The menu is inflated first, and then the superclass decides whether it is shown.
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // Arriving from login with at least one hunt area in the list opens HomeActivity
                // first. With a count of 0, the screen simply finishes.
                if (isFromLogin && listFragment.count > 0) {
                    val intent = Intent(this, HomeActivity::class.java)
                    startActivity(intent)
                }
                finish()
                true
            }
            // The tutorial item is consumed but has no action, so it does nothing.
            R.id.action_tutorial_manage_hunt_areas -> {
                true
            }
            else -> super.onOptionsItemSelected(item)

        }
    }

    private fun setupViewPager(viewPager: ViewPager?) {
        // Listeners are assigned even when the pager is null, so fragment callbacks always reach
        // this activity.
        mapFragment.actionListener = mapFragmentListener
        listFragment.actionListener = listFragmentListener

        if (viewPager != null) {
            // The insertion order fixes the page indexes: map first at 0, list second at 1.
            val adapter = FragmentStackAdapter(supportFragmentManager)
            adapter.addFragment(mapFragment, "Map")
            adapter.addFragment(listFragment, "List")
            viewPager.adapter = adapter
        }

    }
    override fun onResume() {
        super.onResume()

        val params = Bundle()
        // A screen-view event is logged on every resume, not only on first display. If the base
        // class has no analytics instance, the call is skipped.
        params.putString(FirebaseAnalytics.Param.SCREEN_NAME, "Add/Delete Hunt Area Screen")
        params.putString(FirebaseAnalytics.Param.SCREEN_CLASS, this::class.simpleName)
        firebaseAnalytics?.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params)

        // Check bundle for "from notification" data field

        intent?.extras?.let {
            // A launch from a notification jumps straight to the list page at index 1 without
            // animation. This runs on every resume for as long as the intent carries the flag.
            if (it.getBoolean("from_notification", false)) {
                viewPager?.setCurrentItem(1, false)
            }
        }
    }

    /**
     * These map callbacks forward to the activity's private methods of the same names, which each
     * start an action mode.
     */
    private val mapFragmentListener = object : HuntAreaMapFragment.ActionListener {
        override fun onCreateHuntArea(position: LatLng, parcelInfo: ParcelInfoModel?) {
            // User tapped on map. Prompt the user then create hunt area
            this@ManageHuntAreasActivity.onCreateHuntArea(position, parcelInfo)
        }

        override fun onUpdateHuntArea(huntArea: HuntAreaExt) {
            // User tapped on hunt area in map. Edit the hunt area
            this@ManageHuntAreasActivity.onUpdateHuntArea(huntArea)
        }

        override fun onRequestHuntArea(request: HuntAreaRequestModel?) {
            this@ManageHuntAreasActivity.onRequestHuntArea(request)
        }
    }

    /**
     * These list callbacks focus the map or open the invite action mode.
     */
    private val listFragmentListener = object : HuntAreaListFragment.ActionListener {
        override fun onHuntAreaSelect(model: HuntAreaExt) {
            // User tapped on hunt area. Transition into map and zoom on hunt area
            mapFragment.focusOnHuntArea(model)

            // The map is focused first and then shown with a smooth scroll to page 0, so the user
            // sees the selected area.
            viewPager?.setCurrentItem(0, true)
        }

        override fun onHuntAreaInviteSelect(model: HuntAreaRequestModel) {
            // An invite tapped in the list opens the same request action mode as one tapped on the
            // map.
            onRequestHuntArea(model)
        }

    }

    /**
     * This opens the search screen on its address tab. The result comes back through
     * onActivityResult with MAP_SEARCH_RESULT_CODE as the request code.
     */
    fun startMapSearchActivity() {
        val intent = Intent(this, MapSearchActivity::class.java)
        intent.putExtra(
            "default_tab",
            MapSearchActivity.Tab.ADDRESS as Parcelable
        )
        startActivityForResult(intent, MAP_SEARCH_RESULT_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded to the map fragment whatever its request code, so that
        // fragment must filter on the code itself.
        mapFragment.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The tapped position and optional parcel are captured by the callback and used only when Save
     * is pressed. The mode stays open until a save succeeds in reaching the database or the user
     * dismisses it.
     */
    private fun onCreateHuntArea(position: LatLng, parcelInfo: ParcelInfoModel?) {
        startSupportActionMode( object : ActionMode.Callback {
            override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
                mode.menuInflater.inflate(R.menu.actionmode_add_hunt_area, menu)
                mode.title = getString(R.string.action_add_hunt_area)
                val fragment = HuntAreaActionFragment()
                // The form starts empty. The save handler refuses to save until the fragment's
                // data is non-null.
                fragment.data = null
                actionFragment = fragment

                val fragmentMgr = supportFragmentManager
                val transaction = fragmentMgr.beginTransaction()
                transaction.setCustomAnimations(R.animator.action_fragment_in, R.animator.action_fragment_out)
                transaction.replace(R.id.container_action_fragment, actionFragment!!)
                transaction.commit()
                return true
            }

            override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
                // Returning false tells the action mode the menu was not changed.
                return false
            }

            override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
                when (item.itemId) {
                    R.id.action_save -> {
                        // Save hunt area
                        mapFragment.removeOwnerSearchMarkers()
                        // With no form data, a toast is shown and true is returned without
                        // finishing, so the user can keep filling the form.
                        if (actionFragment?.data == null) {
                            Toast.makeText(
                                this@ManageHuntAreasActivity,
                                R.string.toast_required_fields,
                                Toast.LENGTH_LONG
                            ).show()
                            return true
                        }
                        actionFragment!!.data?.let {
                            // A null or blank name falls through to the blank-name toast. The
                            // handler then returns true at the end of this branch and the mode
                            // stays open.
                            if ( !it.name.isNullOrBlank() ) {
                                HSAnalytics.logEvent(
                                    HSAnalytics.EventType.CREATE_HUNT_AREA,
                                    null
                                )
                                // Save hunt area
                                it.location = position

                                // The user id may be null, and extInsert receives it as it is.
                                val sharedPrefs = getSharedPreferences("sync_file", Context.MODE_PRIVATE)
                                val userGuid = sharedPrefs.getString("user_id", null)

                                val sharedPref = PreferenceManager.getDefaultSharedPreferences(
                                    application
                                )
                                // When no unit preference is stored, imperial is assumed. Any
                                // stored value other than KEY_IMPERIAL is treated as metric.
                                val units = sharedPref.getString(
                                    Installation.USER_PREF_UNITS,
                                    UnitType.KEY_IMPERIAL
                                )
                                val useImperialUnits = units == UnitType.KEY_IMPERIAL


                                // This is the value returned after the mode is finished. It
                                // becomes true inside the parcel branch and is set back to false
                                // by any exception.
                                var success = false
                                var db: SQLiteDatabase? = null
                                try {
                                    val db2 = DraroNorDB(this@ManageHuntAreasActivity).writableDatabase
                                    // If no writable database is available, false is returned at
                                    // once. The mode is not finished, and the finally block finds
                                    // db still null.
                                    db = db2 ?: return false

                                    val orm = HuntAreaExtORM(db)

                                    // The new row id is used as the key for the parcel shape, for
                                    // the reload and for the sync. Only a value above 0 is treated
                                    // as a real insert when deciding whether to store the shape.
                                    val rowid: Long = orm.extInsert(
                                        userGuid,
                                        it
                                    )

                                    // Store the parcel as a boundary shape of the new hunt area,
                                    // with the parcel metadata in the shape comment
                                    if (rowid > 0 && parcelInfo != null) {
                                        // Format the data
                                        val time =
                                            Calendar.getInstance().timeInMillis
                                        // The parcel comment combines the current date and time in
                                        // the device's formats, the owner, the area, and the
                                        // perimeter. The perimeter is converted from meters to
                                        // miles when imperial units are in use and to kilometers
                                        // otherwise. Locale.US fixes number formatting regardless
                                        // of the device locale.
                                        val dateFormat =
                                            DateFormat.getDateFormat(this@ManageHuntAreasActivity)
                                        val timeFormat =
                                            DateFormat.getTimeFormat(this@ManageHuntAreasActivity)
                                        // Build comment string with the parcel metadata
                                        val data = String.format(
                                            Locale.US,
                                            getString(R.string.format_parcel),
                                            dateFormat.format(time),
                                            timeFormat.format(time),
                                            parcelInfo.owner,
                                            parcelInfo.area,
                                            if (useImperialUnits) UnitType(
                                                parcelInfo.perimeter,
                                                UnitType.METER
                                            )
                                                .tryConversionTo(UnitType.MILES) else UnitType(
                                                parcelInfo.perimeter, UnitType.METER
                                            )
                                                .tryConversionTo(UnitType.KILOMETER)
                                        )
                                        // The shape is written through the same open database, so
                                        // it is saved before the finally block closes it.
                                        val shapeORM = ShapeORM(db)
                                        // Make the new shape
                                        val shp: ShapeModel = ShapeModel()

                                        // Store metadata from parcel search result in the shape
                                        shp.locationKey = rowid
                                        // A parcel without an owner still gets a title, "Unknown".
                                        shp.title = parcelInfo.owner ?: "Unknown"
                                        shp.comment = data
                                        // No user or profile is attached; the shape is linked to
                                        // the hunt area only through locationKey.
                                        shp.userID = null
                                        shp.profileId = null
                                        // The parcel is stored as a shape of type "boundary" for
                                        // the new hunt area.
                                        shp.type = "boundary"
                                        shp.area = parcelInfo.area
                                        shp.wkt = parcelInfo.wkt
                                        shapeORM.save(shp)

                                        // Set successful save
                                        success = true
                                    }
                                    // The inserted row is read back and made the repository's
                                    // current hunt area before the list reload. If the read
                                    // returns null, the previous current area is kept.
                                    val ext = orm.getSingle(rowid)
                                    if (ext != null) {
                                        huntAreaRepository.setCurrentHuntArea(ext)
                                    }

                                    // The repository is reloaded before both pages are told to
                                    // refresh, so they see the new row. The sync is queued last.
                                    huntAreaRepository.loadHuntAreas()

                                    mapFragment.notifyUpdate()
                                    listFragment.notifyUpdate()
                                    eventTrackerDelegate.queueEvent(PlEntry.CREATE_HUNTAREA)

                                    huntAreaRepository.syncHuntArea(rowid, true)

                                    // The Airship event carries the hunt area name, using an empty
                                    // string if it is null.
                                    AirshipUtils.logEvent(AirshipUtils.EventName.CREATE_HUNT_AREA, hashMapOf(
                                        AirshipUtils.EventPropertyName.NAME to (it.name ?: "")
                                    ))
                                } catch (e: Exception) {
                                    // Any failure during the insert, shape save or sync is logged,
                                    // and the click result becomes false.
                                    Timber.e(e)
                                    success = false
                                } finally {
                                    db?.close()
                                }

                                // Once the name is valid, the mode is finished whether the save
                                // worked or not.
                                mode.finish()
                                return success
                            }
                            else {
                                // Show validation toast
                                Toast.makeText(
                                    this@ManageHuntAreasActivity,
                                    R.string.toast_blank_huntarea_name,
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        }

                        return true
                    }
                    else -> {
                    }
                }
                // Items other than Save are not handled, so false lets them fall through.
                return false
            }

            override fun onDestroyActionMode(mode: ActionMode) {
                // The soft keyboard is hidden using the pager's window token. This is skipped when
                // the pager or its token is missing.
                val view = viewPager
                if (view != null) {
                    val token = view.windowToken
                    if (token != null) {
                        val inputMethodManager =
                            getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                        inputMethodManager.hideSoftInputFromWindow(token, 0)
                    }
                }


                val fragmentMgr = supportFragmentManager
                val transaction = fragmentMgr.beginTransaction()
                transaction.setCustomAnimations(R.animator.action_fragment_in, R.animator.action_fragment_out)
                // The form fragment is removed with the same animations used to add it. This
                // throws if actionFragment was never set.
                transaction.remove(actionFragment!!)
                transaction.commit()
            }
        })
    }

    /**
     * The form is bound to the given model object itself, so the save and delete handlers act on
     * whatever the form leaves in actionFragment's data.
     */
    private fun onUpdateHuntArea(model: HuntAreaExt) {
        startSupportActionMode(object : ActionMode.Callback {
                override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {

                    // The level must equal "owner", ignoring case, to get the owner menu. Any
                    // other level, or a null one, gets the not-owner menu.
                    val isOwner = model.userLevel.equals("owner", ignoreCase = true)
                    val menuResId = if (isOwner) R.menu.actionmode_edit_hunt_area else R.menu.actionmode_edit_hunt_area_not_owner
                    mode.menuInflater.inflate(menuResId, menu)
                    mode.title = getString(R.string.action_edit_hunt_area)
                    actionFragment = HuntAreaActionFragment()
                    actionFragment!!.data = model
                    val fragmanager = supportFragmentManager
                    val transaction = fragmanager.beginTransaction()
                    transaction.setCustomAnimations(
                        R.animator.action_fragment_in,
                        R.animator.action_fragment_out
                    )
                    transaction.replace(R.id.container_action_fragment, actionFragment!!)
                    transaction.commit()
                    return true
                }

                override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
                    return false
                }

                override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
                    when (item.itemId) {
                        // Delete and Leave share one handler. Only the confirmation wording
                        // depends on the owner check below.
                        R.id.action_delete, R.id.action_leave -> {
                            var isOwner = false
                            actionFragment?.data?.let {
                                // This check uses contains, ignoring case. For example, "Owner"
                                // selects the delete wording, and a level without "owner" selects
                                // the remove wording.
                                if (it.userLevel?.contains("owner", ignoreCase = true) == true) {
                                    isOwner = true
                                }
                            }

                            val dialog = AlertDialog.Builder(this@ManageHuntAreasActivity)
                            // The form data is read again when Yes is tapped rather than when the
                            // dialog opens. If it is null by then, the mode just finishes.
                            dialog.setPositiveButton(R.string.decision_yes) {
                                    _, _ ->
                                // Delete hunt area
                                val huntArea = actionFragment?.data
                                if (huntArea == null) {
                                    mode.finish()
                                    return@setPositiveButton
                                }

                                var db: SQLiteDatabase? = null
                                try {
                                    val db2 = DraroNorDB(this@ManageHuntAreasActivity).writableDatabase
                                    if (db2 != null) {
                                        db = db2
                                        val orm = HuntAreaExtORM(db2)
                                        val remoteID = huntArea.remoteID

                                        // A missing remote id means the area was never sent to the
                                        // server. This covers null, empty, "null" in any case, and
                                        // "0", and the row is deleted outright. Otherwise the row
                                        // is flagged as deleted and for remote update and saved,
                                        // so the sync can send the deletion.
                                        if (remoteID.isNullOrEmpty() || remoteID.equals("null", true) || remoteID == "0") {
                                            // Local hunt area or already deleted on remote
                                            // Delete from local database
                                            orm.delete(huntArea)
                                        } else {
                                            // Flag as deleted so the deletion reaches the remote
                                            huntArea.setDeleted(true)
                                            huntArea.updateRemote = true
                                            orm.save(huntArea)
                                        }

                                        huntAreaRepository.loadHuntAreas()

                                        mapFragment.notifyUpdate()
                                        listFragment.notifyUpdate()

                                        // The sync is queued for the same local id whichever
                                        // branch ran above.
                                        huntAreaRepository.syncHuntArea(huntArea.id, false)
                                    }
                                } catch (e: Exception) {
                                    // Failures are only logged at debug level, and the mode still
                                    // finishes below.
                                    Timber.d(e)
                                } finally {
                                    db?.close()
                                }

                                mode.finish()
                            }.setNegativeButton(R.string.decision_no, null)
                                .setMessage(
                                    if (isOwner) {
                                        R.string.action_confirm_delete_hunt_area
                                    } else {
                                        R.string.action_confirm_remove_hunt_area
                                    }
                                )
                                .show()

                            // Returning true keeps the mode open while the dialog is showing.
                            // Tapping No leaves it open.
                            return true
                        }
                        R.id.action_save -> {
                            // Save hunt area
                            val huntArea = actionFragment?.data

                            // This mirrors the add flow: with no form data, a toast is shown and
                            // the mode stays open.
                            if (huntArea == null) {
                                Toast.makeText(this@ManageHuntAreasActivity, R.string.toast_required_fields, Toast.LENGTH_LONG).show()
                                return true
                            }

                            var db: SQLiteDatabase? = null
                            try {
                                // Without a writable database, false is returned and the mode
                                // stays open. Because db is still null, the finally block has
                                // nothing to close.
                                val db2 = DraroNorDB(this@ManageHuntAreasActivity).writableDatabase ?: return false
                                db = db2
                                val orm = HuntAreaExtORM(db2)

                                // The edited model is saved as it is, and then the repository and
                                // both pages are refreshed from the database.
                                orm.save(huntArea)

                                huntAreaRepository.loadHuntAreas()

                                mapFragment.notifyUpdate()
                                listFragment.notifyUpdate()

                                huntAreaRepository.syncHuntArea(huntArea.id, true)
                            } catch (e: Exception) {
                                Timber.d(e)
                            } finally {
                                db?.close()
                            }

                            // The mode finishes even when the save threw, and the failure is only
                            // logged.
                            mode.finish()
                            return true
                        }
                        else -> {
                        }
                    }
                    return false
                }

                override fun onDestroyActionMode(mode: ActionMode) {
                    val view = viewPager
                    if (view != null) {
                        val token = view.windowToken
                        if (token != null) {
                            val inputMethodManager =
                                getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                            inputMethodManager.hideSoftInputFromWindow(token, 0)
                        }
                    }


                    val fragmentMgr = supportFragmentManager
                    val transaction = fragmentMgr.beginTransaction()
                    transaction.setCustomAnimations(
                        R.animator.action_fragment_in,
                        R.animator.action_fragment_out
                    )
                    // This is removed exactly as in the add mode, with the same requirement that
                    // actionFragment was set when the mode started.
                    transaction.remove(actionFragment!!)
                    transaction.commit()

                }
            })
    }

    /**
     * The request may be null. Accept and decline then return without doing anything, and the mode
     * stays open.
     */
    private fun onRequestHuntArea(huntAreaRequest: HuntAreaRequestModel?) {
        startSupportActionMode(object : ActionMode.Callback {
            override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
                mode.menuInflater.inflate(R.menu.actionmode_request_hunt_area, menu)
                mode.title = getString(R.string.actionmode_request_hunt_area)

                inviteFragment = HuntAreaInviteActionFragment()
                // The invite fragment gets the request, possibly null, before it is added to the
                // container.
                inviteFragment?.data = huntAreaRequest

                val fragmentMgr = supportFragmentManager
                val transaction = fragmentMgr.beginTransaction()
                transaction.setCustomAnimations(R.animator.action_fragment_in, R.animator.action_fragment_out)
                transaction.replace(R.id.container_action_fragment, inviteFragment!!)

                transaction.commit()
                return true
            }

            override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {

                return false
            }

            override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
                // Accept and Decline return true without finishing the mode. The task callbacks
                // finish it on success, and on an error it stays open so the user can retry.
                return when (item.itemId) {

                    R.id.action_accept -> {
                        acceptRequest(mode, huntAreaRequest)
                        true
                    }
                    R.id.action_decline -> {
                        declineRequest(mode, huntAreaRequest)
                        true
                    }
                    else -> false
                }
            }

            override fun onDestroyActionMode(mode: ActionMode) {

                val inputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                val view = viewPager

                // Unlike the other modes, the keyboard is hidden here without checking the pager
                // or its token.
                inputMethodManager.hideSoftInputFromWindow(view?.windowToken, 0)


                val fragmentMgr = supportFragmentManager
                val transaction = fragmentMgr.beginTransaction()

                transaction.setCustomAnimations(R.animator.action_fragment_in, R.animator.action_fragment_out)
                // This throws if inviteFragment was never set, but onCreateActionMode always sets
                // it before this can run.
                transaction.remove(inviteFragment!!)

                transaction.commit()
            }
        })
    }

    /**
     * Accepting requires a stored user id and both JSON payloads. If any is missing, the method
     * returns silently with no dialog and no task.
     */
    private fun acceptRequest(mode: ActionMode, huntAreaRequest: HuntAreaRequestModel?) {
        val sharedPrefs = getSharedPreferences("sync_file", Context.MODE_PRIVATE)
        val userGuid = sharedPrefs.getString("user_id", null) ?: return

        if (huntAreaRequest?.jsonHuntarea == null) return
        if (huntAreaRequest.jsonProfile == null) return

        try {
            // Both payloads are parsed before the task is built. A JSONException is only logged,
            // no dialog is shown, and the mode stays open.
            val huntArea = HuntAreaModel(JSONObject(huntAreaRequest.jsonHuntarea))
            val profile = ProfileModel(JSONObject(huntAreaRequest.jsonProfile))

            // The task is passed true here and false in declineRequest; the rest of the flow is
            // the same for both.
            val task = HuntAreaMemberResponseTask(this, true, object : HuntAreaMemberResponseTask.OnActionListener{
                override fun onTaskComplete() {
                    try {
                        val db = DraroNorDB(this@ManageHuntAreasActivity).writableDatabase

                        val reqORM = HuntAreaRequestORM(db)
                        // The answered request row is removed by its id so the invite is no longer
                        // listed.
                        reqORM.deleteWhere(HuntAreaRequestORM.COL_ID + " = " + huntAreaRequest.id)

                        val orm = HuntAreaExtORM(db)
                        // The request's rank becomes the user level of the saved hunt area, which
                        // decides the owner checks in the edit mode.
                        huntArea.userLevel = huntAreaRequest.rankName

                        // saveNew may return null, and then no sync is queued, but the reload and
                        // refresh still happen.
                        val ext = orm.saveNew(huntArea, userGuid)
                        ext?.let { huntAreaRepository.syncHuntArea(ext.id, true) }

                        huntAreaRepository.loadHuntAreas()

                        mapFragment.notifyUpdate()
                        listFragment.notifyUpdate()

                    } catch (ex: Exception) {
                        Timber.d(ex)
                    }

                    // The dialog is dismissed and the mode finished even when the local database
                    // work threw.
                    progressDialog?.dismiss()
                    mode.finish()
                }

                // On a task error, the server message is shown as a toast. The mode and its
                // fragment stay open so the user can retry.
                override fun onTaskError(responseMessage: String) {
                    progressDialog?.dismiss()
                    Toast.makeText(this@ManageHuntAreasActivity, responseMessage, Toast.LENGTH_LONG).show()
                }
            })

            // A new dialog replaces the field before the task starts, so the completion callbacks
            // dismiss the dialog of the latest request.
            progressDialog = HSProgressDialog()
            progressDialog!!.message = "Accepting request..."
            progressDialog?.show(
                supportFragmentManager.beginTransaction(),
                "progress_accept_request"
            )

            // The task is started with the hunt area's remote id and the inviting profile's email.
            task.execute(huntArea.remoteID, profile.email)

        } catch (ex: JSONException) {
            Timber.d(ex)
        }
    }

    /**
     * Unlike accepting, declining does not need a stored user id, only the two JSON payloads.
     */
    private fun declineRequest(mode: ActionMode, huntAreaRequest: HuntAreaRequestModel?) {
        if (huntAreaRequest?.jsonHuntarea == null) return
        if (huntAreaRequest.jsonProfile == null) return

        try {
            val huntArea = HuntAreaModel(JSONObject(huntAreaRequest.jsonHuntarea))
            val profile = ProfileModel(JSONObject(huntAreaRequest.jsonProfile))

            val task = HuntAreaMemberResponseTask(this, false, object : HuntAreaMemberResponseTask.OnActionListener{
                override fun onTaskComplete() {
                    try {
                        val db = DraroNorDB(this@ManageHuntAreasActivity).writableDatabase

                        db ?: return

                        val reqORM = HuntAreaRequestORM(db)
                        // This builds the same id condition as acceptRequest, formatted with
                        // Locale.US.
                        reqORM.deleteWhere(String.format(Locale.US,
                            "%s = %s", HuntAreaRequestORM.COL_ID, huntAreaRequest.id))

                        // No hunt area is saved on decline. The reload and refresh only reflect
                        // that the request row is gone.
                        huntAreaRepository.loadHuntAreas()

                        mapFragment.notifyUpdate()
                        listFragment.notifyUpdate()

                    } catch (ex: Exception) {
                        Timber.d(ex)
                    }

                    progressDialog?.dismiss()
                    mode.finish()
                }

                // This handles errors the same way as accepting: the dialog is dismissed, the
                // message is shown, and the mode stays open.
                override fun onTaskError(responseMessage: String) {
                    progressDialog?.dismiss()
                    Toast.makeText(this@ManageHuntAreasActivity, responseMessage, Toast.LENGTH_LONG).show()
                }
            })

            progressDialog = HSProgressDialog()
            progressDialog!!.message = "Declining request..."
            progressDialog?.show(
                supportFragmentManager.beginTransaction(),
                "progress_decline_request"
            )
            task.execute(huntArea.remoteID, profile.email)

        } catch (ex: JSONException) {
            Timber.d(ex)
        }
    }

    companion object {

        /**
         * This is passed as the request code when the map search is started, and the map fragment
         * checks it when the result arrives.
         */
        const val MAP_SEARCH_RESULT_CODE = 1001

        /**
         * This is an intent extra key whose presence alone makes onCreate open the edit mode for
         * the current hunt area.
         */
        const val LAUNCH_EDIT = "LAUNCH_EDIT"

    }
}
