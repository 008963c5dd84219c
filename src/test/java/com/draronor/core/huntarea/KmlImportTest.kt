/*
 * Feeds the KML import screen first a file and then a URL, and checks what lands in the local
 * database. importFrom opens KMLImportActivity with a view intent and waits for its conclusion
 * view. It then requires the success status and exactly one marker, one line and one shape tied to
 * the newest area. The URL case is served by a throwaway HTTP server on the loopback address. The
 * broken case drops the closing Folder tag and expects the fail status with the area count
 * unchanged.
 */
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
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress

@RunWith(AppTestRunner::class)
class KmlImportTest {

    @Test
    fun aKmlFileAndThenOneFromAUrlEachBecomeAnAreaWithAMarkerALineAndAShape() {
        Session.logIn()
        val app = Session.app
        val file = File(app.cacheDir, "farm.kml").apply { writeText(KML) }
        // A file URI with the KML MIME type, as a file manager would hand it over.
        importFrom(Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "application/vnd.google-earth.kml+xml"))

        // A web server of the test's own on this machine holds the same KML.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        // The server was bound to port 0, so the system picks a free port, which is read back
        // below from server.address.
        server.createContext("/farm.kml") { exchange ->
            val body = KML.toByteArray()
            // Sends the exact byte length, so the client reads a fixed-length body.
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            importFrom(Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1:${server.address.port}/farm.kml")))
        } finally {
            // stop(0) in finally shuts the server at once, even when the import check throws.
            server.stop(0)
        }
        // Each import adds one area, so there are two in total.
        assertEquals(2, HuntAreaORM(DraroNorDB(app).readableDatabase).getAll().size)
    }

    @Test
    fun aBrokenKmlFileEndsWithTheFailStatusAndNoNewArea() {
        Session.logIn()
        val app = Session.app
        val before = HuntAreaORM(DraroNorDB(app).readableDatabase).getAll().size
        // Without the closing Folder tag the XML is no longer well formed.
        val file = File(app.cacheDir, "farm.kml").apply { writeText(KML.replace("</Folder>", "")) }
        val intent = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "application/vnd.google-earth.kml+xml")
        val activity = Robolectric.buildActivity(KMLImportActivity::class.java, intent).setup().get()
        Session.waitFor("the import to end") { activity.findViewById<View>(R.id.status_conclusion).visibility == View.VISIBLE }

        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.status_fail).visibility)
        // Compares against the count taken before the import, so areas that existed at login do
        // not matter.
        assertEquals(before, HuntAreaORM(DraroNorDB(app).readableDatabase).getAll().size)
    }

    private fun importFrom(intent: Intent) {
        val activity = Robolectric.buildActivity(KMLImportActivity::class.java, intent).setup().get()
        Session.waitFor("the import to end") { activity.findViewById<View>(R.id.status_conclusion).visibility == View.VISIBLE }

        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.status_success).visibility)
        val db = DraroNorDB(activity).readableDatabase
        // The area this import made (the newest) holds one of each.
        val area = HuntAreaORM(db).getAll().maxBy { it.id }
        // KML coordinates are longitude,latitude,altitude, so '-93.20,44.90,0' becomes
        // LatLng(44.90, -93.20).
        val marker = MarkerORM(db).getAll().single { it.localHuntAreaId == area.id }
        assertEquals(LatLng(44.90, -93.20), marker.location)
        // Lines and shapes are tied to the area through locationKey, while markers use
        // localHuntAreaId.
        val line = LineORM(db).getAll().single { it.locationKey == area.id }
        assertEquals(listOf(LatLng(44.90, -93.21), LatLng(44.91, -93.20)), line.getPoints())
        val shape = ShapeORM(db).getAll().single { it.locationKey == area.id }
        // The polygon is stored as WKT in x y order, that is longitude then latitude, the reverse
        // of LatLng.
        assertEquals("MULTIPOLYGON (((-93.22 44.89, -93.21 44.89, -93.21 44.88, -93.22 44.89)))", shape.wkt)
        // Only the name's prefix is checked. The imported latitudes run from 44.88 to 44.91, whose
        // midpoint is 44.895; the check below allows 0.006 either side.
        assertTrue(area.name!!.startsWith("KML "))
        // The new area sits in the middle of what was imported.
        assertEquals(44.895, area.location!!.latitude, 0.006)
    }

    private companion object {
        /**
         * One folder holding a point, a two-point line and a closed four-point ring. Both tests
         * use it; the broken one removes the Folder end tag.
         */
        val KML = """<?xml version="1.0" encoding="UTF-8"?>
<kml xmlns="http://www.opengis.net/kml/2.2"><Document><Folder><name>Farm</name>
<Placemark><name>Big oak</name><Point><coordinates>-93.20,44.90,0</coordinates></Point></Placemark>
<Placemark><name>Fence</name><LineString><coordinates>-93.21,44.90,0 -93.20,44.91,0</coordinates></LineString></Placemark>
<Placemark><name>Food plot</name><Polygon><outerBoundaryIs><LinearRing><coordinates>-93.22,44.89,0 -93.21,44.89,0 -93.21,44.88,0 -93.22,44.89,0</coordinates></LinearRing></outerBoundaryIs></Polygon></Placemark>
</Folder></Document></kml>"""
    }
}
