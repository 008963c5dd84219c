package com.draronor.core.mapping

import com.draronor.start.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AppTestRunner::class)
class MapViewTest {

    @Test
    fun mapOpensOnTheCurrentHuntAreaWithItsBoundary() {
        MapSession.loginWithHuntArea()
        val map = MapSession.map(MapSession.openMap().get())!!
        println("polygons=" + map.polygonsOnMap.map { it.points } + " markers=" + map.markersOnMap.size + " tiles=" + map.tileOverlaysOnMap.size + " camera=" + map.cameraPosition)
        assertEquals(1, map.polygonsOnMap.size)
    }
}
