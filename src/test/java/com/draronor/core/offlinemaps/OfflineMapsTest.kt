/*
 * Tests offline map regions from start to finish: picking an area on the map in download mode,
 * naming it, downloading its tiles through WorkManager, then serving, refreshing, renaming and
 * deleting it from the list screen. Stored regions are read through the Room DAO taken from Koin,
 * and tiles are checked through OfflineTileProvider on disk. tileX and tileY turn the centre into
 * the tile indexes of a slippy map. The second test shows that a download repeated with overwrite
 * keeps each tile file once.
 */
package com.draronor.core.offlinemaps

import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.draronor.core.R
import com.draronor.core.data.room.dao.OfflineMapsDao
import com.draronor.start.Session
import com.draronor.core.mvvm.mapping.ui.MappingActivity
import com.draronor.core.mvvm.offlinemaps.OfflineMapListActivity
import com.draronor.core.util.mapping.OfflineMapDownloader
import com.draronor.core.util.offline.OfflineTileProvider
import com.draronor.core.util.offline.Tile
import com.draronor.core.worker.OfflineTilesDownloadWorker
import androidx.work.WorkManager
import com.draronor.start.AppTestRunner
import com.draronor.stubs.backend.BackendServer
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.TileProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowPopupMenu

@RunWith(AppTestRunner::class)
class OfflineMapsTest {

    /**
     * Lazy, so the DAO is taken from Koin only after the test runner has started the app.
     */
    private val dao by lazy { KoinJavaComponent.get<OfflineMapsDao>(OfflineMapsDao::class.java) }

    @Test
    fun aRegionOfTheAreaIsDownloadedFromTheMapListedServedRenamedRefreshedAndDeleted() {
        Session.loginWithHuntArea()
        val app = Session.app
        // The list's download button opens the map in download mode.
        val list = Robolectric.buildActivity(OfflineMapListActivity::class.java).setup().get()
        list.findViewById<View>(R.id.downloadButton).performClick()
        val intent = Session.nextStarted()!!
        assertEquals(MappingActivity::class.java.name, intent.component!!.className)
        val mapScreen = Robolectric.buildActivity(MappingActivity::class.java, intent).setup()
        val map = Session.await("the map") { Session.map(mapScreen.get()) }
        Session.settle(2)
        val zoom = map.cameraPosition.zoom.toInt()
        val shown = map.projection.visibleRegion.latLngBounds
        // Baseline for counting the tile requests this download makes.
        val tilesBefore = BackendServer.start().requestCount("/offline/")
        mapScreen.get().findViewById<View>(R.id.bottomBoxDownloadConfirmButton).performClick()
        Session.settle()
        val name = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        // A name is needed before OK is allowed.
        assertFalse(name.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled)
        name.findViewById<EditText>(R.id.editText).setText("Back forty")
        name.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The wait ends only when the single region has a size above zero and every download job
        // has finished, so a partly written region does not pass.
        Session.waitFor(60) { runBlocking { dao.getAll() }.singleOrNull()?.sizeInBytes?.let { it > 0 } == true && downloadsFinished(app) }
        mapScreen.pause().stop().destroy()

        val stored = runBlocking { dao.getAll() }.single()
        assertEquals("Back forty", stored.name)
        // The stored region is the visible area at the moment of confirming, with its zoom taken
        // as the start zoom.
        assertEquals(shown.northeast, stored.northEastPoint)
        assertEquals(zoom, stored.startZoom)
        assertTrue(stored.hasAllTiles)
        assertTrue(BackendServer.start().requestCount("/offline/") > tilesBefore)
        // The offline tile provider serves what was stored.
        val tile = Tile(zoom, tileX(Session.CENTER.longitude, zoom), tileY(Session.CENTER.latitude, zoom))
        assertNotEquals(TileProvider.NO_TILE, OfflineTileProvider(app).getTile(tile.x, tile.y, zoom))
        // Tile 0, 0 at this zoom lies outside the region, so the provider has nothing for it.
        assertEquals(TileProvider.NO_TILE, OfflineTileProvider(app).getTile(0, 0, zoom))

        val activity = Robolectric.buildActivity(OfflineMapListActivity::class.java).setup().get()
        Session.waitFor { Session.views(activity.window.decorView, TextView::class.java).any { it.text == "Back forty" } }
        // The row's download state comes in from the work's last progress: it ends on the map's size.
        Session.waitFor { activity.findViewById<TextView>(R.id.sizeTextView).text == "${stored.sizeInBytes / 1024 / 1024} MB" }

        // Refresh fetches a tile that went missing.
        assertTrue(OfflineTileProvider(app).getFile(tile).delete())
        choose(activity, R.string.action_refresh)
        Session.waitFor { OfflineTileProvider(app).exists(tile) && downloadsFinished(app) }
        assertTrue(OfflineTileProvider(app).exists(tile))

        choose(activity, R.string.action_rename)
        val rename = ShadowAlertDialog.getLatestAlertDialog()
        rename.findViewById<EditText>(R.id.editText).setText("Creek forty  ")
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The trailing spaces typed into the name are dropped in the stored name.
        Session.waitFor { runBlocking { dao.getAll() }.single().name == "Creek forty" }
        assertEquals("Creek forty", runBlocking { dao.getAll() }.single().name)

        choose(activity, R.string.action_delete)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The row goes first; the tiles' files are removed after it.
        Session.waitFor { runBlocking { dao.getAll() }.isEmpty() && OfflineTileProvider(app).getTile(tile.x, tile.y, zoom) == TileProvider.NO_TILE }
        assertEquals(emptyList<Any>(), runBlocking { dao.getAll() })
        assertEquals(TileProvider.NO_TILE, OfflineTileProvider(app).getTile(tile.x, tile.y, zoom))
    }

    private fun downloadsFinished(app: Context) = WorkManager.getInstance(app)
        .getWorkInfosByTag(OfflineTilesDownloadWorker.WORKER_TAG).get().all { it.state.isFinished }

    /** The row's more-options menu, and one of its items. */
    private fun choose(activity: OfflineMapListActivity, title: Int) {
        // Opens the menu of the first matching row. There is one region at this point, so it is
        // the one under test.
        activity.findViewById<View>(R.id.moreOptionsButton).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        // single fails if no item, or more than one, has this title.
        val item = (0 until menu.menu.size()).map { menu.menu.getItem(it) }.single { it.title == activity.getString(title) }
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(item)
        Session.settle()
    }

    /**
     * Longitude maps to the column out of 2^z. At zoom 4, -93.2 gives (86.8 / 360) × 16 ≈ 3.86, so
     * column 3.
     */
    private fun tileX(lng: Double, z: Int) = ((lng + 180) / 360 * (1 shl z)).toInt()
    private fun tileY(lat: Double, z: Int): Int {
        val r = Math.toRadians(lat)
        // Web Mercator row. At zoom 4, latitude 44.9 gives ln(tan + sec) ≈ 0.878, then (1 − 0.878
        // / π) / 2 × 16 ≈ 5.77, so row 5.
        return ((1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2 * (1 shl z)).toInt()
    }

    @Test
    fun anAreaDownloadedAgainWithOverwriteHasEachTileOnceOnDisk() {
        Session.loginWithHuntArea()
        val app = Session.app
        // A square 0.001° on a side at zoom 16, so each run has only a few tiles to fetch.
        val area = LatLngBounds(Session.CENTER, LatLng(Session.CENTER.latitude + 0.001, Session.CENTER.longitude + 0.001))
        fun download(overwrite: Boolean, runs: Int) {
            runBlocking { OfflineMapDownloader(app, dao).download("Creek", area, 16, overwrite) }
            Session.waitFor("download $runs") {
                // Requiring exactly runs jobs keeps the finished jobs of an earlier run from
                // satisfying the wait before the new job is queued.
                WorkManager.getInstance(app).getWorkInfosByTag(OfflineTilesDownloadWorker.WORKER_TAG).get().size == runs && downloadsFinished(app)
            }
        }
        download(false, 1)
        val first = runBlocking { dao.getAll() }.single()
        assertTrue(first.hasAllTiles)
        // Every tile is fetched again and written over its file, not after it.
        download(true, 2)
        // An unchanged size shows the second download overwrote each tile file and added no new
        // bytes.
        assertEquals(first.sizeInBytes, runBlocking { dao.getAll() }.single().sizeInBytes)
    }
}
