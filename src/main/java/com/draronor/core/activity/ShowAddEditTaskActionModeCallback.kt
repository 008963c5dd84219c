/*
 * Runs the action mode for adding or editing a mapping task. On creation it picks the menu and
 * title and slides in a TaskActionFragment that holds the model; on destruction it hides the
 * keyboard and slides that fragment out. Save writes the fragment's data through TaskORM and
 * refreshes the active hunt area, while delete first asks for confirmation. The fragment is stored
 * on the activity, so onCreateActionMode must run before the destroy step reads it.
 */
package com.draronor.core.activity

import android.app.AlertDialog
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.view.Menu
import android.view.MenuItem
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.view.ActionMode
import com.draronor.core.mvvm.mapping.ui.MappingActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.draronor.core.R
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.model.mapping.TaskModel
import com.draronor.core.data.orm.mapping.TaskORM
import com.draronor.core.fragment.action.TaskActionFragment

class ShowAddEditTaskActionModeCallback(internal val mappingActivity: MappingActivity, private val model: TaskModel) : ActionMode.Callback {

    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        // A key of zero or below marks a task that has not been saved yet, so it gets the add
        // menu.
        if (model.primaryKey > 0L) {
            val inflater = mode.menuInflater
            inflater.inflate(R.menu.actionmode_edit_task, menu)
        } else {
            val inflater = mode.menuInflater
            inflater.inflate(R.menu.actionmode_add_task, menu)
        }

        // An unknown type leaves the mode without a title.
        when (model.type) {
            "habitattask" -> mode.setTitle(R.string.task_habitat)
            "standtask" -> mode.setTitle(R.string.task_stand)
            "foodtask" -> mode.setTitle(R.string.task_food_plot)
            "generaltask" -> mode.setTitle(R.string.task_general)
        }

        mappingActivity.taskActionFragment = TaskActionFragment().apply {
            data = model
        }

        mappingActivity.supportFragmentManager.beginTransaction().apply {
            setCustomAnimations(R.animator.action_fragment_in, R.animator.action_fragment_out)
            replace(R.id.container_action_fragment, mappingActivity.taskActionFragment!!)
            commit()
        }
        return true
    }

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
        // Returning false tells the framework the menu was not changed.
        return false
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        if (item.itemId == R.id.action_save) {
            // Saves what the fragment holds now, which may differ from the model this callback was
            // given.
            val data = mappingActivity.taskActionFragment?.data
            if (data == null) {
                Toast.makeText(
                    mappingActivity,
                    "Please provide the correct data for all fields.",
                    Toast.LENGTH_LONG
                ).show()
            } else {
                var db: SQLiteDatabase? = null
                try {
                    // A new database helper is opened for each save and closed in finally, even
                    // when saving throws.
                    db = (DraroNorDB(mappingActivity).writableDatabase)
                    val taskORM = TaskORM(db)
                    taskORM.save(data)
                    // Sync is scheduled only when a default location is set.
                    mappingActivity.pDefaultLocation?.let { mappingActivity.scheduleSync(it) }
                    // Finishing the mode leads to onDestroyActionMode, which removes the fragment,
                    // but the data was already read above.
                    mode.finish()

                    mappingActivity.checkIfFirstMarkerAddedOnDemoHuntArea(data.lat, data.lng)
                    mappingActivity.onActiveHuntAreaSelected(mappingActivity.pDefaultLocation)


                } catch (ex: Exception) {
                    // Failures are only recorded to Crashlytics: the user sees no message, and the
                    // add is still cancelled below.
                    FirebaseCrashlytics.getInstance().recordException(ex)
                } finally {
                    db?.close()
                }
            }
            // Runs whether the save succeeded, failed or had no data.
            mappingActivity.cancelAddMapObject()
            return true
        } else if (item.itemId == R.id.action_delete) {
            // Deletion waits for the yes button. TaskDeleteClickListener gets the mode so it can end
            // it.
            AlertDialog.Builder(mappingActivity)
                .setPositiveButton(
                    R.string.decision_yes,
                    TaskDeleteClickListener(this, mode)
                )
                .setNegativeButton(R.string.decision_no, null)
                .setMessage("Are you sure you want to delete this Task?").show()
            return true
        }
        // Returning false lets other handlers process items this callback does not recognize.
        return false
    }

    override fun onDestroyActionMode(mode: ActionMode) {
        val imm =
            mappingActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Hides the soft keyboard for the whole window before the fragment leaves.
        imm.hideSoftInputFromWindow(mappingActivity.window.decorView.windowToken, 0)

        mappingActivity.supportFragmentManager.beginTransaction().apply {
            setCustomAnimations(R.animator.action_fragment_in, R.animator.action_fragment_out)
            remove(mappingActivity.taskActionFragment!!)
            commit()
        }
    }
}
