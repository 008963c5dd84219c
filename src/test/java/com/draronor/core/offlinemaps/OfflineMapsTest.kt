package com.draronor.core.offlinemaps

import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.draronor.core.R
import com.draronor.core.data.room.dao.OfflineMapsDao
import com.draronor.start.Session
import com.draronor.core.mvvm.mapping.MappingViewModel
import com.draronor.core.mvvm.offlinemaps.OfflineMapListActivity
import com.draronor.core.util.offline.OfflineTileProvider
import com.draronor.core.util.offline.Tile
import com.draronor.core.worker.OfflineTilesDownloadWorker
import androidx.work.WorkManager
import com.draronor.start.AppTestRunner
import com.draronor.stubs.backend.BackendServer
import com.google.android.gms.maps.model.TileProvider
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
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

    private val dao by lazy { KoinJavaComponent.get<OfflineMapsDao>(OfflineMapsDao::class.java) }

    @Test
    fun aDownloadedRegionIsStoredListedServedAndDeleted() {
        Session.logIn()
        val app = Session.app
        val viewModel = KoinJavaComponent.get<MappingViewModel>(MappingViewModel::class.java)
        val bounds = LatLngBounds(LatLng(44.90, -93.21), LatLng(44.91, -93.20))
        val tilesBefore = BackendServer.start().requestCount("/offline/")
        viewModel.downloadOfflineMap(app, "Back forty", false, bounds, 14)
        Session.waitFor(60) { runBlocking { dao.getAll() }.singleOrNull()?.sizeInBytes?.let { it > 0 } == true && downloadsFinished(app) }

        val map = runBlocking { dao.getAll() }.single()
        assertEquals("Back forty", map.name)
        assertTrue(map.hasAllTiles)
        assertTrue(BackendServer.start().requestCount("/offline/") > tilesBefore)
        // The offline tile provider serves what was stored.
        assertNotEquals(TileProvider.NO_TILE, OfflineTileProvider(app).getTile(tileX(-93.205, 14), tileY(44.905, 14), 14))
        assertEquals(TileProvider.NO_TILE, OfflineTileProvider(app).getTile(0, 0, 14))

        val activity = Robolectric.buildActivity(OfflineMapListActivity::class.java).setup().get()
        Session.waitFor { Session.views(activity.window.decorView, TextView::class.java).any { it.text == "Back forty" } }
        val texts = Session.views(activity.window.decorView, TextView::class.java).map { it.text.toString() }
        assertTrue(texts.toString(), "Back forty" in texts)
        assertEquals("${map.sizeInBytes / 1024 / 1024} MB", activity.findViewById<TextView>(R.id.sizeTextView).text)

        // Refresh fetches a tile that went missing.
        val tile = Tile(14, tileX(-93.205, 14), tileY(44.905, 14))
        assertTrue(OfflineTileProvider(app).getFile(tile).delete())
        choose(activity, R.string.action_refresh)
        Session.waitFor { OfflineTileProvider(app).exists(tile) && downloadsFinished(app) }
        assertTrue(OfflineTileProvider(app).exists(tile))

        choose(activity, R.string.action_rename)
        val rename = ShadowAlertDialog.getLatestAlertDialog()
        rename.findViewById<EditText>(R.id.editText).setText("Creek forty  ")
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Session.waitFor { runBlocking { dao.getAll() }.single().name == "Creek forty" }
        assertEquals("Creek forty", runBlocking { dao.getAll() }.single().name)

        choose(activity, R.string.action_delete)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Session.waitFor { runBlocking { dao.getAll() }.isEmpty() }
        assertEquals(emptyList<Any>(), runBlocking { dao.getAll() })
        assertEquals(TileProvider.NO_TILE, OfflineTileProvider(app).getTile(tile.x, tile.y, 14))
    }

    private fun downloadsFinished(app: Context) = WorkManager.getInstance(app)
        .getWorkInfosByTag(OfflineTilesDownloadWorker.WORKER_TAG).get().all { it.state.isFinished }

    /** The row's more-options menu, and one of its items. */
    private fun choose(activity: OfflineMapListActivity, title: Int) {
        activity.findViewById<View>(R.id.moreOptionsButton).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu()
        val item = (0 until menu.menu.size()).map { menu.menu.getItem(it) }.single { it.title == activity.getString(title) }
        shadowOf(menu).onMenuItemClickListener.onMenuItemClick(item)
        Session.settle()
    }

    private fun tileX(lng: Double, z: Int) = ((lng + 180) / 360 * (1 shl z)).toInt()
    private fun tileY(lat: Double, z: Int): Int {
        val r = Math.toRadians(lat)
        return ((1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2 * (1 shl z)).toInt()
    }
}
