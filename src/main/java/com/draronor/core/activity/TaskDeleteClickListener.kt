package com.draronor.core.activity

import android.content.DialogInterface
import android.database.sqlite.SQLiteDatabase
import android.widget.Toast
import androidx.appcompat.view.ActionMode
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.orm.mapping.TaskORM

/**
 * Confirm handler for the task delete dialog. The safe call means a missing editor is treated like
 * invalid data and shows the toast instead of throwing.
 */
internal class TaskDeleteClickListener(private val callback: ShowAddEditTaskActionModeCallback, private val mode: ActionMode) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        // Get the populated model from the fragment
        val model = callback.mappingActivity.taskActionFragment?.data
        if (model == null) {
            // Invalid model, alert the user
            Toast.makeText(callback.mappingActivity, "Please provide the correct data for all fields.", Toast.LENGTH_LONG).show()
        } else {
            // model isn't null, delete it
            var db: SQLiteDatabase? = null
            try {
                // We need this to get our read / write database
                db = DraroNorDB(callback.mappingActivity).writableDatabase

                // Tasks flag with the string "2", while sightings use the integer 1.
                if (model.hsID > 0) {
                    // Known to the server, flag it instead of deleting the row
                    model.status = "2"  // delete the server record
                    TaskORM(db).save(model)
                } else {
                    // Formatting "%s = 42" with "ID" gives "ID = 42" for primaryKey 42.
                    TaskORM(db).deleteWhere(String.format("%s = " + model.primaryKey, "ID"))
                }

                // Remove the actionmode
                mode.finish()

                // Refresh map
                callback.mappingActivity.onActiveHuntAreaSelected(callback.mappingActivity.pDefaultLocation)
                // A null default location throws here after the delete; it is caught and printed,
                // and no sync is scheduled.
                callback.mappingActivity.scheduleSync(callback.mappingActivity.pDefaultLocation!!)
            } catch (ex: Exception) {
                ex.printStackTrace()
            } finally {
                // The dialog is dismissed after success or failure, but not when the model is
                // null.
                db?.close()

                // Dismiss the dialog
                dialog.dismiss()
            }
        }
    }
}
