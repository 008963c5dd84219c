package com.draronor.core.mapping

import android.app.Activity
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.CompositionLocal
import androidx.compose.runtime.LazyValueHolder
import androidx.compose.ui.platform.ViewRootForTest
import org.koin.compose.LocalKoinApplication
import org.koin.compose.LocalKoinScope
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.work.Configuration
import android.content.Context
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
import com.draronor.core.repository.MapItemsRepository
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
    /** Each test's own account (the backend replacement keeps its state for the whole run). */
    var email = ""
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
            Thread.sleep(100)
        }
        throw AssertionError("Timed out waiting for $what")
    }

    /**
     * Robolectric leaves the application's process name unset (a device gives it the package name), so WorkManager's
     * in-process scheduler takes this for a secondary process and runs nothing: give it the name and let it check again.
     * androidx.startup made WorkManager once per JVM, for the first test's application: this one gets its own.
     */
    fun workInThisProcess() {
        app.applicationInfo.processName = app.packageName
        if (WorkManagerImpl.getInstance(app).applicationContext !== app) {
            // Swapped in one step: the application's own threads ask for WorkManager meanwhile.
            val create = Class.forName("androidx.work.impl.WorkManagerImplExtKt")
                .getMethod("createWorkManager", Context::class.java, Configuration::class.java)
            WorkManagerImpl.setDelegate(create.invoke(null, app, Configuration.Builder().build()) as WorkManagerImpl)
        }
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
        val crash = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { t, e -> e.printStackTrace(System.out); crash?.uncaughtException(t, e) }
        workInThisProcess()
        online()
        val auth = koin<AuthorizationDelegate>()
        email = "mapper-${System.nanoTime()}@example.com"
        var registered: Resource<Void?>? = null
        auth.register(email, "secret-pass", object : NetworkResourceCallback<Void?> {
            override fun onResult(resource: Resource<Void?>) { registered = resource }
        })
        await("registration") { registered }
        auth.login(email, "secret-pass")
        await("login") { auth.isLoggedIn() }
        // The phone-home the login starts brings the map types.
        await("map types") { runBlocking { koin<MapItemsRepository>().getMapItems() }.isNotEmpty() }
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

    private var opened: ActivityController<MappingActivity>? = null

    /** Closes the map opened last (its composition must not outlive the test's Koin). */
    fun closeMap() {
        opened?.pause()?.stop()?.destroy()
        opened = null
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * koin-compose's composition locals keep the Koin of the first composition that read them (their default is a
     * lazy value, computed once per JVM): give them this test's Koin, as a new process would have.
     */
    private fun koinInCompose() {
        val holder = CompositionLocal::class.java.getDeclaredField("defaultValueHolder").apply { isAccessible = true }
        holder.set(LocalKoinApplication, LazyValueHolder { GlobalContext.get() })
        holder.set(LocalKoinScope, LazyValueHolder { GlobalContext.get().scopeRegistry.rootScope })
    }

    /** Opens the map as home's map button does. */
    fun openMap(): ActivityController<MappingActivity> {
        koinInCompose()
        val intent = koin<HomeViewModel>().navigateToMapIntent(app, 0)
        val controller = Robolectric.buildActivity(MappingActivity::class.java, intent).setup()
        opened = controller
        await("the map") { map(controller.get()) }
        idle(2)
        return controller
    }

    /** Every Compose semantics node in the app's windows (dialogs and popups included). */
    fun nodes(): List<SemanticsNode> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val views = global.getDeclaredField("mViews").apply { isAccessible = true }
            .get(global.getMethod("getInstance").invoke(null)) as List<*>
        return views.filterIsInstance<View>().flatMap { composeRoots(it) }
            .flatMap { flatten(it.semanticsOwner.unmergedRootSemanticsNode) }
    }

    private fun composeRoots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun flatten(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { flatten(it) }

    fun label(node: SemanticsNode): String = listOfNotNull(
        node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" "),
        node.config.getOrNull(SemanticsProperties.EditableText)?.text,
        node.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" "),
    ).joinToString(" ")

    fun node(text: String): SemanticsNode = await("\"$text\" on screen") { nodes().firstOrNull { label(it) == text } }

    /** Taps the element showing this text (the nearest clickable node holding it). */
    fun click(text: String) {
        var node: SemanticsNode? = node(text)
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        checkNotNull(node) { "\"$text\" is not clickable" }.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    /** Types into the index-th text field on screen. */
    fun type(index: Int, value: String) {
        val field = await("text field $index") {
            nodes().filter { it.config.getOrNull(SemanticsActions.SetText) != null }.getOrNull(index)
        }
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        idle()
    }

    fun map(activity: Activity): GoogleMap? =
        MappingActivity::class.java.getDeclaredField("googleMap").let { it.isAccessible = true; it.get(activity) as GoogleMap? }
}
