package com.draronor.core.logs

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import com.draronor.core.DraronorApplication
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.data.model.mapping.MarkerModel
import com.draronor.core.data.orm.HuntAreaExtORM
import com.draronor.core.data.orm.mapping.MarkerORM
import com.draronor.core.data.util.Installation
import com.draronor.core.mvvm.delegate.AuthorizationDelegate
import com.draronor.core.repository.HuntAreaRepository
import com.draronor.stubs.backend.BackendServer
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertTrue
import org.koin.core.context.GlobalContext
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.util.concurrent.TimeUnit

/**
 * The state the jobs of this area start from, set up as the program does it: a login through the
 * backend replacement (AuthorizationDelegate.login and its worker), a hunt area saved and focused
 * through HuntAreaRepository, with the map objects given, and synced to the server.
 */
class LoggedInArea(vararg markers: Pair<Int, String>) {
    val server: BackendServer = BackendServer.start()
    val app = RuntimeEnvironment.getApplication() as DraronorApplication
    val auth: AuthorizationDelegate = koin()
    val areas: HuntAreaRepository = koin()
    /**
     * One account for all tests of a run: workers read the session through statics (SyncWorker's
     * companion) that keep the first test's Koin, as one process keeps one; with the same account
     * that session stays valid for each test's login.
     */
    val email = "hunter@example.com"
    val area: HuntAreaExt

    init {
        online()
        auth.login(email, googleToken = "token-of-$email")
        waitFor("login") { auth.isLoggedIn() }
        val newArea = HuntAreaExt(auth.profileId, Installation.getUUID(app), auth.userId).apply {
            name = "Creek Bottom"
            location = LatLng(44.95, -93.1)
        }
        areas.saveNewHuntArea(newArea, auth.userId)
        val saved = DraroNorDB(app).writableDatabase.use { db ->
            val saved = HuntAreaExtORM(db).extGetAllFor(auth.userId).single { it.name == "Creek Bottom" }
            markers.forEachIndexed { i, (type, name) ->
                MarkerORM(db).save(MarkerModel().apply {
                    localHuntAreaId = saved.id
                    location = LatLng(44.95 + i * 0.001, -93.1)
                    this.name = name
                    mType = type
                })
            }
            saved
        }
        areas.setCurrentHuntArea(saved)
        areas.syncHuntArea(saved.id, true)
        waitFor("sync") { !current().remoteID.isNullOrEmpty() }
        area = current()
        // The synced area, now with its server id, is the current one.
        areas.setCurrentHuntArea(area)
    }

    /** The area's id on the server. */
    val remoteId: Long get() = area.remoteID!!.toLong()

    fun current(): HuntAreaExt = DraroNorDB(app).readableDatabase.use { HuntAreaExtORM(it).getFocusFor(auth.userId)!! }

    companion object {
        /** The device's network is up and validated, as WorkManager's network constraint needs. */
        fun online() {
            val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
            val caps = ShadowNetworkCapabilities.newInstance()
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        }

        inline fun <reified T : Any> koin(): T = GlobalContext.get().get()

        /** Lets the main looper and the background threads run until the condition holds. */
        fun waitFor(what: String, seconds: Long = 20, condition: () -> Boolean) {
            val end = System.currentTimeMillis() + seconds * 1000
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
                if (runCatching(condition).getOrDefault(false)) return
                Thread.sleep(50)
            }
            assertTrue("timed out waiting for $what; requests:\n" + BackendServer.start().requests().filterNot { "/ws/" in it }.takeLast(15).joinToString("\n"),
                runCatching(condition).getOrDefault(false))
        }
    }
}
