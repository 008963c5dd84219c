/*
 * Drives the map screen under Robolectric to draw lines, shapes and measurement paths, then checks
 * the figures shown, the rows read back through LineORM and ShapeORM, and the polylines and
 * polygons on the map. Drawing works by panning the camera to each of the fixed points a, b and c
 * and pressing the tool's add button, so every test measures the same triangle. Each test logs in
 * with a hunt area, opens the map and gets its GoogleMap, and the @After hook closes the map
 * again. Session.settle follows each tap so the screen has handled it before the next step reads
 * anything.
 */
package com.draronor.core.mapping

import android.view.View
import androidx.compose.ui.semantics.SemanticsActions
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
import com.draronor.core.mvvm.settings.SettingsActivity
import com.draronor.start.AppTestRunner
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.SphericalUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import java.util.Locale

@RunWith(AppTestRunner::class)
class LineShapeTest {

    /**
     * The three drawn points form a right angle at b: a to b is 0.002° north (about 222.4 m) and b
     * to c is 0.003° east at about 44.9° latitude (about 236.3 m). The path is then about 458.7 m
     * long and the triangle covers about 26,280 m².
     */
    private val a = LatLng(44.900, -93.200)
    private val b = LatLng(44.902, -93.200)
    private val c = LatLng(44.902, -93.197)

    /**
     * Runs after every test, failed ones included, to close the map the test opened.
     */
    @After
    fun closeMap() = Session.closeMap()

    @Test
    fun aDrawnLineAndShapeAreMeasuredStoredSyncedEditedAndDeleted() {
        // The returned area scopes every ORM query below to this test's hunt area.
        val area = Session.loginWithHuntArea()
        val activity = Session.openMap().get()
        val map = Session.map(activity)!!
        val db = DraroNorDB(app).readableDatabase

        // A line from the add drawer (shape, line, marker), point by point under the crosshair; its length in yards.
        draw(activity, map, drawerIndex = 1)
        // SphericalUtil gives metres and a yard is 0.9144 m, so about 458.7 m becomes about 501.6
        // yards. It is formatted with Locale.US so the decimal separator is a dot whatever the
        // device locale.
        val yards = SphericalUtil.computeLength(listOf(a, b, c)) / 0.9144
        // The status line shows the running length while drawing, before Done is pressed.
        assertEquals(String.format(Locale.US, "%.2f", yards), activity.findViewById<TextView>(R.id.bottomBoxAddLineShapeStatus).text.toString())
        activity.findViewById<View>(R.id.bottomBoxAddLineShapeDoneButton).performClick()
        Session.settle()
        // After Done, the sheet shows the same length again, followed by the long unit name.
        node(String.format(Locale.US, "%.2f %s", yards, app.getString(R.string.unit_type_verbose_yards)))
        type(0, "Creek trail")
        click(app.getString(R.string.line_trail))
        // A colour of its own from the colour sheet (blue, not the trail's amber).
        click("Details")
        click("More")
        // Swatches are picked by their position in the grid: index 7 is the second swatch of the
        // second row of six. The asserts below expect it to be stored as #2196F3.
        chooseColours(fill = 7)
        click("Save")
        // Queries again on every call, so each await sees fresh rows; it returns null once no row
        // has this title.
        fun line() = LineORM(db).getAllFor(area).firstOrNull { it?.title == "Creek trail" }
        // Keeps polling until the row has a positive hsID, which this test treats as the sign that
        // the line has synced.
        await("the line stored and synced") { line()?.takeIf { it.hsID > 0 } }
        assertEquals("trail", line()!!.type)
        // The points are compared after distinct(), so a point stored more than once still matches
        // the three that were drawn.
        assertEquals(listOf(a, b, c), line()!!.getPoints().distinct())
        // Finds the drawn polyline by the title of the LineModel in its tag; it returns null when
        // no polyline has that title.
        fun lineOnMap(title: String) = map.polylinesOnMap.firstOrNull { (it.tag as? LineModel)?.title == title }
        val drawn = await("the line on the map") { lineOnMap("Creek trail") }
        assertEquals(listOf(a, b, c), drawn.points.distinct())
        // The same colour is stored as a hex string and drawn as an ARGB int with full alpha,
        // 0xFF.
        assertEquals("#2196F3", line()!!.color)
        assertEquals(0xFF2196F3.toInt(), drawn.color)

        // Renamed from its sheet.
        map.performPolylineClick(drawn)
        Session.settle()
        click("Edit")
        type(0, "Creek road")
        click("Save")
        // Both conditions are needed: the old title must be gone and the new one present, so no
        // stale copy of the line is left.
        await("the rename stored") { line() == null && LineORM(db).getAllFor(area).any { it?.title == "Creek road" } }
        await("the rename on the map") { lineOnMap("Creek road") }

        // A shape: cancelling three points asks first; its area in acres; stored with its type, colours and opacity.
        draw(activity, map, drawerIndex = 0)
        // With three points placed, Cancel asks for confirmation first. The negative answer keeps
        // the drawing, since Done right after still measures all three points.
        activity.findViewById<View>(R.id.bottomBoxAddLineShapeCancel).performClick()
        Session.settle()
        node("shape")
        click(app.getString(R.string.device_positioning_calibrate_button_cta_negative))
        activity.findViewById<View>(R.id.bottomBoxAddLineShapeDoneButton).performClick()
        Session.settle()
        // One acre is 4046.8564224 m², so about 26,280 m² becomes about 6.49 acres. The sheet
        // shows it to three decimals.
        val acres = SphericalUtil.computeArea(listOf(a, b, c)) / 4046.8564224
        node(String.format(Locale.US, "%.3f %s", acres, app.getString(R.string.unit_type_verbose_acres)))
        type(0, "South plot")
        click(app.getString(R.string.shape_food_plot))
        click("Details")
        click("More")
        // Fill 7 and boundary 4 come back below as fillColor #2196F3 and color #9C27B0. Opacity 80
        // is stored as fillOpacity.
        chooseColours(fill = 7, boundary = 4, opacity = 80f)
        click("Save")
        fun shape() = ShapeORM(db).getAllFor(area).firstOrNull { it?.title == "South plot" }
        await("the shape stored and synced") { shape()?.takeIf { it.hsID > 0 } }
        assertEquals("foodplot", shape()!!.type)
        val polygon = await("the shape on the map") { map.polygonsOnMap.firstOrNull { (it.tag as? ShapeModel)?.title == "South plot" } }
        // color holds the boundary, which becomes the polygon's stroke; fillColor and fillOpacity
        // together give its fill.
        assertEquals(listOf("#9C27B0", "#2196F3", 80), shape()!!.run { listOf(color, fillColor, fillOpacity) })
        assertEquals(0xFF9C27B0.toInt(), polygon.strokeColor)
        // The alpha byte is 255 × 0.8 = 204, which is 0xCC, placed in front of the fill's RGB.
        assertEquals(0xCC2196F3.toInt(), polygon.fillColor) // 80 % of full alpha

        // Both deleted from their sheets: gone from the hunt area's objects and, once synced, from the store; gone from the map.
        map.performPolygonClick(polygon)
        Session.settle()
        click("Edit")
        click("Delete Map Object")
        click("Delete")
        // The polyline is looked up again by its new title, so the object tapped is the one the
        // map shows now.
        map.performPolylineClick(lineOnMap("Creek road")!!)
        Session.settle()
        click("Edit")
        click("Delete Map Object")
        click("Delete")
        // getAllFor no longer lists the deleted rows as soon as they are deleted, while
        // getAllForSync keeps listing them until the sync below removes them.
        await("both deleted") { shape() == null && LineORM(db).getAllFor(area).none { it?.title == "Creek road" } }
        // Rows marked deleted stay until the server has them deleted too.
        await("the deletions synced") {
            LineORM(db).getAllForSync(area).none { it?.title == "Creek road" } && ShapeORM(db).getAllForSync(area).none { it?.title == "South plot" }
        }
        await("both gone from the map") {
            map.polygonsOnMap.none { (it.tag as? ShapeModel)?.title == "South plot" } && lineOnMap("Creek road") == null
        }
    }

    @Test
    fun aLineTypePickedWhileEditingGivesTheLineThatTypesColour() {
        val area = Session.loginWithHuntArea()
        val activity = Session.openMap().get()
        val map = Session.map(activity)!!
        draw(activity, map, drawerIndex = 1)
        activity.findViewById<View>(R.id.bottomBoxAddLineShapeDoneButton).performClick()
        Session.settle()
        type(0, "North line")
        click(app.getString(R.string.line_trail))
        click("Save")
        // Opens a new readable database on each call, so every poll reads the current rows.
        fun line() = LineORM(DraroNorDB(app).readableDatabase).getAllFor(area).firstOrNull { it?.title == "North line" }
        // The polyline is awaited and tapped in one step, because it only appears after the save
        // has been processed.
        map.performPolylineClick(await("the line on the map") { map.polylinesOnMap.firstOrNull { (it.tag as? LineModel)?.title == "North line" } })
        Session.settle()
        click("Edit")
        click(app.getString(R.string.line_fence))
        click("Save")
        // Waits for the stored type to become fence before reading the colour, since the colour is
        // saved together with the type.
        await("the fence stored") { line()?.takeIf { it.type == "fence" } }
        assertEquals("#9C27B0", line()!!.color)
    }

    @Test
    fun theMeasureToolMeasuresALineAndAnAreaInTheChosenUnits() {
        Session.loginWithHuntArea()
        // Metric is chosen on the settings screen before the map is opened, so the measure tool
        // starts in metres.
        Robolectric.buildActivity(SettingsActivity::class.java).setup().get().findViewById<View>(R.id.settingUnitsMetric).performClick()
        val activity = Session.openMap().get()
        val map = Session.map(activity)!!
        val shown = activity.findViewById<TextView>(R.id.measurementToolBoxArea)
        // d lies away from the triangle and takes the place of c after an undo.
        val d = LatLng(44.910, -93.190)
        // Removes the last point and then pans the camera, so the open end of the measurement
        // moves to p.
        fun undoThenPanTo(p: LatLng) {
            activity.findViewById<View>(R.id.removePrevMeasurePointButton).performClick()
            Session.settle()
            map.performCameraGesture(CameraUpdateFactory.newLatLng(p))
            Session.settle()
        }

        // A distance in metres, then in kilometres from the unit menu; undo drops c, the open end following the camera.
        draw(activity, map, 1, R.id.toggleMeasureArea, R.id.measurementSelectionLayout, R.id.addMeasurePointButton)
        // Metres are shown with no unit word, about 458.70 for this path.
        assertEquals(String.format(Locale.US, "%.2f", SphericalUtil.computeLength(listOf(a, b, c))), shown.text.toString())
        shown.performClick()
        val units = ShadowPopupMenu.getLatestPopupMenu()
        // The unit popup is not tapped on screen: the shadow's menu listener is called with the
        // kilometres item directly.
        shadowOf(units).onMenuItemClickListener.onMenuItemClick(units.menu.findItem(R.id.kilometers))
        // Metres divided by 1000, two decimals: about 0.46 for a, b, c.
        fun km(vararg p: LatLng) = String.format(Locale.US, "%.2f", SphericalUtil.computeLength(p.toList()) / 1000)
        assertEquals(km(a, b, c), shown.text.toString())
        undoThenPanTo(d)
        // The result now runs a, b, d: c was removed and the open end followed the camera to d.
        assertEquals(km(a, b, d), shown.text.toString())
        // Finish takes d as the last point; the camera moves it no more.
        activity.findViewById<View>(R.id.measurementFinishButton).performClick()
        // The camera is moved back to c after Finish. The unchanged readout shows that the last
        // point is now fixed.
        map.performCameraGesture(CameraUpdateFactory.newLatLng(c))
        Session.settle()
        assertEquals(km(a, b, d), shown.text.toString())
        // Finish is disabled once the measurement is finished.
        assertFalse(activity.findViewById<View>(R.id.measurementFinishButton).isEnabled)

        // An area in hectares; undo drops c; cancel clears the drawing.
        draw(activity, map, 0, R.id.toggleMeasureArea, R.id.measurementSelectionLayout, R.id.addMeasurePointButton)
        // One hectare is 10,000 m², so about 26,280 m² shows as about 2.63 hectares. Unlike
        // lengths, the area text includes its unit word.
        fun hectares(vararg p: LatLng) = String.format(Locale.US, "%.2f hectares", SphericalUtil.computeArea(p.toList()) / 10_000)
        assertEquals(hectares(a, b, c), shown.text.toString())
        undoThenPanTo(d)
        assertEquals(hectares(a, b, d), shown.text.toString())
        activity.findViewById<View>(R.id.measurementToolBoxCancel).performClick()
        Session.settle()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.measurementToolBox).visibility)
        // After Cancel, the only polygon left is the one tagged with the hunt area's Boundary
        // shape, so the measurement polygon is gone.
        assertEquals(listOf("Boundary"), map.polygonsOnMap.map { (it.tag as? ShapeModel)?.title })
    }

    /** Opens a tool drawer (the add drawer unless told), picks its [drawerIndex]th tool and adds a, b, c under the crosshair. */
    private fun draw(
        activity: MappingActivity, map: GoogleMap, drawerIndex: Int,
        toggle: Int = R.id.toggleAddMarker, drawer: Int = R.id.addObjectLayout, add: Int = R.id.addLineShapeAddPoint
    ) {
        // Each tap is followed by settle, so the drawer is open before its child is tapped and
        // each point is stored before the camera moves on.
        activity.findViewById<View>(toggle).performClick()
        Session.settle()
        // The tool is picked by its child position in the drawer, so the drawerIndex values depend
        // on the drawer's layout order.
        activity.findViewById<ViewGroup>(drawer).getChildAt(drawerIndex).performClick()
        Session.settle()
        listOf(a, b, c).forEach {
            // Panning puts the point under the crosshair; the add button then takes that camera
            // position as the new point.
            map.performCameraGesture(CameraUpdateFactory.newLatLng(it))
            Session.settle()
            activity.findViewById<View>(add).performClick()
            Session.settle()
        }
    }

    /**
     * In the colour sheet: taps the fill (and boundary) swatch of these ShapeColors indexes, rows of six under each
     * title, sets the opacity slider, and taps Done.
     */
    private fun chooseColours(fill: Int, boundary: Int? = null, opacity: Float? = null) {
        // The grid is the parent node of the Fill Color title; swatches are counted only among
        // that grid's children.
        val grid = node("Fill Color").parent!!.id
        fun scrollTo(item: Int) {
            // Uses the grid's ScrollToIndex semantics action, so items further down are laid out
            // and get bounds before they are looked up.
            Session.nodes().first { it.id == grid }.config[SemanticsActions.ScrollToIndex].action!!.invoke(item)
            Session.settle()
        }
        fun tap(title: String, n: Int) {
            // Only clickable grid children whose tops lie at or below the title's bottom edge are
            // counted. They are ordered by row, then by column, so n counts through rows of six;
            // with n = 7 the sort picks the eighth swatch below that title.
            val below = node(title).boundsInRoot.bottom
            Session.nodes().filter { it.parent?.id == grid && SemanticsActions.OnClick in it.config && it.boundsInRoot.top >= below }
                .sortedWith(compareBy({ it.boundsInRoot.top }, { it.boundsInRoot.left }))[n]
                .config[SemanticsActions.OnClick].action!!.invoke()
            Session.settle()
        }
        tap("Fill Color", fill)
        if (boundary != null) {
            // Scrolls to item 21 so the Boundary Color title and its swatches have nodes before
            // tap looks them up.
            scrollTo(21)
            tap("Boundary Color", boundary)
        }
        if (opacity != null) {
            // Scrolls to item 42 so the opacity slider has a node before it is looked up.
            scrollTo(42)
            // The first node with a SetProgress action is taken as the slider and set straight to
            // the given value, for example 80f.
            Session.nodes().first { SemanticsActions.SetProgress in it.config }.config[SemanticsActions.SetProgress].action!!.invoke(opacity)
            Session.settle()
        }
        click("Done")
    }
}
