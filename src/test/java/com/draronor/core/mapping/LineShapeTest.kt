package com.draronor.core.mapping

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.draronor.core.R
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.model.mapping.LineModel
import com.draronor.core.data.model.mapping.ShapeModel
import com.draronor.core.data.orm.mapping.LineORM
import com.draronor.core.data.orm.mapping.ShapeORM
import com.draronor.start.Session
import com.draronor.start.Session.app
import com.draronor.start.Session.await
import com.draronor.start.Session.click
import com.draronor.start.Session.node
import com.draronor.start.Session.type
import com.draronor.core.mvvm.mapping.ui.MappingActivity
import com.draronor.start.AppTestRunner
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.SphericalUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import java.util.Locale

@RunWith(AppTestRunner::class)
class LineShapeTest {

    private val a = LatLng(44.900, -93.200)
    private val b = LatLng(44.902, -93.200)
    private val c = LatLng(44.902, -93.197)

    @After
    fun closeMap() = Session.closeMap()

    @Test
    fun aDrawnLineAndShapeAreMeasuredStoredSyncedEditedAndDeleted() {
        val area = Session.loginWithHuntArea()
        val activity = Session.openMap().get()
        val map = Session.map(activity)!!
        val db = DraroNorDB(app).readableDatabase

        // A line from the add drawer (shape, line, marker), point by point under the crosshair; its length in yards.
        draw(activity, map, drawerIndex = 1)
        val yards = SphericalUtil.computeLength(listOf(a, b, c)) / 0.9144
        assertEquals(String.format(Locale.US, "%.2f", yards), activity.findViewById<TextView>(R.id.bottomBoxAddLineShapeStatus).text.toString())
        activity.findViewById<View>(R.id.bottomBoxAddLineShapeDoneButton).performClick()
        Session.settle()
        node(String.format(Locale.US, "%.2f %s", yards, app.getString(R.string.unit_type_verbose_yards)))
        type(0, "Creek trail")
        click(app.getString(R.string.line_trail))
        click("Save")
        fun line() = LineORM(db).getAllFor(area).firstOrNull { it?.title == "Creek trail" }
        await("the line stored and synced") { line()?.takeIf { it.hsID > 0 } }
        assertEquals("trail", line()!!.type)
        assertEquals(listOf(a, b, c), line()!!.getPoints().distinct())
        fun lineOnMap(title: String) = map.polylinesOnMap.firstOrNull { (it.tag as? LineModel)?.title == title }
        val drawn = await("the line on the map") { lineOnMap("Creek trail") }
        assertEquals(listOf(a, b, c), drawn.points.distinct())

        // Renamed from its sheet.
        map.performPolylineClick(drawn)
        Session.settle()
        click("Edit")
        type(0, "Creek road")
        click("Save")
        await("the rename stored") { line() == null && LineORM(db).getAllFor(area).any { it?.title == "Creek road" } }
        await("the rename on the map") { lineOnMap("Creek road") }

        // A shape: its area in acres; stored with its type.
        draw(activity, map, drawerIndex = 0)
        activity.findViewById<View>(R.id.bottomBoxAddLineShapeDoneButton).performClick()
        Session.settle()
        val acres = SphericalUtil.computeArea(listOf(a, b, c)) / 4046.8564224
        node(String.format(Locale.US, "%.3f %s", acres, app.getString(R.string.unit_type_verbose_acres)))
        type(0, "South plot")
        click(app.getString(R.string.shape_food_plot))
        click("Save")
        fun shape() = ShapeORM(db).getAllFor(area).firstOrNull { it?.title == "South plot" }
        await("the shape stored and synced") { shape()?.takeIf { it.hsID > 0 } }
        assertEquals("foodplot", shape()!!.type)
        val polygon = await("the shape on the map") { map.polygonsOnMap.firstOrNull { (it.tag as? ShapeModel)?.title == "South plot" } }

        // Both deleted from their sheets: gone from the hunt area's objects and, once synced, from the store; gone from the map.
        map.performPolygonClick(polygon)
        Session.settle()
        click("Edit")
        click("Delete Map Object")
        click("Delete")
        map.performPolylineClick(lineOnMap("Creek road")!!)
        Session.settle()
        click("Edit")
        click("Delete Map Object")
        click("Delete")
        await("both deleted") { shape() == null && LineORM(db).getAllFor(area).none { it?.title == "Creek road" } }
        // Rows marked deleted stay until the server has them deleted too.
        await("the deletions synced") {
            LineORM(db).getAllForSync(area).none { it?.title == "Creek road" } && ShapeORM(db).getAllForSync(area).none { it?.title == "South plot" }
        }
        await("both gone from the map") {
            map.polygonsOnMap.none { (it.tag as? ShapeModel)?.title == "South plot" } && lineOnMap("Creek road") == null
        }
    }

    /** Opens the add drawer, picks the line or shape tool and adds a, b, c under the crosshair. */
    private fun draw(activity: MappingActivity, map: GoogleMap, drawerIndex: Int) {
        activity.findViewById<View>(R.id.toggleAddMarker).performClick()
        Session.settle()
        activity.findViewById<ViewGroup>(R.id.addObjectLayout).getChildAt(drawerIndex).performClick()
        Session.settle()
        listOf(a, b, c).forEach {
            map.performCameraGesture(CameraUpdateFactory.newLatLng(it))
            activity.findViewById<View>(R.id.addLineShapeAddPoint).performClick()
            Session.settle()
        }
    }
}
