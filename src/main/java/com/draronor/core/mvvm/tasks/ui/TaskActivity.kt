/*
 * Hosts a three-page tabbed screen (map, outstanding tasks, complete tasks) for the active hunt
 * area, plus an action mode that adds, edits or deletes one task. onCreate calls onSetupUI, which
 * wires each fragment's ActionListener and builds the pager, and onActiveHuntAreaSelected pushes
 * the chosen area into all three fragments. A save request from the map fragment opens an action
 * mode that shows TaskActionFragment in its own container. The action mode's buttons write through
 * TaskORM on a freshly opened database, schedule a sync, end the mode and re-apply
 * pDefaultLocation. Ending the mode hides the keyboard and removes mActionFragment, so it relies
 * on onCreateActionMode having set that field first.
 */
package com.draronor.core.mvvm.tasks.ui

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.view.ActionMode
import androidx.core.os.bundleOf
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.google.firebase.analytics.FirebaseAnalytics
import com.draronor.core.R
import com.draronor.core.activity.base.HuntAreaActivity
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.data.model.mapping.TaskModel
import com.draronor.core.data.orm.mapping.TaskORM
import com.draronor.core.fragment.action.TaskActionFragment
import com.draronor.core.fragment.stack.FragmentStackAdapter
import com.draronor.core.mvvm.mapping.MappingViewModel
import com.draronor.core.mvvm.mapping.ui.GoogleMapViewFragment
import com.draronor.core.mvvm.tasks.TaskViewModel
import com.draronor.core.mvvm.tutorial.TutorialActivity
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class TaskActivity : HuntAreaActivity() {
    private val viewModel: TaskViewModel by viewModel()
    /**
     * Public so other code can reach it; here it schedules syncs after every save or delete and
     * applies map type changes.
     */
    val mappingViewModel: MappingViewModel by viewModel()

    private lateinit var mTabLayout: TabLayout
    lateinit var mViewPager: ViewPager
    /**
     * Lazy, so the same instance is shared by the listeners, the pager adapter and
     * onActiveHuntAreaSelected once onSetupUI first touches it.
     */
    val mMapFragment: TaskMapFragment by lazy { TaskMapFragment() }
    private val mOutstandingFragment: TaskOutstandingFragment by lazy { TaskOutstandingFragment() }
    private val mCompleteFragment: TaskCompleteFragment by lazy { TaskCompleteFragment() }
    /**
     * Null until the first action mode starts; each onCreateActionMode replaces it with a new
     * fragment holding the task being edited.
     */
    internal var mActionFragment: TaskActionFragment? = null

    /**
     * Callback the three fragments use to report a task: the map's listener opens the edit action
     * mode, and the list listeners only focus that task on the map.
     */
    interface ActionListener {
        fun onSaveTask(model: TaskModel)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_tasks)

        onSetupUI()

        noBackground = true
    }

    override fun onResume() {
        super.onResume()

        val prefs = getSharedPreferences("automatic_tutorial_tracking", Context.MODE_PRIVATE)
        // The flag defaults to false and is not written here, so the tutorial launches on every
        // resume until something else stores true.
        val show = prefs.getBoolean("tutorial_tasks", false)
        if (!show) {
            val launchTutorial =
                Intent(this@TaskActivity, TutorialActivity::class.java)
            launchTutorial.putExtra("ACTION_VIEW_ID", R.id.action_tutorial_tasks)
            this@TaskActivity.startActivity(launchTutorial)
        } else {
            // The screen-view event is logged only on resumes that do not launch the tutorial.
            val bundle = bundleOf(
                FirebaseAnalytics.Param.SCREEN_NAME to "Task - List View",
                FirebaseAnalytics.Param.SCREEN_CLASS to this::class.simpleName
            )
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_tasks, menu)

        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Launches the same tutorial as onResume, whatever the stored flag says.
        if (item.itemId == R.id.action_tutorial_tasks) {
            val launchTutorial = Intent(this@TaskActivity, TutorialActivity::class.java)
            launchTutorial.putExtra("ACTION_VIEW_ID", R.id.action_tutorial_tasks)
            startActivity(launchTutorial)

            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onActiveHuntAreaSelected(model: HuntAreaExt?) {
        // Only zoom when switching away from the default hunt area
        val updateCamera =
            model == null || pDefaultLocation == null || model.id != pDefaultLocation!!.id
        super.onActiveHuntAreaSelected(model)

        // All three pages receive the same area, so the map and both lists show one hunt area.
        mMapFragment.setLocation(model!!)
        mOutstandingFragment.setLocation(model)
        mCompleteFragment.setLocation(model)

        if (updateCamera) {
            mMapFragment.zoomToHuntMapBounds(true)
        }
    }

    override fun onSetupUI() {
        super.onSetupUI()

        mTabLayout = findViewById(R.id.tabs)
        mViewPager = findViewById(R.id.viewpager)

        mMapFragment.actionListener = object : TaskActivity.ActionListener {
            override fun onSaveTask(model: TaskModel) {
                this@TaskActivity.onSaveTask(model)
            }
        }
        // A tap in either list jumps to page 0 with animation and centres the map on that task
        // instead of editing it.
        mOutstandingFragment.actionListener = object : TaskActivity.ActionListener {
            override fun onSaveTask(model: TaskModel) {
                mMapFragment.focusOnTask(model)

                mViewPager.setCurrentItem(0, true)
            }
        }
        mCompleteFragment.actionListener = object : TaskActivity.ActionListener {
            override fun onSaveTask(model: TaskModel) {
                mMapFragment.focusOnTask(model)

                mViewPager.setCurrentItem(0, true)
            }
        }

        // The order of addFragment calls sets page indices: 0 map, 1 outstanding, 2 complete, and
        // the listeners' setCurrentItem(0, true) depends on the map staying first.
        val adapter = FragmentStackAdapter(supportFragmentManager)
        adapter.addFragment(mMapFragment, "Map")
        adapter.addFragment(mOutstandingFragment, "Outstanding")
        adapter.addFragment(mCompleteFragment, "Complete")

        // With three pages, a limit of 2 keeps both other pages alive whichever one is shown.
        mViewPager.offscreenPageLimit = 2
        mViewPager.adapter = adapter
        mTabLayout.setupWithViewPager(mViewPager)
    }

    private fun onSaveTask(task: TaskModel) {
        startSupportActionMode(object : ActionMode.Callback {
            override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
                // A positive primaryKey means the task already has a stored row, so it gets the
                // edit menu; a new task with primaryKey 0 gets the add menu.
                if (task.primaryKey > 0) {
                    mode.menuInflater.inflate(R.menu.actionmode_edit_task, menu)
                } else {
                    mode.menuInflater.inflate(R.menu.actionmode_add_task, menu)
                }

                val type = task.type
                if (type != null) {
                    // An unknown type string matches no branch and leaves the title unset.
                    when (type) {
                        "habitattask" -> mode.setTitle(R.string.task_habitat)
                        "foodtask" -> mode.setTitle(R.string.task_food_plot)
                        "generaltask" -> mode.setTitle(R.string.task_general)
                        "standtask" -> mode.setTitle(R.string.task_stand)
                    }
                }

                mActionFragment = TaskActionFragment()
                mActionFragment!!.data = task

                val transaction = supportFragmentManager.beginTransaction()
                transaction.setCustomAnimations(
                    R.animator.action_fragment_in,
                    R.animator.action_fragment_out
                )
                // replace swaps out any action fragment already in the container, so only one task
                // is edited at a time.
                transaction.replace(R.id.container_action_fragment, mActionFragment!!)
                transaction.commit()

                return true
            }

            override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
                // Returning false reports that the menu was not changed after creation.
                return false
            }

            override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
                if (item.itemId == R.id.action_save) {
                    // The task is read back from the action fragment; when it returns null, a
                    // toast is shown and the mode stays open.
                    val data = mActionFragment?.data
                    if (data == null) {
                        Toast.makeText(
                            this@TaskActivity,
                            "Please provide the correct data for all fields.",
                            Toast.LENGTH_LONG
                        ).show()
                    } else {
                        // A database is opened for each save and closed in finally; if saving
                        // throws, the error is logged and the mode stays open because finish comes
                        // after save.
                        var db: SQLiteDatabase? = null
                        try {
                            db = DraroNorDB(this@TaskActivity).writableDatabase

                            val orm = TaskORM(db)
                            orm.save(data)

                            mappingViewModel.scheduleSync()

                            mode.finish()

                            // Re-applying pDefaultLocation pushes the area into every page again,
                            // and because the id usually matches, the camera is not moved.
                            onActiveHuntAreaSelected(pDefaultLocation)

                            mMapFragment.toggleAddMarkerMode(false)
                        } catch (e: Exception) {
                            Timber.e(e)
                        } finally {
                            db?.close()
                        }
                    }

                    return true
                } else if (item.itemId == R.id.action_delete) {
                    // Nothing is deleted until the user confirms; the work runs inside the
                    // positive button handler.
                    val builder = AlertDialog.Builder(this@TaskActivity)
                    val self = this@TaskActivity
                    builder.setPositiveButton(R.string.decision_yes) { dialog, _ ->
                        val data = mActionFragment?.data
                        if (data == null) {
                            Toast.makeText(
                                self,
                                "Please provide the correct data for all fields.",
                                Toast.LENGTH_LONG
                            ).show()
                        } else {
                            var db: SQLiteDatabase? = null
                            try {
                                db = DraroNorDB(self).writableDatabase

                                val orm = TaskORM(db)
                                // Synced tasks are flagged as deleted, local-only tasks are removed
                                if (data.hsID > 0) {
                                    data.status = "2"
                                    orm.save(data)
                                } else {
                                    orm.deleteWhere(String.format("%s = ${data.primaryKey}", "ID"))
                                }

                                mode.finish()

                                onActiveHuntAreaSelected(pDefaultLocation)

                                // Unlike the save path, the sync is scheduled here only after the
                                // mode ends and the area is re-applied.
                                mappingViewModel.scheduleSync()
                            } catch (e: Exception) {
                                Timber.d(e)
                            } finally {
                                db?.close()

                                dialog.dismiss()
                            }
                        }
                    }.setNegativeButton(R.string.decision_no, null).setMessage("Are you sure you want to delete this Task?").show()

                    return true
                }

                // Returning false leaves any other menu item unhandled by this callback.
                return false
            }

            override fun onDestroyActionMode(mode: ActionMode) {
                // The keyboard is hidden using the pager's window token, since a field in the
                // action fragment may still have focus after it is removed.
                val inputManager = this@TaskActivity.getSystemService(
                    Context.INPUT_METHOD_SERVICE
                ) as InputMethodManager
                inputManager.hideSoftInputFromWindow(
                    mViewPager.windowToken, 0
                )

                val transaction = supportFragmentManager.beginTransaction()
                transaction.setCustomAnimations(
                    R.animator.action_fragment_in,
                    R.animator.action_fragment_out
                )
                // The non-null assertion relies on onCreateActionMode having already created the
                // fragment.
                transaction.remove(mActionFragment!!)
                transaction.commit()
            }
        })
    }

    fun setMapType() {
        // Each emission of the list looks for the first entry labelled with HYBRID's labelKey and
        // applies it; an emission with no match changes nothing, and each call adds another
        // observer tied to this activity's lifecycle.
        val liveData = viewModel.fetchMapItemsList()
        liveData.observe(this) {
            val first = it.firstOrNull { entity -> entity.label == GoogleMapViewFragment.MapType.HYBRID.labelKey }
            if (first != null) {
                mappingViewModel.changeMapType(first)
            }
        }
    }
}
