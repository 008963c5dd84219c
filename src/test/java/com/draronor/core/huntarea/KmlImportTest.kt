package com.draronor.core.huntarea

import android.content.Intent
import android.net.Uri
import android.view.View
import com.draronor.core.R
import com.draronor.core.activity.KMLImportActivity
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.orm.HuntAreaORM
import com.draronor.core.data.orm.mapping.LineORM
import com.draronor.core.data.orm.mapping.MarkerORM
import com.draronor.core.data.orm.mapping.ShapeORM
import com.draronor.start.AppTestRunner
import com.draronor.start.Session
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import java.io.File

@RunWith(AppTestRunner::class)
class KmlImportTest {

    @Test
    fun aKmlFileOpenedOnTheScreenBecomesAnAreaWithAMarkerALineAndAShape() {
        Session.logIn()
        val app = Session.app
        val file = File(app.cacheDir, "farm.kml").apply { writeText(KML) }
        importFrom(Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "application/vnd.google-earth.kml+xml"))
    }

    private fun importFrom(intent: Intent) {
        val activity = Robolectric.buildActivity(KMLImportActivity::class.java, intent).setup().get()
        Session.waitFor { activity.findViewById<View>(R.id.status_conclusion).visibility == View.VISIBLE }

        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.status_success).visibility)
        val db = DraroNorDB(activity).readableDatabase
        val area = HuntAreaORM(db).getAll().single()
        val marker = MarkerORM(db).getAll().single()
        assertEquals(LatLng(44.90, -93.20), marker.location)
        assertEquals(area.id, marker.localHuntAreaId)
        val line = LineORM(db).getAll().single()
        assertEquals(area.id, line.locationKey)
        assertEquals(listOf(LatLng(44.90, -93.21), LatLng(44.91, -93.20)), line.getPoints())
        val shape = ShapeORM(db).getAll().single()
        assertEquals(area.id, shape.locationKey)
        assertEquals("MULTIPOLYGON (((-93.22 44.89, -93.21 44.89, -93.21 44.88, -93.22 44.89)))", shape.wkt)
        assertTrue(area.name!!.startsWith("KML "))
        // The new area sits in the middle of what was imported.
        assertEquals(44.895, area.location!!.latitude, 0.006)
    }

    private companion object {
        val KML = """<?xml version="1.0" encoding="UTF-8"?>
<kml xmlns="http://www.opengis.net/kml/2.2"><Document><Folder><name>Farm</name>
<Placemark><name>Big oak</name><Point><coordinates>-93.20,44.90,0</coordinates></Point></Placemark>
<Placemark><name>Fence</name><LineString><coordinates>-93.21,44.90,0 -93.20,44.91,0</coordinates></LineString></Placemark>
<Placemark><name>Food plot</name><Polygon><outerBoundaryIs><LinearRing><coordinates>-93.22,44.89,0 -93.21,44.89,0 -93.21,44.88,0 -93.22,44.89,0</coordinates></LinearRing></outerBoundaryIs></Polygon></Placemark>
</Folder></Document></kml>"""
    }
}
