/*
 * Exercises the task screen on a Robolectric main looper: placing a task on the map, filling and
 * saving its form, completing it, deleting it, and filtering by date. Each test gets a logged-in
 * user with a hunt area from `LoggedInArea`, marks the task tutorial as seen, builds
 * `TaskActivity`, and waits for its Google map through `mapOf`. Clicks go through `click`, which
 * idles the looper after each one, and results are checked both in the database through `TaskORM`
 * and in the views of the outstanding and complete pages. Animations are finished by moving the
 * looper's clock with `idleFor`.
 */
package com.draronor.core.tasks

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.CheckBox
import android.widget.Spinner
import android.widget.TextView
import androidx.core.view.allViews
import com.draronor.core.R
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.orm.mapping.TaskORM
import com.draronor.start.LoggedInArea
import com.draronor.start.Session.waitFor
import com.draronor.core.mvvm.tasks.ui.TaskActivity
import com.draronor.core.mvvm.tasks.ui.TaskCompleteFragment
import com.draronor.core.mvvm.tasks.ui.TaskOutstandingFragment
import com.draronor.start.AppTestRunner
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File

@RunWith(AppTestRunner::class)
class TaskTest {

    @Test
    fun taskAddedOnTheMapIsListedCompletedAndDeleted() {
        // Provides the app and a hunt area that the stored tasks belong to.
        val s = LoggedInArea()
        s.app.getSharedPreferences("automatic_tutorial_tracking", 0).edit().putBoolean("tutorial_tasks", true).commit()
        // `setup` takes the activity through create, start and resume, so its fragments have
        // views.
        val screen = Robolectric.buildActivity(TaskActivity::class.java).setup().get()
        val map = mapOf(screen)

        // Pick a type, turn on adding, tap the map, add: the task form opens.
        val mapPage = screen.mMapFragment.requireView()
        mapPage.findViewById<Spinner>(R.id.spinner_task).apply {
            // The framework hands the chosen row's view to the listener (the host's shadow passes none).
            val listener = onItemSelectedListener!!
            // The listener is taken off while the selection changes and then called by hand with
            // row 1's view from the adapter, so it runs once and with a view; it is put back
            // afterwards.
            onItemSelectedListener = null
            setSelection(1)
            listener.onItemSelected(this, adapter.getView(1, null, this), 1, adapter.getItemId(1))
            onItemSelectedListener = listener
        }
        idle()
        mapPage.findViewById<View>(R.id.toggleAddMarker).performClick()
        map.performMapClick(LatLng(44.951, -93.101))
        // With a type picked, adding on and a point tapped, the add button opens the task form as
        // `mActionFragment`.
        mapPage.findViewById<View>(R.id.action_add_marker).performClick()
        idle()
        val form = screen.mActionFragment!!
        form.requireView().findViewById<TextView>(R.id.input_title).text = "Clear shooting lane"
        form.requireView().findViewById<TextView>(R.id.input_comment).text = "Bring the pole saw"
        // The file's eight bytes are checked again after saving, to prove the photo was copied
        // whole.
        val photo = File(s.app.cacheDir, "lane.jpg").apply { writeBytes(byteArrayOf(-1, -40, -1, -32, 1, 2, 3, 4)) }
        // The form receives the file's uri as an OK result, as if the photo had been picked
        // elsewhere.
        form.onActivityResult(9008, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        click(screen, R.id.action_save)

        val stored = tasks(s).single()
        assertEquals("Clear shooting lane", stored.name)
        // Status "0" is outstanding; it becomes "1" once completed.
        assertEquals("0", stored.status)
        assertEquals(44.951, stored.lat, 1e-9)
        // The saved photo sits in the pictures folder under the stored name and keeps its eight
        // bytes.
        assertTrue(File(s.app.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), stored.localPhoto!!).length() == 8L)
        waitFor("outstanding list") { shownTexts(screen).contains("Clear shooting lane") }

        // Its marker's info window opens it again; checking "complete" and saving completes it.
        map.performInfoWindowClick(map.markersOnMap.single { (it.tag as? com.draronor.core.data.model.mapping.TaskModel)?.primaryKey == stored.primaryKey })
        idle()
        screen.mActionFragment!!.requireView().findViewById<CheckBox>(R.id.input_complete).isChecked = true
        click(screen, R.id.action_save)
        // Saving the form with "complete" checked changes the stored status to "1".
        assertEquals("1", tasks(s).single().status)
        waitFor("the complete list") {
            "Clear shooting lane" in pageTexts<TaskCompleteFragment>(screen) && "Clear shooting lane" !in pageTexts<TaskOutstandingFragment>(screen)
        }
        // `use` closes the database once both lists are read.
        DraroNorDB(s.app).readableDatabase.use { db ->
            assertEquals(listOf("Clear shooting lane"), TaskORM(db).getAllCompletedFor(s.area).map { it.name })
            assertEquals(emptyList<String>(), TaskORM(db).getAllOutstandingFor(s.area).map { it.name })
        }

        // Deleting asks first; a task never synced is removed.
        map.performInfoWindowClick(map.markersOnMap.single { it.tag is com.draronor.core.data.model.mapping.TaskModel })
        idle()
        click(screen, R.id.action_delete)
        (ShadowAlertDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(emptyList<Any>(), tasks(s))
    }

    @Test
    fun theAddFormShowsAgainWhenAddingIsTurnedOffAndOn() {
        val s = LoggedInArea()
        s.app.getSharedPreferences("automatic_tutorial_tracking", 0).edit().putBoolean("tutorial_tasks", true).commit()
        val screen = Robolectric.buildActivity(TaskActivity::class.java).setup().get()
        mapOf(screen)
        val mapPage = screen.mMapFragment.requireView()
        val toggle = mapPage.findViewById<View>(R.id.toggleAddMarker)
        val form = mapPage.findViewById<View>(R.id.controls_add_marker)
        // Adding on, off and on again, each slide left to finish.
        repeat(3) {
            // Each round also checks the toggle has a size, so the clicks land on a laid-out view.
            assertTrue(toggle.isShown && toggle.width > 0 && toggle.height > 0)
            toggle.performClick()
            // A second of looper time lets each slide animation finish before the next click.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        }
        // After an odd number of clicks adding is on, and the form must be fully opaque and back
        // in place.
        assertTrue(form.isShown && form.alpha == 1f && form.translationY == 0f)
    }

    @Test
    fun aTaskNotedEarlierTodayStaysShownWhenTodayIsPickedAsStartAndEndDate() {
        val s = LoggedInArea()
        s.app.getSharedPreferences("automatic_tutorial_tracking", 0).edit().putBoolean("tutorial_tasks", true).commit()
        // One second past midnight today: earlier than now, yet the same day.
        val morning = java.util.Calendar.getInstance().apply {
            set(java.util.Calendar.HOUR_OF_DAY, 0); set(java.util.Calendar.MINUTE, 0); set(java.util.Calendar.SECOND, 1)
        }.timeInMillis
        // The task is written directly to the database before the screen opens, so it loads with
        // the map.
        DraroNorDB(s.app).writableDatabase.use { db ->
            TaskORM(db).save(com.draronor.core.data.model.mapping.TaskModel().apply {
                locationKey = s.area.id; name = "Hang stand"; status = "0"; type = "standtask"
                lat = 44.952; lng = -93.102; timeCreated = morning
            })
        }
        val screen = Robolectric.buildActivity(TaskActivity::class.java).setup().get()
        val map = mapOf(screen)
        fun task() = map.markersOnMap.firstOrNull { (it.tag as? com.draronor.core.data.model.mapping.TaskModel)?.name == "Hang stand" }
        // The marker may be added hidden, so the wait is for it to be visible, not just present.
        waitFor("the task's marker") { task()?.isVisible == true }

        // The filter drawer opened by its handle; today picked as start and as end date.
        click(screen, R.id.hunt_map_drawer_filter_handle)
        // A second of looper time lets the drawer finish opening before its fields are checked.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        for (id in listOf(R.id.hunt_map_filter_start_date, R.id.hunt_map_filter_end_date)) {
            val field = screen.findViewById<View>(id)
            assertTrue(field.isShown && field.width > 0 && field.height > 0)
            field.performClick()
            (ShadowAlertDialog.getLatestDialog() as android.app.DatePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            idle()
        }
        // A task from early today must still pass a filter whose start and end are both today.
        assertTrue(task()!!.isVisible)
    }

    @Test
    fun aPlacedTaskIsNotAddedOnceItsTypeIsCleared() {
        val s = LoggedInArea()
        s.app.getSharedPreferences("automatic_tutorial_tracking", 0).edit().putBoolean("tutorial_tasks", true).commit()
        val screen = Robolectric.buildActivity(TaskActivity::class.java).setup().get()
        val map = mapOf(screen)
        val mapPage = screen.mMapFragment.requireView()
        val spinner = mapPage.findViewById<Spinner>(R.id.spinner_task)
        // Same trick as in the first test: the selection changes with the listener off, which is
        // then called by hand with the row's view.
        fun choose(pos: Int) = spinner.apply {
            val listener = onItemSelectedListener!!
            onItemSelectedListener = null
            setSelection(pos)
            listener.onItemSelected(this, adapter.getView(pos, null, this), pos, adapter.getItemId(pos))
            onItemSelectedListener = listener
        }

        // A type, adding on, a tap on the map; then the type is set back to none: add stays offered but adds nothing.
        choose(1)
        idle()
        click(screen, R.id.toggleAddMarker)
        map.performMapClick(LatLng(44.951, -93.101))
        // Position 0 is no type; the point tapped before stays placed.
        choose(0)
        idle()
        val add = mapPage.findViewById<View>(R.id.action_add_marker)
        assertTrue(add.isShown && add.isEnabled && add.width > 0 && add.height > 0)
        add.performClick()
        idle()
        // No form opens and nothing is stored, though the add button stays enabled.
        assertEquals(null, screen.mActionFragment)
        assertEquals(emptyList<Any>(), tasks(s))
    }

    /**
     * Completed tasks come first, then outstanding ones; the database is closed after the reads.
     */
    private fun tasks(s: LoggedInArea) = DraroNorDB(s.app).readableDatabase.use { db ->
        TaskORM(db).getAllCompletedFor(s.area) + TaskORM(db).getAllOutstandingFor(s.area)
    }

    private fun mapOf(screen: TaskActivity): GoogleMap {
        var map: GoogleMap? = null
        // The fragment's view and its MapView may not exist yet, so the first wait is for a
        // MapView to appear.
        waitFor("map") { screen.mMapFragment.view?.allViews?.filterIsInstance<MapView>()?.any() == true }
        // The map arrives through a callback, which sets `map`; the next wait runs the looper
        // until it does.
        screen.mMapFragment.requireView().allViews.filterIsInstance<MapView>().first().getMapAsync { map = it }
        waitFor("map ready") { map != null }
        return map!!
    }

    private fun click(screen: TaskActivity, id: Int) {
        // Takes the first view with this id that is shown, since hidden copies can share an id.
        screen.window.decorView.allViews.first { it.id == id && it.isShown }.performClick()
        idle()
    }

    private fun shownTexts(screen: TaskActivity) =
        screen.window.decorView.allViews.filterIsInstance<TextView>().map { it.text.toString() }.toList()

    private inline fun <reified T : androidx.fragment.app.Fragment> pageTexts(screen: TaskActivity) =
        screen.supportFragmentManager.fragments.filterIsInstance<T>().single().requireView().allViews
            .filterIsInstance<TextView>().map { it.text.toString() }.toList()

    /**
     * Runs the main looper's tasks that are already due; the clock does not move.
     */
    private fun idle() = shadowOf(android.os.Looper.getMainLooper()).idle()
}
