package com.draronor.core.harvest

import androidx.appcompat.app.AppCompatActivity
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.orm.mapping.SightingORM
import com.draronor.start.LoggedInArea
import com.draronor.start.Session.waitFor
import com.draronor.core.mvvm.mapping.AddHarvestParams
import com.draronor.core.mvvm.mapping.AddHarvestViewModel
import com.draronor.core.mvvm.mapping.EditHarvestViewModel
import com.draronor.core.mvvm.mapping.HarvestSightingViewModel
import com.draronor.core.mvvm.mapping.model.HarvestMarkers
import com.draronor.core.mvvm.mapping.ui.MapObject
import com.draronor.start.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.Robolectric

/**
 * The harvest sheet's view models as MappingActivity gets them (getViewModel on the map screen):
 * a new object through AddHarvestViewModel, an existing one through EditHarvestViewModel, saved and
 * deleted as saveHarvestSighting / deleteSightingAndRefresh do.
 */
@RunWith(AppTestRunner::class)
class HarvestSightingTest {

    @Test
    fun harvestIsLoggedWithWeatherAndWeaponSyncedEditedAndDeleted() {
        val s = LoggedInArea()
        val map = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val add = map.getViewModel<AddHarvestViewModel>()
        add.createSightingModel(AddHarvestParams(44.951, -93.101, HarvestMarkers.HARVEST_BUCK.id, isHarvest = true))
        // The weapons list and the weather of the moment come in from the server.
        waitFor("weather and weapons") { add.state.value.run { !isWeatherLoading && weatherTemperature.isNotEmpty() && weaponsList.isNotEmpty() } }
        val weapon = add.state.value.weaponsList.first()
        add.weaponSelected(weapon)
        add.setName("Ridge buck")
        add.setData1("10")
        add.setStory("Came in at dusk along the creek.")
        add.setLocation(44.951, -93.101)
        add.saveModel(add.updateModel())

        val saved = waitForOne(s) { it.title == "Ridge buck" }
        assertEquals(0, saved.isHarvest)
        assertEquals(weapon.weaponId, saved.weaponTypeID)
        assertEquals("Came in at dusk along the creek.", saved.comment)
        assertTrue(saved.temperature != null && saved.moonPhase!!.isNotEmpty())

        // The next sync sends it to the server, which gives it its id.
        s.areas.syncHuntArea(s.area.id, true)
        val synced = waitForOne(s) { it.hsID > 0 }

        // Edited: the sheet of an existing object.
        val edit = map.getViewModel<EditHarvestViewModel>()
        edit.loadMapObject(MapObject.Sighting(synced, false))
        waitFor("loaded") { edit.state.value.name == "Ridge buck" }
        edit.setName("Ridge buck, 10 points")
        edit.saveModel(edit.updateModel())
        waitForOne(s) { it.title == "Ridge buck, 10 points" }

        // Deleted: a synced object is marked deleted and the next sync removes it on the server.
        edit.deleteModel(edit.mapObject.model)
        waitFor("marked deleted") { row(s, synced.primaryKey)?.status == 1 }
        s.areas.syncHuntArea(s.area.id, true)
        waitFor("deleted on the server") { row(s, synced.primaryKey) == null }
    }

    @Test
    fun statsTakeDigitsOnlyAndASightingIsNotAHarvest() {
        LoggedInArea()
        val add = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get().getViewModel<AddHarvestViewModel>()
        add.createSightingModel(AddHarvestParams(44.9, -93.1, HarvestMarkers.HARVEST_DOE.id, isHarvest = false))
        waitFor("sheet") { add.state.value.markerType == HarvestSightingViewModel.MarkerType.SIGHTING }
        add.setData2("12a")
        assertEquals("12", add.state.value.data2)
        assertEquals(1, add.mapObject.model.isHarvest)
    }

    private fun row(s: LoggedInArea, id: Long) = DraroNorDB(s.app).readableDatabase.use { SightingORM(it).fetchById(id) }

    private fun all(s: LoggedInArea) = DraroNorDB(s.app).readableDatabase.use {
        SightingORM(it).getAllHarvestsFor(s.area) + SightingORM(it).getAllSightingsFor(s.area)
    }

    private fun waitForOne(s: LoggedInArea, test: (com.draronor.core.data.model.mapping.SightingModel) -> Boolean) =
        run { waitFor("stored harvest") { all(s).singleOrNull()?.let(test) == true }; all(s).single() }
}
