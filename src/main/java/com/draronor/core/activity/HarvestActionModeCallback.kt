/*
 * Runs the contextual action mode for adding or editing a harvest sighting on the mapping screen.
 * Creating the mode picks the menu, title and editor fragment from the model, then shows that
 * fragment in the activity's action container. The fragment is stored in
 * activity.sightingActionFragment, and save, delete and teardown all read it back from there, so
 * onCreateActionMode must run first. Save writes the fragment's model through SightingORM, then
 * refreshes the map and schedules a sync. Delete hands off to a confirmation dialog. Ending the
 * mode hides the keyboard and removes the fragment.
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
import com.draronor.core.data.model.mapping.SightingModel
import com.draronor.core.data.orm.mapping.SightingORM
import com.draronor.core.fragment.action.harvest.HarvestAlligatorActionFragment
import com.draronor.core.fragment.action.harvest.HarvestBigGameActionFragment
import com.draronor.core.fragment.action.harvest.HarvestBuckActionFragment
import com.draronor.core.fragment.action.harvest.HarvestDoeActionFragment
import com.draronor.core.fragment.action.harvest.HarvestHogActionFragment
import com.draronor.core.fragment.action.harvest.HarvestOtherActionFragment
import com.draronor.core.fragment.action.harvest.HarvestPredatorActionFragment
import com.draronor.core.fragment.action.harvest.HarvestSmallGameActionFragment
import com.draronor.core.fragment.action.harvest.HarvestTurkeyActionFragment
import com.draronor.core.fragment.action.harvest.HarvestWaterFowlActionFragment
import com.draronor.maps.MarkerIconLookup
import java.util.Locale

/**
 * The model is the sighting the mode starts from: its primaryKey chooses the menu and its type
 * chooses the editor fragment. Saving uses whatever the fragment hands back, not this field.
 */
internal class HarvestActionModeCallback(internal val activity: MappingActivity, private val model: SightingModel) : ActionMode.Callback {

    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        // Create our menu
        if (this.model.primaryKey > 0) {
            // A positive primaryKey marks a row already stored, so the edit menu is used; zero or
            // a negative key gets the add menu.
            mode.menuInflater.inflate(R.menu.actionmode_edit_sighting, menu)
        } else {
            mode.menuInflater.inflate(R.menu.actionmode_add_sighting, menu)
        }

        // Get the sighting name for the title
        val name = String.format(Locale.US, "%s", MarkerIconLookup.getNameFromResource(MarkerIconLookup.getResourceFromIconType(MarkerIconLookup.getIconTypeFromFeatureType(this.model.type))))

        // Set the names as the title
        mode.title = name

        // Check for buck / doe
        activity.sightingActionFragment = when {
            // Matching ignores case, so "BuckHarvest" also opens the buck editor. Any type not
            // listed here, including non-harvest types, falls through to
            // HarvestOtherActionFragment.
            this.model.type.equals("buckharvest", ignoreCase = true) -> HarvestBuckActionFragment()
            this.model.type.equals("doeharvest", ignoreCase = true) -> HarvestDoeActionFragment()
            this.model.type.equals("turkeyharvest", ignoreCase = true) -> HarvestTurkeyActionFragment()
            this.model.type.equals("waterfowlharvest", ignoreCase = true) -> HarvestWaterFowlActionFragment()
            this.model.type.equals("biggameharvest", ignoreCase = true) -> HarvestBigGameActionFragment()
            this.model.type.equals("hogharvest", ignoreCase = true) -> HarvestHogActionFragment()
            this.model.type.equals("predatorharvest", ignoreCase = true) -> HarvestPredatorActionFragment()
            this.model.type.equals("alligatorharvest", ignoreCase = true) -> HarvestAlligatorActionFragment()
            this.model.type.equals("smallgameharvest", ignoreCase = true) -> HarvestSmallGameActionFragment()
            else -> HarvestOtherActionFragment()
        }

        // The model is handed over before the fragment is attached, so the editor opens filled in;
        // save later reads data back from this same fragment.
        activity.sightingActionFragment!!.data = this.model

        val transaction = activity.supportFragmentManager.beginTransaction()

        // The animations are set before replace so that they apply to it.
        transaction.setCustomAnimations(R.animator.action_fragment_in, R.animator.action_fragment_out)
        transaction.replace(R.id.container_action_fragment, activity.sightingActionFragment!!)
        // commit only schedules the transaction, so the fragment is attached on a later
        // main-thread pass.
        transaction.commit()

        return true
    }

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
        // Returning false tells the framework the menu was left unchanged.
        return false
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        // Check to see if they actually pressed save
        if (item.itemId == R.id.action_save) {
            // Get the populated model from the fragment
            val model = activity.sightingActionFragment?.data
            // A null result means the fragment has no valid entry. The user gets a toast and the
            // mode stays open, though the temporary map object below is still cleared.
            if (model == null) {
                // Invalid model, alert the user
                Toast.makeText(activity, "Please provide the correct data for all fields.", Toast.LENGTH_LONG).show()
            } else {
                // model isn't null, save it!
                var db: SQLiteDatabase? = null
                // The database is opened for each save and closed in finally, whether the save
                // succeeds or throws.
                try {
                    // We need this to get our read / write database
                    db = DraroNorDB(activity).writableDatabase

                    // Our data access object
                    val handler = SightingORM(db)

                    // The write happens before mode.finish, because finishing runs
                    // onDestroyActionMode, which removes the fragment.
                    handler.save(model)

                    // Remove the actionmode
                    mode.finish()

                    // Check for new marker
                    activity.checkIfFirstMarkerAddedOnDemoHuntArea(model.lat, model.lng)

                    // Refresh map
                    activity.onActiveHuntAreaSelected(activity.pDefaultLocation)

                    // An exception here or in any step above, including a null pDefaultLocation,
                    // goes to the catch below; steps that already ran, such as the save, stay in
                    // effect.
                    activity.scheduleSync(activity.pDefaultLocation!!)
                } catch (ex: Exception) {
                    // The failure is only reported to Crashlytics; the user sees no message.
                    FirebaseCrashlytics.getInstance().recordException(ex)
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
                    .setPositiveButton(R.string.decision_yes, SightingDeleteClickListener(SightingActionModeCallback(activity, model), mode))
                    .setNegativeButton(R.string.decision_no, null)
                    .setMessage("Are you sure you want to delete this Harvest?")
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
        // Using the decor view's token closes the keyboard no matter which field in the editor had
        // focus.
        imm.hideSoftInputFromWindow(activity.window.decorView.windowToken, 0)

        // Remove the fragment
        val transaction = activity.supportFragmentManager.beginTransaction()

        transaction.setCustomAnimations(R.animator.action_fragment_in, R.animator.action_fragment_out)
        // The !! relies on onCreateActionMode having stored a fragment; the same animations play
        // as it slides out.
        transaction.remove(activity.sightingActionFragment!!)
        transaction.commit()
    }
}
