package com.draronor.core.mapping

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.draronor.core.R
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.model.mapping.MarkerModel
import com.draronor.core.data.orm.mapping.MarkerORM
import com.draronor.core.mapping.MapSession.app
import com.draronor.core.mapping.MapSession.click
import com.draronor.core.mapping.MapSession.node
import com.draronor.core.mapping.MapSession.type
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
    fun closeMap() = MapSession.closeMap()

    @Test
    fun aMarkerNeedsATypeAndWellFormedCoordinates() {
        val area = MapSession.loginWithHuntArea()
        val activity = MapSession.openMap().get()
        val map = MapSession.map(activity)!!

        map.performMapLongClick(LatLng(44.905, -93.205))
        MapSession.idle()
        type(0, "No type")
        click("Save")
        node("Save")
        assertEquals(emptyList<MarkerModel?>(), MarkerORM(DraroNorDB(app).readableDatabase).getAllFor(area))
        click("Cancel")

        // Lat/lng entry: a malformed latitude leaves Save disabled; a well-formed pair places the marker there.
        val viewModel = activity.javaClass.methods.first { it.name.startsWith("getMappingViewModel") }.invoke(activity)
        viewModel.javaClass.getMethod("showAddMarkerLatLngAlert").invoke(viewModel)
        MapSession.idle()
        val save = app.getString(R.string.action_save)
        type(0, "44.9O1")
        type(1, "-93.2")
        assertNotNull(saveButton(save).config.getOrNull(SemanticsProperties.Disabled))
        type(0, "44.901")
        assertNull(saveButton(save).config.getOrNull(SemanticsProperties.Disabled))
        click(save)
        MapSession.idle()
        assertTrue(map.markersOnMap.any { it.position == LatLng(44.901, -93.2) })
    }

    private fun saveButton(text: String) = generateSequence(node(text)) { it.parent }
        .first { it.config.getOrNull(androidx.compose.ui.semantics.SemanticsActions.OnClick) != null }
}
