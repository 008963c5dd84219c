package com.draronor.core.activity

import android.app.AlertDialog
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.view.Menu
import android.view.MenuItem
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.view.ActionMode
import com.draronor.core.R
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.model.mapping.SightingModel
import com.draronor.core.data.orm.mapping.SightingORM
import com.draronor.core.fragment.action.SightingActionFragment
import com.draronor.core.mvvm.mapping.ui.MappingActivity
import com.draronor.maps.MarkerIconLookup
import java.util.Locale

/**
 * Action mode for adding or editing a non-harvest sighting with the single SightingActionFragment
 * editor. It sets activity.sightingActionFragment, which onDestroyActionMode later removes with
 * !!.
 */
internal class SightingActionModeCallback(internal val activity: MappingActivity, private val model: SightingModel) : ActionMode.Callback {

    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        // Create our menu
        if (model.primaryKey > 0) {
            // A positive primary key means a stored row and gets the edit menu; otherwise the add
            // menu.
            mode.menuInflater.inflate(R.menu.actionmode_edit_sighting, menu)
        } else {
            mode.menuInflater.inflate(R.menu.actionmode_add_sighting, menu)
        }

        // Get the sighting name for the title
        val name = String.format(Locale.US, "%s", MarkerIconLookup.getNameFromResource(MarkerIconLookup.getResourceFromIconType(MarkerIconLookup.getIconTypeFromFeatureType(this.model.type))))

        // Set the names as the title
        mode.title = name

        // Show the fragment
        activity.sightingActionFragment = SightingActionFragment()

        // populate the view
        activity.sightingActionFragment!!.data = this.model

        // Show our editor
        val transaction = activity.supportFragmentManager.beginTransaction()

        // Animations must be set before replace to apply to it.
        transaction.setCustomAnimations(R.animator.action_fragment_in, R.animator.action_fragment_out)
        transaction.replace(R.id.container_action_fragment, activity.sightingActionFragment!!)
        transaction.commit()

        return true
    }

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
        // The menu never changes after creation.
        return false
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        // Check to see if they actually pressed save
        if (item.itemId == R.id.action_save) {
            // Get the populated model from the fragment
            val model = activity.sightingActionFragment!!.data
            // The !! above runs outside the try, so a cleared editor throws uncaught. A null model
            // means rejected input, and the mode stays open.
            if (model == null) {
                // Invalid model, alert the user
                Toast.makeText(activity, "Please provide the correct data for all fields.", Toast.LENGTH_LONG).show()
            } else {
                // model isn't null, save it!
                var db: SQLiteDatabase? = null
                // Failures are only printed; the user sees no message, and if save throws the mode
                // stays open.
                try {
                    // We need this to get our read / write database
                    db = DraroNorDB(activity).writableDatabase

                    // Our data access object
                    val handler = SightingORM(db)

                    // Saving comes before finish so the mode closes only after the write.
                    handler.save(model)

                    // Remove the actionmode
                    mode.finish()

                    // Check for new marker
                    activity.checkIfFirstMarkerAddedOnDemoHuntArea(model.lat, model.lng)

                    // Refresh map
                    activity.onActiveHuntAreaSelected(activity.pDefaultLocation)

                    // A null default location throws here after the save; it is caught below and
                    // no sync is scheduled.
                    activity.scheduleSync(activity.pDefaultLocation!!)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                } finally {
                    db?.close()
                }
            }

            // Clear map temp object
            activity.cancelAddMapObject()

            // We handled it
            return true
        } else if (item.itemId == R.id.action_delete) {
            // Show alertdialog to confirm
            AlertDialog.Builder(activity)
                    .setPositiveButton(R.string.decision_yes, SightingDeleteClickListener(this, mode))
                    .setNegativeButton(R.string.decision_no, null)
                    .setMessage("Are you sure you want to delete this Sighting?")
                    .show()

            // We handled it
            return true
        }

        // We didn't handle it
        return false
    }

    override fun onDestroyActionMode(mode: ActionMode) {
        // Hide our keyboard
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Hides the keyboard the editor may have opened before its fragment is removed.
        imm.hideSoftInputFromWindow(activity.window.decorView.windowToken, 0)

        // Remove the fragment
        val manager = activity.supportFragmentManager
        val transaction = manager.beginTransaction()

        transaction.setCustomAnimations(R.animator.action_fragment_in, R.animator.action_fragment_out)
        // Throws if sightingActionFragment was cleared while the mode was open.
        transaction.remove(activity.sightingActionFragment!!)
        transaction.commit()
    }
}
