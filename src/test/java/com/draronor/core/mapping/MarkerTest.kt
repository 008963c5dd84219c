/*
 * Places a marker with a long press on the map and follows it through storage in MarkerORM, sync,
 * the map, its sheet, an edit, the directions and share actions, deletion, and the type
 * preselected for the next marker. BackendServer's request counts are read before and after each
 * step, so only the sync requests this test causes are counted. A second test checks that a shown
 * ColorPickerDialog is restored when its activity is recreated. The map opened by the first test
 * is closed after each test.
 */
package com.draronor.core.mapping

import com.draronor.core.R
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.model.mapping.MarkerModel
import com.draronor.core.data.orm.mapping.MarkerORM
import com.draronor.core.fragment.dialog.ColorPickerDialog
import com.draronor.core.fragment.dialog.ColorPickerDialogAction
import com.draronor.core.ui.view.ColorPickerView
import com.draronor.start.Session.app
import com.draronor.start.Session.await
import com.draronor.start.Session.click
import com.draronor.start.Session.type
import com.draronor.start.Session
import com.draronor.start.AppTestRunner
import com.draronor.stubs.backend.BackendServer
import com.google.android.gms.maps.model.LatLng
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.work.WorkManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Locale

@RunWith(AppTestRunner::class)
class MarkerTest {

    /**
     * The marker's position; the directions check below looks for these coordinates as text.
     */
    private val spot = LatLng(44.905, -93.205)

    @After
    fun closeMap() = Session.closeMap()

    @Test
    fun aMarkerPlacedByLongPressIsStoredSyncedShownEditedAndDeleted() {
        val area = Session.loginWithHuntArea()
        val map = Session.map(Session.openMap().get())!!
        // Records the number of sync requests made so far, so later checks count only the ones
        // this test causes.
        val syncs = BackendServer.start().requestCount("huntarea/sync")

        // Taken before the long press, so it is a lower bound for the marker's stored creation
        // time.
        val placed = System.currentTimeMillis()
        map.performMapLongClick(spot)
        Session.settle()
        type(0, "Ridge stand")
        click(app.getString(R.string.property_attributes_parking))
        click("Save")

        val db = DraroNorDB(app).readableDatabase
        fun stored() = MarkerORM(db).getAllFor(area).firstOrNull { it?.name == "Ridge stand" }
        await("the stored marker") { stored() }
        assertEquals(7, stored()!!.mType)
        // The latitude is compared with a 1e-9 tolerance, since it is a double read back from the
        // store.
        assertEquals(spot.latitude, stored()!!.location!!.latitude, 1e-9)
        // Synced: the server gave it its id.
        await("the marker synced") { stored()!!.remoteId > 0 }
        // Exactly one sync request is expected for creating the marker.
        assertEquals(syncs + 1, BackendServer.start().requestCount("huntarea/sync"))
        val marker = await("the marker on the map") { map.markersOnMap.firstOrNull { it.position == spot && (it.tag as? MarkerModel)?.name == "Ridge stand" } }

        // Stored with its creation time (the server keeps whole seconds), which its sheet shows.
        assertTrue(stored()!!.msTime in placed - 1000..System.currentTimeMillis())
        // Renamed and retyped from its sheet (a type from More): stored, synced.
        map.performMarkerClick(marker)
        Session.settle()
        // The sheet must show the stored time in the US-locale month/day/two-digit-year, 12-hour
        // pattern used here.
        Session.node(SimpleDateFormat("MM/dd/yy h:mm a", Locale.US).format(stored()!!.msTime))
        click("Edit")
        type(0, "Gate stand")
        click("More")
        click(app.getString(R.string.property_attributes_gate))
        click("Done")
        click("Save")
        // singleOrNull requires exactly one row with both the new name and the new type, so the
        // edit updates the row rather than adding one.
        await("the edit stored") { MarkerORM(db).getAllFor(area).singleOrNull { it?.name == "Gate stand" && it.mType == 27 } }
        await("the edit synced") { BackendServer.start().requestCount("huntarea/sync") == syncs + 2 }
        // Waits until all work tagged Hunt Area Sync has finished, so the delete starts with no
        // sync still running.
        await("the sync done") { WorkManager.getInstance(app).getWorkInfosByTag("Hunt Area Sync").get().all { it.state.isFinished } }

        // Deleted from its sheet: marked deleted in the store, synced, gone from the server, the store and the map.
        val edited = MarkerORM(db).getAllFor(area).single { it?.name == "Gate stand" }!!
        map.performMarkerClick(await("the stored marker on the map") {
            map.markersOnMap.firstOrNull { (it.tag as? MarkerModel)?.primaryKey == edited.primaryKey }
        })
        Session.settle()
        // Its sheet's directions open a maps intent on its position; share hands the server's link for it to the share sheet.
        while (shadowOf(app).nextStartedActivity != null) continue
        click("Directions")
        assertTrue(await("the directions") { shadowOf(app).nextStartedActivity }.dataString!!.contains("44.905,-93.205"))
        click("Share")
        // The share sheet is a chooser whose EXTRA_INTENT holds the actual share intent.
        val shared = await("the share sheet") { shadowOf(app).nextStartedActivity }.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The text must end with a line holding the share link, whose last part is 36 hex digits
        // and hyphens, the length of a UUID in text form.
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.contains(Regex("\nhttps://smart.link/dl/share/[0-9a-f-]{36}$")))
        // Exactly one share request to the stub server for this marker's remote id.
        assertEquals(1, BackendServer.start().requestCount("share_mapobject/${edited.remoteId}"))
        click("Edit")
        click("Delete Map Object")
        click("Delete")
        await("the marker marked deleted") { MarkerORM(db).getAllFor(area).none { it?.name == "Gate stand" } }
        await("the deletion synced") { MarkerORM(db).getAllForSync(area).none { it?.name == "Gate stand" } }
        // At least three sync requests in total: create, edit and delete. It uses >= because more
        // syncs may run.
        assertTrue(BackendServer.start().requestCount("huntarea/sync") >= syncs + 3)
        await("the marker gone from the map") { map.markersOnMap.none { (it.tag as? MarkerModel)?.name == "Gate stand" } }

        // The next marker's sheet offers the type last picked among its recent types.
        map.performMapLongClick(LatLng(44.906, -93.206))
        Session.settle()
        Session.node(app.getString(R.string.property_attributes_gate))
    }

    @Test
    fun anOpenColorPickerIsShownAgainWhenTheScreenIsRecreated() {
        // A plain AppCompatActivity hosts the dialog, so the check depends only on the dialog
        // itself.
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        ColorPickerDialog(object : ColorPickerDialogAction { override fun onPressedDefault() {} }, object : ColorPickerView.ColorPickerListener {
            override fun onColorPicked(color: Int) {}
        }, "Marker Color").show(screen.get().supportFragmentManager, "dialog_color_picker")
        Session.settle()
        // recreate destroys the activity and builds it again. The dialog is then looked up again
        // by the tag it was shown with.
        screen.recreate()
        Session.settle()
        val picker = screen.get().supportFragmentManager.findFragmentByTag("dialog_color_picker") as ColorPickerDialog
        assertTrue(picker.dialog!!.isShowing)
    }
}
