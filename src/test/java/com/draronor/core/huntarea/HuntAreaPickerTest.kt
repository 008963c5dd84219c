/*
 * Checks that choosing another area in the mapping screen's area browser makes it the user's
 * focused area and moves the camera there. The two areas are saved straight through the repository
 * from Koin with the logged-in user's ids, and North Ridge is made current. The screen is then
 * opened with the intent that HomeViewModel builds.
 */
package com.draronor.core.huntarea

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.draronor.core.R
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.data.orm.HuntAreaExtORM
import com.draronor.core.data.util.Installation
import com.draronor.core.mvvm.delegate.AuthorizationDelegate
import com.draronor.core.mvvm.home.HomeViewModel
import com.draronor.core.mvvm.mapping.ui.MappingActivity
import com.draronor.core.repository.HuntAreaRepository
import com.draronor.start.AppTestRunner
import com.draronor.start.Session
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric

@RunWith(AppTestRunner::class)
class HuntAreaPickerTest {

    @Test
    fun pickingAnAreaMakesItCurrentAndTheMapFollows() {
        Session.logIn()
        val app = Session.app
        val auth = GlobalContext.get().get<AuthorizationDelegate>()
        val repository = GlobalContext.get().get<HuntAreaRepository>()
        // The two areas lie at latitudes 45.1 and 43.6, so a camera south of 44.5 can only be on
        // South Slough.
        for ((name, at) in listOf("North Ridge" to LatLng(45.1, -93.4), "South Slough" to LatLng(43.6, -91.2))) {
            repository.saveNewHuntArea(HuntAreaExt(auth.profileId, Installation.getUUID(app), auth.userId).apply {
                this.name = name
                location = at
            }, auth.userId)
        }
        val orm = HuntAreaExtORM(DraroNorDB(app).readableDatabase)
        repository.setCurrentHuntArea(orm.extGetAllFor(auth.userId).single { it.name == "North Ridge" })

        // Builds the mapping intent the same way Home does, so the screen starts as it would from
        // there.
        val intent = GlobalContext.get().get<HomeViewModel>().navigateToMapIntent(app, 0)
        val activity = Robolectric.buildActivity(MappingActivity::class.java, intent).setup().get()
        var map: GoogleMap? = null
        // The MapView may not exist on the first passes, so each poll looks it up again and asks
        // for its map until the callback has run.
        Session.waitFor { Session.views(activity.window.decorView, MapView::class.java).firstOrNull()?.getMapAsync { map = it }; map != null }
        activity.findViewById<View>(R.id.layoutBrowseHuntAreas).performClick()
        val list = activity.findViewById<RecyclerView>(R.id.manageHuntAreaRecyclerView)
        // Rows bind asynchronously, so the test waits for the South Slough label before clicking
        // the row that contains it.
        Session.waitFor { Session.views(list, TextView::class.java).any { it.text == "South Slough" } }
        val row = Session.views(list, TextView::class.java).first { it.text == "South Slough" }
        list.findContainingItemView(row)!!.performClick()
        // Camera moves are not immediate; the test waits until the target has left North Ridge
        // (45.1) for somewhere south of 44.5.
        Session.waitFor { map!!.cameraPosition.target.latitude < 44.5 }

        // The pick is persisted: the ORM's focus for the user is now South Slough, and the camera
        // sits within 0.05 degrees of it.
        assertEquals("South Slough", orm.getFocusFor(auth.userId)!!.name)
        assertEquals(43.6, map!!.cameraPosition.target.latitude, 0.05)
        assertEquals(-91.2, map!!.cameraPosition.target.longitude, 0.05)
    }
}
