/*
 * Handles the sighting dialog's confirm button. If the activity's sighting fragment returns no
 * data, it shows a toast and does nothing else. Otherwise it opens a writable database and either
 * saves or deletes the sighting. It then finishes the action mode and refreshes the hunt area and
 * sync for pDefaultLocation. Exceptions are reported to Crashlytics.
 */
package com.draronor.core.activity

import android.content.DialogInterface
import android.database.sqlite.SQLiteDatabase
import android.widget.Toast
import androidx.appcompat.view.ActionMode
import com.draronor.core.mvvm.mapping.ui.MappingActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.orm.mapping.SightingORM

class SaveSightingClickListener(
    private val activity: MappingActivity,
    private val mode: ActionMode
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        val data = activity.sightingActionFragment?.getData()
        if (data == null) {
            Toast.makeText(
                activity,
                "Please provide the correct data for all fields.",
                Toast.LENGTH_LONG
            ).show()
        } else {
            // Save or delete it in the db.
            var db: SQLiteDatabase? = null
            try {
                val dbHelper = DraroNorDB(activity)
                db = dbHelper.getWritableDatabase()
                // A positive hsID gets status 1 and is saved. Otherwise the row is deleted by ID;
                // a primaryKey of 42 gives "ID = 42".
                if (data.hsID > 0) {
                    data.status = 1
                    SightingORM(db!!).save(data)
                } else {
                    SightingORM(db!!).deleteWhere(
                        String.format(
                            "%s = %s",
                            "ID",
                            data.primaryKey
                        )
                    )
                }
                mode.finish()

                // Runs only after the write succeeds. A null pDefaultLocation makes the following
                // !! throw into the catch.
                activity.onActiveHuntAreaSelected(activity.pDefaultLocation)
                activity.scheduleSync(activity.pDefaultLocation!!)
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
            } finally {
                // The finally block runs after both success and caught failures, closing the
                // database and dismissing the dialog.
                db?.close()
                dialog.dismiss()
            }
        }
    }
}
