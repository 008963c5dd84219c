package com.draronor.core.activity

import android.content.DialogInterface
import android.database.sqlite.SQLiteDatabase
import android.widget.Toast
import androidx.appcompat.view.ActionMode
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.orm.mapping.SightingORM

/**
 * Confirm handler for the harvest delete dialog. Harvests are sightings, so it deletes the same way
 * the sighting delete does: it reads the model back from the editor fragment, which must still be set.
 */
internal class HarvestDeleteClickListener(private val callback: HarvestActionModeCallback, private val mode: ActionMode) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        // Get the populated model from the fragment
        val model = callback.activity.sightingActionFragment!!.data
        if (model == null) {
            // Invalid model, alert the user
            Toast.makeText(callback.activity, "Please provide the correct data for all fields.", Toast.LENGTH_LONG).show()
        } else {
            // model isn't null, delete it
            var db: SQLiteDatabase? = null
            try {
                // We need this to get our read / write database
                db = DraroNorDB(callback.activity).writableDatabase

                // A positive hsID keeps the row and saves it with status 1 before sync is
                // scheduled; otherwise the local row is removed outright.
                if (model.hsID > 0) {
                    // Known to the server, flag it instead of deleting the row
                    model.status = 1

                    SightingORM(db).save(model)
                } else {
                    // For primaryKey 42 this builds "ID = 42".
                    SightingORM(db).deleteWhere(String.format("%s = %s", "ID", model.primaryKey))
                }

                // Remove the actionmode
                mode.finish()

                // Refresh map
                callback.activity.onActiveHuntAreaSelected(callback.activity.pDefaultLocation)
                callback.activity.scheduleSync(callback.activity.pDefaultLocation!!)
            } catch (ex: Exception) {
                ex.printStackTrace()
            } finally {
                // The dialog is dismissed whether the delete succeeded or threw, but not when the
                // model is null.
                db?.close()

                // Dismiss the dialog
                dialog.dismiss()
            }
        }
    }
}
