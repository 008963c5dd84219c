/*
 * Drives the action mode shown while a map task is being added or edited. Creating the mode picks
 * an add or edit menu from the task's primary key, sets a title from the task type and shows a
 * TaskActionFragment holding the task. Save and delete read the task back from that fragment. They
 * then write through TaskORM on a freshly opened writable database, save the activity's default
 * location record and schedule a sync. Destroying the mode hides the keyboard and removes the
 * fragment, so the fragment must be stored on the activity before the mode ends.
 */
package com.draronor.core.mvvm.mapping.ui

import android.app.AlertDialog
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.view.Menu
import android.view.MenuItem
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.view.ActionMode
import androidx.collection.LongSparseArray

import com.draronor.core.R
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.model.mapping.TaskModel
import com.draronor.core.data.orm.HuntAreaExtORM
import com.draronor.core.data.orm.mapping.TaskORM
import com.draronor.core.fragment.action.TaskActionFragment
import com.draronor.core.util.extensions.showLongToast

import timber.log.Timber

internal class AddEditTaskActionModeCallback(
    private val taskModel: TaskModel,
    private val activity: MappingActivity
) : ActionMode.Callback {

    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        // A primary key above zero selects the edit menu (which offers delete); a key of zero or
        // below, as for a task not yet stored, gets the add menu.
        if (taskModel.primaryKey > 0) {
            mode.menuInflater.inflate(R.menu.actionmode_edit_task, menu)
        } else {
            mode.menuInflater.inflate(R.menu.actionmode_add_task, menu)
        }
        // Any other type string leaves the mode without a title.
        when (taskModel.type) {
            "habitattask" -> mode.setTitle(R.string.task_habitat)
            "foodtask" -> mode.setTitle(R.string.task_food_plot)
            "generaltask" -> mode.setTitle(R.string.task_general)
            "standtask" -> mode.setTitle(R.string.task_stand)
        }
        // The fragment is kept on the activity so that onActionItemClicked and onDestroyActionMode
        // can reach it; the later non-null assertions depend on this assignment.
        activity.taskActionFragment = TaskActionFragment()
        activity.taskActionFragment?.data = taskModel
        activity.supportFragmentManager.beginTransaction()
            .setCustomAnimations(R.animator.action_fragment_in, R.animator.action_fragment_out)
            .replace(R.id.container_action_fragment, activity.taskActionFragment!!)
            .commit()
        return true
    }

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
        // Returning false reports that the menu did not change, so it is not redrawn.
        return false
    }

    override fun onActionItemClicked(mode: ActionMode, menuItem: MenuItem): Boolean {
        // Without a default location, neither save nor delete runs, but the click is still
        // reported as handled.
        val ext = activity.pDefaultLocation ?: return true
        if (menuItem.itemId == R.id.action_save) {
            // This is the fragment's copy, which may have been edited, not the constructor's task,
            // which this local shadows.
            val taskModel = activity.taskActionFragment?.data
            if (taskModel == null) {
                activity.showLongToast("Please provide the correct data for all fields.")
                activity.cancelAddMapObject()
                return true
            }
            var db: SQLiteDatabase? = null
            try {
                db = DraroNorDB(activity).writableDatabase
                val taskORM = TaskORM(db)
                taskORM.save(taskModel)
                activity.mappingViewModel.scheduleSync()
                // finish triggers onDestroyActionMode, which removes the fragment; the task is
                // already held in a local, so the steps after this still have it.
                mode.finish()
                activity.mappingViewModel.checkIfFirstMarkerAddedOnDemoHuntArea(
                    activity.huntMapFragment?.markers ?: LongSparseArray(),
                    taskModel.lat,
                    taskModel.lng
                )
                val huntAreaExtORM = HuntAreaExtORM(db!!)
                huntAreaExtORM.save(ext)
                activity.onActiveHuntAreaSelected(ext)
            } catch (e: Exception) {
                Timber.e(e, "Failed to save a task")
            } finally {
                // Closing in finally releases the database on success or failure;
                // cancelAddMapObject below runs in both cases.
                db?.close()
            }
            activity.cancelAddMapObject()
            return true
        } else if (menuItem.itemId == R.id.action_delete) {
            AlertDialog.Builder(activity).setPositiveButton(R.string.decision_yes) { di, which ->
                val data: TaskModel? = activity.taskActionFragment?.data
                if (data == null) {
                    activity.showLongToast("Please provide the correct data for all fields.")
                    return@setPositiveButton
                }
                var db: SQLiteDatabase? = null
                try {
                    db = DraroNorDB(activity).writableDatabase
                    if (data.hsID > 0) {
                        val taskORM = TaskORM(db!!)
                        // synced tasks are flagged for deletion instead of being removed
                        data.status = "2"
                        taskORM.save(data)
                    } else {
                        val taskORM = TaskORM(db!!)
                        // For a primary key of 5 this builds the clause "ID = 5".
                        val where = String.format("%s = " + data.primaryKey, "ID")
                        taskORM.deleteWhere(where)
                    }
                    val haORM = HuntAreaExtORM(db)
                    haORM.save(ext)
                    mode.finish()
                    activity.onActiveHuntAreaSelected(ext)
                    activity.mappingViewModel.scheduleSync()
                } catch (e: Exception) {
                    // Failures are only logged at debug level; the dialog is still dismissed in
                    // finally.
                    Timber.d(e)
                } finally {
                    db?.close()
                    di.dismiss()
                }
            }.setNegativeButton(R.string.decision_no, null)
                .setMessage("Are you sure you want to delete this Task?")
                .show()
            return true
        }
        // Returning false tells the action mode the item was not handled here.
        return false
    }

    override fun onDestroyActionMode(mode: ActionMode) {
        // Hides any open soft keyboard through the window's decor view token before the fragment
        // is removed.
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(activity.window.decorView.windowToken, 0)

        activity.supportFragmentManager.beginTransaction()
            .setCustomAnimations(R.animator.action_fragment_in, R.animator.action_fragment_out)
            .remove(activity.taskActionFragment!!)
            .commit()
    }
}
