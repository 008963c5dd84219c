package com.draronor.core.data

import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.data.model.mapping.MarkerModel
import com.draronor.core.data.orm.HuntAreaExtORM
import com.draronor.core.data.orm.mapping.MarkerORM
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import com.draronor.start.AppTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(AppTestRunner::class)
class HuntAreaStorageTest {

    private val db = DraroNorDB(RuntimeEnvironment.getApplication()).writableDatabase

    @Test
    fun huntAreaWithAMarkerIsStoredAndReadBack() {
        val area = HuntAreaExt("5", "install-1", "7").apply {
            name = "Back 40"
            location = LatLng(44.9, -93.2)
        }
        val id = HuntAreaExtORM(db).extInsert("7", area)
        assertTrue(id > 0)
        MarkerORM(db).save(MarkerModel().apply {
            localHuntAreaId = id
            location = LatLng(44.91, -93.21)
            name = "Ridge stand"
            mType = 1
        })

        val stored = HuntAreaExtORM(db).extGetAllFor("7").single()
        assertEquals("Back 40", stored.name)
        assertEquals(id, stored.id)
        val markers = MarkerORM(db).getAllFor(stored)
        assertEquals(listOf("Ridge stand"), markers.map { it?.name })
        assertEquals(44.91, markers.single()!!.location!!.latitude, 1e-9)
    }

    @Test
    fun anotherUsersAreasAreNotListed() {
        HuntAreaExtORM(db).extInsert("7", HuntAreaExt("5", "install-1", "7").apply { name = "Mine" })
        assertEquals(emptyList<String>(), HuntAreaExtORM(db).extGetAllFor("8").map { it.name })
    }
}
