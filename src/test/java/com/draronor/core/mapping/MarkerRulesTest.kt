/*
 * Checks, through the map's Compose dialogs, that a marker is refused without a type and that a
 * typed latitude and longitude must be well formed. The test long-presses the map and then opens
 * the coordinate alert through the view model. It types into fields by index and finds the Save
 * button's clickable semantics node to read its Disabled state.
 */
package com.draronor.core.mapping

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.draronor.core.R
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.model.mapping.MarkerModel
import com.draronor.core.data.orm.mapping.MarkerORM
import com.draronor.start.Session.app
import com.draronor.start.Session.click
import com.draronor.start.Session.node
import com.draronor.start.Session.type
import com.draronor.start.Session
import com.draronor.start.AppTestRunner
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class MarkerRulesTest {

    @After
    fun closeMap() = Session.closeMap()

    @Test
    fun aMarkerNeedsATypeAndWellFormedCoordinates() {
        val area = Session.loginWithHuntArea()
        val activity = Session.openMap().get()
        val map = Session.map(activity)!!

        map.performMapLongClick(LatLng(44.905, -93.205))
        Session.settle()
        type(0, "No type")
        click("Save")
        node("Save")
        // Save tapped with no type picked stores nothing for the area. The node("Save") lookup
        // before it shows the dialog is still open.
        assertEquals(emptyList<MarkerModel?>(), MarkerORM(DraroNorDB(app).readableDatabase).getAllFor(area))
        click("Cancel")

        // Lat/lng entry: a malformed latitude leaves Save disabled; a well-formed pair places the marker there.
        val viewModel = activity.javaClass.methods.first { it.name.startsWith("getMappingViewModel") }.invoke(activity)
        viewModel.javaClass.getMethod("showAddMarkerLatLngAlert").invoke(viewModel)
        Session.settle()
        val save = app.getString(R.string.action_save)
        // The letter O in place of a zero makes this latitude malformed.
        type(0, "44.9O1")
        type(1, "-93.2")
        assertNotNull(saveButton(save).config.getOrNull(SemanticsProperties.Disabled))
        type(0, "44.901")
        assertNull(saveButton(save).config.getOrNull(SemanticsProperties.Disabled))
        click(save)
        Session.settle()
        // The marker lands on exactly the typed pair, with no rounding.
        assertTrue(map.markersOnMap.any { it.position == LatLng(44.901, -93.2) })
    }

    /**
     * Walks up the semantics parents from the text node to the first ancestor that has an OnClick
     * action. The Disabled flag is read from that clickable node, not from the text.
     */
    private fun saveButton(text: String) = generateSequence(node(text)) { it.parent }
        .first { it.config.getOrNull(androidx.compose.ui.semantics.SemanticsActions.OnClick) != null }
}
