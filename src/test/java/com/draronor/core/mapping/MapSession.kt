package com.draronor.core.mapping

import android.app.Activity
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.background.greedy.GreedyScheduler
import org.robolectric.shadows.ShadowNetworkCapabilities
import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.data.model.mapping.ShapeModel
import com.draronor.core.data.util.Installation
import com.draronor.core.mvvm.NetworkResourceCallback
import com.draronor.core.mvvm.Resource
import com.draronor.core.mvvm.delegate.AuthorizationDelegate
import com.draronor.core.mvvm.home.HomeViewModel
import com.draronor.core.mvvm.mapping.ui.MappingActivity
import com.draronor.core.repository.HuntAreaRepository
import com.draronor.stubs.backend.BackendServer
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.runBlocking
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.util.concurrent.TimeUnit

/** The state the map opens on: an account logged in through the backend and a current hunt area with a boundary. */
object MapSession {
    const val EMAIL = "mapper@example.com"
    val CENTER = LatLng(44.90, -93.20)

    val app get() = RuntimeEnvironment.getApplication()
    inline fun <reified T : Any> koin(): T = GlobalContext.get().get()

    fun idle(seconds: Long = 1) {
        repeat(seconds.toInt() * 5) {
            shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
    }

    /** Polls (idling the main looper) until the condition holds. */
    fun <T> await(what: String, seconds: Int = 20, get: () -> T?): T {
        repeat(seconds * 10) {
            online()
            get()?.takeUnless { it == false }?.let { return it }
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            Thread.sleep(50)
        }
        throw AssertionError("Timed out waiting for $what")
    }

    /**
     * Robolectric leaves the application's process name unset (a device gives it the package name), so WorkManager's
     * in-process scheduler takes this for a secondary process and runs nothing: give it the name and let it check again.
     */
    fun workInThisProcess() {
        app.applicationInfo.processName = app.packageName
        WorkManagerImpl.getInstance(app).schedulers.filterIsInstance<GreedyScheduler>().forEach {
            GreedyScheduler::class.java.getDeclaredField("mInDefaultProcess").apply { isAccessible = true }.set(it, null)
        }
    }

    /** The device's network is connected and validated, as the system tells WorkManager's constraint trackers. */
    fun online() {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        shadowOf(cm).networkCallbacks.forEach { it.onCapabilitiesChanged(cm.activeNetwork!!, caps) }
    }

    /** Registers and logs in through the app's own workers; saves a focused hunt area with a boundary. */
    fun loginWithHuntArea(): HuntAreaExt {
        BackendServer.start()
        workInThisProcess()
        online()
        val auth = koin<AuthorizationDelegate>()
        var registered: Resource<Void?>? = null
        auth.register(EMAIL, "secret-pass", object : NetworkResourceCallback<Void?> {
            override fun onResult(resource: Resource<Void?>) { registered = resource }
        })
        await("registration") { registered }
        auth.login(EMAIL, "secret-pass")
        await("login") { auth.isLoggedIn() }
        val repo = koin<HuntAreaRepository>()
        val area = HuntAreaExt(auth.profileId, Installation.getUUID(app), auth.userId).apply {
            name = "North Ridge"
            location = CENTER
        }
        repo.saveNewHuntArea(area, auth.userId)
        val stored = repo.loadHuntAreas().single()
        runBlocking {
            repo.saveShape(ShapeModel().apply {
                locationKey = stored.id
                type = "boundary"
                title = "Boundary"
                wkt = "POLYGON((-93.21 44.89, -93.21 44.91, -93.19 44.91, -93.19 44.89, -93.21 44.89))"
            }, stored)
        }
        repo.setCurrentHuntArea(stored)
        return stored
    }

    /** Opens the map as home's map button does. */
    fun openMap(): ActivityController<MappingActivity> {
        val intent = koin<HomeViewModel>().navigateToMapIntent(app, 0)
        val controller = Robolectric.buildActivity(MappingActivity::class.java, intent).setup()
        await("the map") { map(controller.get()) }
        idle(2)
        return controller
    }

    fun map(activity: Activity): GoogleMap? =
        MappingActivity::class.java.getDeclaredField("googleMap").let { it.isAccessible = true; it.get(activity) as GoogleMap? }
}
