/*
 * Holds the state and helpers every social test shares. It starts the backend replacement and a
 * connected network, makes and logs in users through the program's own AuthorizationDelegate and
 * workers, and launches and closes activities. Robolectric keeps one JVM across tests while the
 * program keeps process-wide singletons. So start() refreshes companions and composition locals
 * that hold Koin objects, and end() clears the WorkManager and androidx.startup statics, making
 * each test act like a new process. waitFor and settle drive time: each round runs SystemJobs,
 * advances the main looper by 100 ms and sleeps 50 ms of real time for background threads.
 */
package com.draronor.core.social

import android.app.Activity
import android.content.Intent
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.background.greedy.GreedyScheduler
import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.data.util.Installation
import com.draronor.core.repository.HuntAreaRepository
import com.draronor.core.task.UserFriendNewTask
import com.draronor.core.worker.SyncWorker
import com.draronor.core.worker.UserRegisterWorker
import com.google.android.gms.maps.model.LatLng
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowNetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.draronor.core.mvvm.delegate.AuthorizationDelegate
import com.draronor.stubs.backend.BackendServer
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** Users of the backend replacement, logged in as the program logs in (its authenticate worker stores the session). */
object Session {
    const val PASSWORD = "secret-pass1"
    /**
     * Added to each email with nanoTime, so two users made in the same nanosecond still differ.
     */
    private var n = 0

    val app get() = RuntimeEnvironment.getApplication()
    val auth: AuthorizationDelegate get() = GlobalContext.get().get()

    /** Before each test: the backend replacement runs and the device is online. */
    fun start() {
        // Frames at a display's pace (Robolectric's default is one a millisecond).
        org.robolectric.shadows.ShadowChoreographer.setFrameDelay(java.time.Duration.ofMillis(16))
        // Installed first, so a crash during the steps below already goes through it.
        hostGapsOnly()
        freshCompanions()
        BackendServer.start()
        // online() also makes WorkManager run in this process, which the register and sync workers
        // need.
        online()
    }

    /** After each test, as the process ends: WorkManager and androidx.startup are made again by the next application. */
    fun end() {
        // Controllers still open are dropped without being destroyed; the next test starts with an
        // empty list.
        opened.clear()
        for ((type, name) in listOf(WorkManagerImpl::class.java to "sDefaultInstance",
                WorkManagerImpl::class.java to "sDelegatedInstance", androidx.startup.AppInitializer::class.java to "sInstance")) {
            // Nulling these statics makes the next application build new instances instead of
            // reusing this test's.
            type.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
    }

    /**
     * Companions of the program that keep what they took from Koin (`by inject()`) or gathered for the life of the
     * process: a new process starts them empty. Left as they are, the sync worker's companion would go on sending the
     * first test's session (its hunt areas then belong to that test's user).
     */
    private fun freshCompanions() {
        // koin-compose's composition locals keep the Koin of their first read as their default (koinViewModel()).
        fresh(org.koin.compose.LocalKoinScope, GlobalContext.get().scopeRegistry.rootScope)
        // Same for the application local, replaced by the current Koin.
        fresh(org.koin.compose.LocalKoinApplication, GlobalContext.get())
        for (name in listOf("com.draronor.core.worker.SyncWorker", "com.draronor.core.worker.AutoSyncWorker",
                "com.draronor.core.task.UserCurrentCountyTask")) {
            // Only static fields are touched. A HashMap is emptied. An initialized Lazy gets its
            // stored value replaced by this test's Koin instance of the same type. An
            // uninitialized one is left alone, because its first read will come from the current
            // Koin.
            for (field in Class.forName(name).declaredFields) {
                if (!java.lang.reflect.Modifier.isStatic(field.modifiers)) continue
                field.isAccessible = true
                val value = field.get(null)
                if (value is HashMap<*, *>) value.clear()
                if (value !is Lazy<*> || !value.isInitialized()) continue
                val held = value.value!!.javaClass
                // A proxy's class is generated at runtime and is not a Koin key, so the lookup
                // uses the one interface it implements; single() throws if there are several.
                val type = if (java.lang.reflect.Proxy.isProxyClass(held)) held.interfaces.single() else held
                // Written straight into the lazy's backing field, since a Lazy exposes no setter.
                value.javaClass.getDeclaredField("_value").apply { isAccessible = true }
                    .set(value, GlobalContext.get().get<Any>(type.kotlin))
            }
        }
    }

    /** A composition local's default value, computed once a process, is made again from this test's application. */
    private fun fresh(local: Any, value: Any) {
        // The field may be declared on a superclass, so the whole chain is searched; single()
        // throws if it is missing or repeated.
        val holder = generateSequence<Class<*>>(local.javaClass) { it.superclass }.flatMap { it.declaredFields.asSequence() }
            .single { it.name == "defaultValueHolder" }.apply { isAccessible = true }.get(local)
        val lazy = holder.javaClass.declaredFields.single { Lazy::class.java.isAssignableFrom(it.type) }
            .apply { isAccessible = true }.get(holder) as Lazy<*>
        // An uninitialized default is left alone; its first read will use the current application.
        if (lazy.isInitialized()) lazy.javaClass.getDeclaredField("_value").apply { isAccessible = true }.set(lazy, value)
    }

    private val opened = mutableListOf<ActivityController<out Activity>>()

    /** Starts a screen as the system does (created, started, resumed). */
    fun <T : Activity> launch(type: Class<T>, intent: Intent = Intent(app, type)): T =
        Robolectric.buildActivity(type, intent).also { opened.add(it) }.setup().get()

    /** Leaves a screen for good, as the system ends a finished one (its window goes away). */
    fun close(activity: Activity) {
        // Matched by identity, so only the controller that launched this exact activity is ended.
        opened.filter { it.get() === activity }.forEach {
            opened.remove(it)
            it.pause().stop().destroy()
        }
        // Lets destroy-time work, such as requests already under way, keep running before the
        // caller goes on.
        settle(300)
    }

    /** A new account on the replacement, registered through the program's register worker. */
    fun newUser(name: String): String {
        // The name plus nanoTime plus the counter keeps each email unique on a server that lives
        // for the whole JVM.
        val email = "$name.${System.nanoTime()}.${n++}@example.com"
        auth.registerNewAccount(email, PASSWORD)
        // finished() is also true when the work failed or was cancelled, so a failed registration
        // only shows at the next login.
        waitFor { finished(UserRegisterWorker.WORKER_NAME) }
        return email
    }

    /**
     * Robolectric binds Firebase Sessions' service with a null binder; its send then throws and the crash reporter
     * ends the process. That host gap is only printed; anything else goes on to the crash reporter.
     */
    private fun hostGapsOnly() {
        val reporter = Thread.getDefaultUncaughtExceptionHandler()
        // Calling start() again does not wrap the handler a second time.
        if (reporter is HostGaps) return
        Thread.setDefaultUncaughtExceptionHandler(HostGaps(reporter))
    }

    private class HostGaps(val next: Thread.UncaughtExceptionHandler?) : Thread.UncaughtExceptionHandler {
        override fun uncaughtException(t: Thread, e: Throwable) {
            e.printStackTrace(System.out)
            // Printed in every case; passed on only when no stack frame is in the Firebase
            // Sessions package.
            if (e.stackTrace.none { it.className.startsWith("com.google.firebase.sessions.") }) next?.uncaughtException(t, e)
        }
    }

    fun login(email: String) {
        // Waiting for the logout first means the check below cannot be met by the previous
        // session.
        if (auth.isLoggedIn()) auth.logOut()
        waitFor { !auth.isLoggedIn() }
        auth.login(email, PASSWORD)
        // The email must match too, not just any logged-in user.
        waitFor { auth.isLoggedIn() && auth.userEmail == email }
    }

    /** A friend request sent by the program's own task, as the search dialog sends it. */
    fun request(from: String, to: String) {
        // Logs in as the recipient only to read its profile id, then sends as the sender; the
        // sender is left logged in.
        Session.login(to)
        val toProfile = Session.auth.profileId!!.toLong()
        Session.login(from)
        var sent = false
        UserFriendNewTask(Session.app).apply { onPostExecuteCallback = { sent = it; it } }.execute(toProfile)
        Session.waitFor { sent }
    }

    fun finished(work: String) =
        WorkManager.getInstance(app).getWorkInfosForUniqueWork(work).get().firstOrNull()?.state?.isFinished == true

    /** Robolectric leaves the process name unset, so WorkManager's in-process scheduler would run nothing. */
    private fun workInThisProcess() {
        // Returns early once the name is set, so calling this on every waitFor round costs little.
        if (app.applicationInfo.processName == app.packageName) return
        app.applicationInfo.processName = app.packageName
        WorkManagerImpl.getInstance(app).schedulers.filterIsInstance<GreedyScheduler>().forEach {
            // Clearing the scheduler's cached answer lets it be worked out again against the
            // process name just set.
            GreedyScheduler::class.java.getDeclaredField("mInDefaultProcess").apply { isAccessible = true }.set(it, null)
        }
    }

    /** The device's network is connected and validated, as the system tells WorkManager's constraint trackers. */
    fun online() {
        // Internet, validated and Wi-Fi capabilities are set on the active network, and every
        // registered callback is told. This runs each waitFor round so that trackers registered
        // later also see the network.
        workInThisProcess()
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        // activeNetwork must exist; the !! throws otherwise.
        shadowOf(cm).networkCallbacks.forEach { it.onCapabilitiesChanged(cm.activeNetwork!!, caps) }
    }

    /** A hunt area saved as the program saves a new one, synced to the server by its sync worker and made current. */
    fun syncedHuntArea(name: String, at: LatLng = LatLng(44.90, -93.20)): HuntAreaExt {
        val repo: HuntAreaRepository = GlobalContext.get().get()
        // Saved as the program saves a new area, with the current profile, installation id and
        // user id.
        repo.saveNewHuntArea(HuntAreaExt(auth.profileId, Installation.getUUID(app), auth.userId).apply {
            this.name = name
            location = at
        }, auth.userId)
        // single() throws if the logged-in user already has an area with this name.
        val local = repo.loadHuntAreas().single { it.name == name }
        SyncWorker.enqueueWithIds(app, longArrayOf(local.id), true)
        // The sync's unique work is named by the local id, which is what finished() looks up.
        waitFor { finished(local.id.toString()) }
        val synced = repo.loadHuntAreas().single { it.name == name }
        // A synced area must carry its server id; without one the tests that post to it cannot go
        // on.
        check(!synced.remoteID.isNullOrEmpty()) { "hunt area not synced" }
        repo.setCurrentHuntArea(synced)
        return synced
    }

    /**
     * Makes this hunt area of the logged-in user the current one, as picking it does; one the device holds for another
     * user who shares it is first fetched again, as the program's hunt-area sync does.
     */
    fun select(name: String) {
        val repo: HuntAreaRepository = GlobalContext.get().get()
        // Only fetched when missing on the device; the wait then covers an asynchronous fetch.
        if (repo.loadHuntAreas().none { it.name == name }) repo.fetchHuntAreas()
        waitFor { repo.loadHuntAreas().any { it.name == name } }
        repo.setCurrentHuntArea(repo.loadHuntAreas().first { it.name == name })
    }

    fun waitFor(seconds: Int = 20, condition: () -> Boolean) {
        // Default 20 s of real time; the timeout message lists shown texts and served requests,
        // minus tile and promo ones.
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!condition()) {
            online()
            // Checked before each round, so a condition never met ends with the message rather
            // than looping.
            check(System.currentTimeMillis() < end) {
                "timed out; shown: " + Screen.texts() + "; served: " + BackendServer.start().requests().filterNot { it.contains("tile") || it.contains("promo") }
            }
            SystemJobs.run()
            // Advances the looper's own clock, which runs ahead of real time.
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            Thread.sleep(50)
        }
    }

    fun settle(millis: Long = 1500) {
        // Measured in real time: settle(300) runs about six rounds, moving the looper clock about
        // 600 ms.
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            SystemJobs.run()
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            Thread.sleep(50)
        }
    }

    fun texts(view: View): List<String> = when {
        // GONE or INVISIBLE hides the view and all its children.
        view.visibility != View.VISIBLE -> emptyList()
        // The Compose root is measured before reading; the unmerged tree gives each text on its
        // own.
        view is ViewRootForTest -> view.measureAndLayoutForTest().let { semanticTexts(view.semanticsOwner.unmergedRootSemanticsNode) }
        // Blank texts are left out, so empty labels do not show up in timeout messages.
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun semanticTexts(node: SemanticsNode): List<String> = listOfNotNull(
        node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" "),
        node.config.getOrNull(SemanticsProperties.EditableText)?.text,
    ).filter { it.isNotBlank() } + node.children.flatMap { semanticTexts(it) }
}
