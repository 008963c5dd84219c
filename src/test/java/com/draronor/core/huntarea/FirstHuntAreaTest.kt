package com.draronor.core.huntarea

import android.content.Context
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.draronor.core.R
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.orm.HuntAreaExtORM
import com.draronor.start.Session.settle
import com.draronor.core.mvvm.firsthuntarea.FirstHuntAreaActivity
import com.draronor.core.mvvm.home.HomeActivity
import com.draronor.start.Session
import com.draronor.start.AppTestRunner
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class FirstHuntAreaTest {

    @Test
    fun theFirstAreaIsPlacedNamedStoredAndLeadsHome() {
        Session.logIn()
        val app = Session.app
        val activity = open()
        activity.mGoogleMap!!.performMapClick(LatLng(38.9, -95.2))
        activity.findViewById<EditText>(R.id.input_hunt_area_name).setText("Home place")
        activity.findViewById<Button>(R.id.action_done).performClick()
        settle()

        assertEquals(listOf("Home place"), areas(app).map { it.name })
        assertEquals(38.9, areas(app).single().location!!.latitude, 1e-9)
        val success = activity.supportFragmentManager.findFragmentByTag("DIALOG_first_hunt_area_success") as DialogFragment
        success.dialog!!.findViewById<Button>(R.id.actionOk).performClick()
        settle()
        assertEquals(HomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(app.getSharedPreferences("sync_file", 0).getBoolean(FirstHuntAreaActivity.PREF_FHA, false))
    }

    @Test
    fun anAreaWithoutANameIsNotSaved() {
        Session.logIn()
        val app = Session.app
        val activity = open()
        activity.mGoogleMap!!.performMapClick(LatLng(38.9, -95.2))
        activity.findViewById<Button>(R.id.action_done).performClick()
        settle()

        assertEquals(app.getString(R.string.toast_hunt_area_name_required), ShadowToast.getTextOfLatestToast())
        assertEquals(emptyList<String>(), areas(app).map { it.name })
    }

    private fun open(): FirstHuntAreaActivity {
        val activity = Robolectric.buildActivity(FirstHuntAreaActivity::class.java).setup().get()
        Session.waitFor { activity.mGoogleMap != null }
        return activity
    }

    private fun areas(app: Context) = HuntAreaExtORM(DraroNorDB(app).readableDatabase)
        .extGetAllFor(app.getSharedPreferences("sync_file", 0).getString("user_id", null))
}
