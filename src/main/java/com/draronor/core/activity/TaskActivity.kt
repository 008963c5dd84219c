/*
 * Shows the tasks of the active hunt area in three swipeable tabs (map, outstanding and complete),
 * each a single lazily created fragment. When the map fragment reports a task through its
 * ActionListener, a contextual action mode opens with a TaskActionFragment editor. Saving writes
 * the edited model through TaskORM, and deleting marks or removes the row. Either way the activity
 * finishes the mode, schedules a sync and re-selects the current hunt area so every tab reloads.
 * The list tabs' listeners instead focus the map on the chosen task and scroll back to the map
 * page.
 */
package com.draronor.core.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.view.ActionMode
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.analytics.HitBuilders
import com.google.android.material.tabs.TabLayout
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.draronor.core.R
import com.draronor.core.activity.base.HuntAreaActivity
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.data.model.mapping.TaskModel
import com.draronor.core.data.orm.mapping.TaskORM
import com.draronor.core.fragment.TaskCompleteFragment
import com.draronor.core.fragment.TaskMapFragment
import com.draronor.core.fragment.TaskOutstandingFragment
import com.draronor.core.fragment.action.TaskActionFragment
import com.draronor.core.fragment.stack.FragmentStackAdapter
import com.draronor.core.mvvm.tutorial.TutorialActivity

class TaskActivity : HuntAreaActivity() {
    /**
     * Each fragment is built once per activity instance, and the same instance goes to the pager
     * adapter and to setLocation, so location updates reach the page actually shown.
     */
    private val mMapFragment by lazy { TaskMapFragment() }
    private val mOutstandingFragment by lazy { TaskOutstandingFragment() }
    private val mCompleteFragment by lazy { TaskCompleteFragment() }
    private lateinit var mTabLayout: TabLayout
    private lateinit var mViewPager: ViewPager
    /**
     * Holds the editor of the currently open action mode. It is set in onCreateActionMode, read by
     * save and delete, removed in onDestroyActionMode, and stays null until the first mode opens.
     */
    private var mActionFragment: TaskActionFragment? = null

    /**
     * Callback through which the tab fragments hand a task back. Each tab gets its own
     * implementation in onSetupUI.
     */
    interface ActionListener {
        fun onSaveTask(model: TaskModel)
    }

    private fun onSaveTask(model: TaskModel) = startSupportActionMode(object : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            // A positive primaryKey marks a task already stored, so it gets the edit menu. A new
            // model with primaryKey 0 gets the add menu.
            if (model.primaryKey > 0) {
                mode.menuInflater.inflate(R.menu.actionmode_edit_task, menu)
            } else {
                mode.menuInflater.inflate(R.menu.actionmode_add_task, menu)
            }

            // Unknown types fall through and leave the action mode without a title.
            when (model.type) {
                "standtask" -> mode.setTitle(R.string.task_stand)
                "habitattask" -> mode.setTitle(R.string.task_habitat)
                "foodtask" -> mode.setTitle(R.string.task_food_plot)
                "generaltask" -> mode.setTitle(R.string.task_general)
                else -> { }
            }

            // A fresh editor is built for every mode, carrying the model as its data. Replace
            // ensures only one editor sits in the container.
            mActionFragment = TaskActionFragment().apply { data = model }
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.setCustomAnimations(R.animator.action_fragment_in, R.animator.action_fragment_out)
            fragmentTransaction.replace(R.id.container_action_fragment, mActionFragment!!)
            fragmentTransaction.commit()
            return true
        }

        // Returning false reports that nothing changed while preparing the menu.
        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean = false

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            if (item.itemId == R.id.action_save) {
                // The data is read back from the editor. A null result counts as invalid input: a
                // toast is shown and the mode stays open.
                val data = mActionFragment?.data

                if (data == null) {
                    Toast.makeText(this@TaskActivity, "Please provide the correct data for all fields.", Toast.LENGTH_LONG).show()
                } else {
                    var database: SQLiteDatabase? = null

                    try {
                        // The database is opened per save and closed in finally, even when saving
                        // throws.
                        database = DraroNorDB(this@TaskActivity).writableDatabase
                        TaskORM(database!!).save(data)

                        if (pDefaultLocation != null) {
                            scheduleSync(pDefaultLocation!!)
                        }

                        // Finishing the mode triggers onDestroyActionMode, which hides the
                        // keyboard and removes the editor. Re-selecting the same area then reloads
                        // every tab without re-zooming, because the IDs match.
                        mode.finish()
                        mMapFragment.onNewTaskSuccess()
                        onActiveHuntAreaSelected(pDefaultLocation)
                    } catch (ex: Exception) {
                        // Failures are only reported to Crashlytics. If the save throws before
                        // mode.finish, the editor stays open.
                        FirebaseCrashlytics.getInstance().recordException(ex)
                    } finally {
                        database?.close()
                    }
                }

                return true
            } else if (item.itemId == R.id.action_delete) {
                // Deletion waits for confirmation; the "no" button does nothing.
                AlertDialog.Builder(this@TaskActivity)
                    .setPositiveButton(R.string.decision_yes, DialogInterface.OnClickListener { di, _ ->
                        val data = mActionFragment?.data

                        if (data == null) {
                            Toast.makeText(this@TaskActivity, "Please provide the correct data for all fields.", Toast.LENGTH_LONG).show()
                        } else {
                            var database: SQLiteDatabase? = null
                            try {
                                database = DraroNorDB(this@TaskActivity).writableDatabase

                                // Tasks with a positive hsID are kept and saved with status "2"
                                // rather than removed. Tasks with hsID of zero or less are deleted
                                // by key; for example, primaryKey 7 yields the clause "ID = 7".
                                if (data.hsID > 0) {
                                    data.status = "2"
                                    TaskORM(database!!).save(data)
                                } else {
                                    TaskORM(database!!).deleteWhere(String.format("%s = ${data.primaryKey}", "ID"))
                                }

                                mode.finish()
                                onActiveHuntAreaSelected(pDefaultLocation)
                                scheduleSync(pDefaultLocation!!)
                            } catch (ex: Exception) {
                                // Errors are only printed here, and the dialog is dismissed in
                                // finally whether or not the delete succeeded.
                                ex.printStackTrace()
                            } finally {
                                database?.close()
                                di.dismiss()
                            }
                        }
                    }).setNegativeButton(R.string.decision_no, null).setMessage("Are you sure you want to delete this Task?").show()

                return true
            }

            // Returning false leaves any other item unhandled by this mode.
            return false
        }

        // mActionFragment was assigned in onCreateActionMode, so it is set whenever the mode ends.
        // It is removed with the same animations used to show it.
        override fun onDestroyActionMode(mode: ActionMode) {
            val softwareKeyboard = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            softwareKeyboard.hideSoftInputFromWindow(mViewPager.windowToken, 0)

            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.setCustomAnimations(R.animator.action_fragment_in, R.animator.action_fragment_out)
            fragmentTransaction.remove(mActionFragment!!)
            fragmentTransaction.commit()
        }
    })

    /* ----------------------------------------------------------------- */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before onSetupUI, which looks up the tab and pager views.
        setContentView(R.layout.activity_tasks)
        onSetupUI()

        /* Indicate that we do actually not have a background image set. */
        noBackground = true
    }
    override fun onResume() {
        super.onResume()

        // Checked on every resume: the tutorial opens until the "tutorial_tasks" flag reads true,
        // and that flag is not written here. Screen-view analytics are sent only when the tutorial
        // is not launched.
        val pref = getSharedPreferences("automatic_tutorial_tracking", Activity.MODE_PRIVATE)
        if (!pref.getBoolean("tutorial_tasks", false)) {
            val intent = Intent(this, TutorialActivity::class.java)
            intent.putExtra("ACTION_VIEW_ID", R.id.action_tutorial_tasks)
            startActivity(intent)

        } else {
            googleAnalyticsTracker.setScreenName("Task - List View")
            googleAnalyticsTracker.send(HitBuilders.ScreenViewBuilder().build())

            firebaseAnalytics.setCurrentScreen(this, "Task - List View", null)
        }
    }
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_tasks, menu)
        return super.onCreateOptionsMenu(menu)
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        R.id.action_tutorial_tasks -> {
            // Opens the same tutorial screen that onResume launches automatically.
            val intent = Intent(this, TutorialActivity::class.java)
            intent.putExtra("ACTION_VIEW_ID", R.id.action_tutorial_tasks)
            startActivity(intent)

            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    override fun onActiveHuntAreaSelected(model: HuntAreaExt?) {
        // Computed before super runs, so the comparison uses the area held before this call.
        // Re-selecting area ID 3 while 3 is current gives false and the map keeps its view;
        // switching from 3 to 5 gives true.
        val shouldZoomToHuntMapBounds = (model == null || pDefaultLocation == null || model.ID != pDefaultLocation!!.ID)
        super.onActiveHuntAreaSelected(model)

        // All three tabs receive the same area, so they always show tasks of one hunt area.
        mMapFragment.setLocation(model!!)
        mOutstandingFragment.setLocation(model)
        mCompleteFragment.setLocation(model)

        if (shouldZoomToHuntMapBounds) {
            mMapFragment.zoomToHuntMapBounds(true)
        }
    }
    override fun onSetupUI() {
        super.onSetupUI()

        mTabLayout = findViewById(R.id.tabs)
        mViewPager = findViewById(R.id.viewpager)

        // Only the map's listener opens the editor, so tasks are created and edited from the map
        // page alone.
        mMapFragment.actionListener = object : ActionListener {
            override fun onSaveTask(model: TaskModel) {
                this@TaskActivity.onSaveTask(model)
            }
        }
        mOutstandingFragment.actionListener = object : ActionListener {
            override fun onSaveTask(model: TaskModel) {
                // Tasks picked in a list are shown on the map, which is page 0 because it is added
                // to the adapter first.
                mMapFragment.focusOnTask(model)
                mViewPager.setCurrentItem(0, true)
            }
        }
        mCompleteFragment.actionListener = object : ActionListener {
            override fun onSaveTask(model: TaskModel) {
                mMapFragment.focusOnTask(model)
                mViewPager.setCurrentItem(0, true)
            }
        }

        // The order of addFragment fixes the tab order: Map, Outstanding, Complete.
        val adapter = FragmentStackAdapter(supportFragmentManager).apply {
            addFragment(mMapFragment, "Map")
            addFragment(mOutstandingFragment, "Outstanding")
            addFragment(mCompleteFragment, "Complete")
        }
        // A limit of 2 with three pages keeps every page alive, so no fragment is torn down while
        // the user swipes between tabs.
        mViewPager.offscreenPageLimit = 2
        mViewPager.adapter = adapter
        mTabLayout.setupWithViewPager(mViewPager)
    }
}
