/*
 * Drives the application from a test the way a user and the device would. online starts the
 * backend replacement and marks the network validated. waitFor is the one loop that advances the
 * main looper, hands queued JobScheduler work to services and polls a condition, and every other
 * wait goes through it. Logins either run the app's own register and login code or post to the
 * backend directly and persist its answer. The screen helpers find Compose semantics nodes in the
 * activity, its dialog or every window to read texts, tap and type, always against the current
 * test's application and Koin.
 */
package com.draronor.start

import android.app.Activity
import android.app.job.JobScheduler
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.core.app.JobIntentService
import androidx.core.os.bundleOf
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.draronor.core.DraronorApplication
import com.draronor.core.data.DraroNorDB
import com.draronor.core.data.model.ext.HuntAreaExt
import com.draronor.core.data.model.mapping.MarkerModel
import com.draronor.core.data.model.mapping.ShapeModel
import com.draronor.core.data.orm.HuntAreaExtORM
import com.draronor.core.data.orm.mapping.MarkerORM
import com.draronor.core.data.util.Installation
import com.draronor.core.mvvm.delegate.AuthorizationDelegate
import com.draronor.core.mvvm.home.HomeViewModel
import com.draronor.core.mvvm.mapping.ui.MappingActivity
import com.draronor.core.repository.HuntAreaRepository
import com.draronor.core.repository.MapItemsRepository
import com.draronor.core.repository.SubscriptionRepository
import com.draronor.core.worker.UserRegisterWorker
import com.draronor.stubs.backend.BackendServer
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.net.HttpCookie
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.TimeUnit

/**
 * What the tests share: the backend replacement and the device's network, an account logged in by the app's own
 * code, a hunt area, waiting for the app's background work, and the user's side of its screens.
 * (The host's part a new process has is set by AppTestRunner.)
 */
object Session {

    /**
     * Read on every use, because each test has its own application.
     */
    val app get() = RuntimeEnvironment.getApplication()

    /**
     * Resolves from the global Koin at the moment of the call, so it follows the current test's
     * Koin.
     */
    inline fun <reified T : Any> koin(): T = GlobalContext.get().get()

    /**
     * nanoTime makes the address different between calls and between tests that share one backend.
     */
    fun newEmail() = "hunter${System.nanoTime()}@example.com"

    /** The backend replacement running and the device's network validated, as WorkManager's network constraint waits for. */
    fun online(): BackendServer {
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        // Besides the state that is read on demand, each registered callback is told, because a
        // listener registered earlier learns of the change only through its callback.
        shadowOf(cm).networkCallbacks.forEach { it.onCapabilitiesChanged(cm.activeNetwork!!, caps) }
        return BackendServer.start()
    }

    /**
     * Idles the main looper (its clock moving on) and runs queued jobs until [done] holds or [seconds] pass, pausing
     * [pauseMillis] between looks; whether it held.
     */
    fun waitFor(seconds: Int = 20, pauseMillis: Long = 20, done: () -> Boolean): Boolean {
        // The deadline is in wall-clock time (20 seconds gives 20,000 ms), while each pass moves
        // the app's clock by only 50 ms, so app time runs no faster than the loop.
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS)
            runQueuedJobs()
            // A condition that throws counts as not yet met, so it may read state that the app is
            // still setting up.
            if (runCatching(done).getOrDefault(false)) return true
            Thread.sleep(pauseMillis)
        }
        // One last look after the deadline, so a condition met during the final pause still
        // counts.
        return runCatching(done).getOrDefault(false)
    }

    /** As waitFor, failing with [what] and the backend's last requests when [done] does not hold in time. */
    fun waitFor(what: String, seconds: Int = 30, pauseMillis: Long = 20, done: () -> Boolean) =
        check(waitFor(seconds, pauseMillis, done)) {
            "Timed out waiting for $what; the backend's last requests:\n  " +
                BackendServer.start().requests().filterNot { "/ws/" in it }.takeLast(10).joinToString("\n  ")
        }

    /**
     * Waits (the network announced again each time) until [get] gives a value other than null or false; the value.
     * It looks less often: the map tests read the database while the app writes it.
     */
    fun <T> await(what: String, seconds: Int = 20, get: () -> T?): T {
        var value: T? = null
        // online runs again on every look, so a callback registered since the last announcement
        // still hears of the network. A false result counts as no value, so a Boolean condition
        // returns only once it is true.
        waitFor(what, seconds, pauseMillis = 100) { online(); value = get()?.takeUnless { it == false }; value != null }
        // Not null here: the overload that takes a name throws on timeout instead of returning.
        return value!!
    }

    /** Lets the main looper run [seconds] of the app's time. */
    fun settle(seconds: Int = 1) = repeat(seconds * 20) {
        // Twenty 50 ms steps per second of app time, each followed by a 20 ms real pause so
        // background threads can progress; for example, 2 seconds is 40 steps.
        shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS)
        runQueuedJobs()
        Thread.sleep(20)
    }

    /** An account made by the app's own register worker, as after a sign-up. */
    fun registered(email: String = newEmail(), password: String = "secret-1"): String {
        koin<AuthorizationDelegate>().registerNewAccount(email, password)
        // The register call enqueues unique work under the worker's name, and the latest run of
        // that work must end SUCCEEDED.
        assertEquals(WorkInfo.State.SUCCEEDED, awaitUniqueWork(UserRegisterWorker.WORKER_NAME).state)
        return email
    }

    /** Registers [email] and logs in through the app's AuthorizationDelegate against the backend replacement. */
    fun logIn(email: String = newEmail(), password: String = "secret-1"): String {
        // The network comes first, so that the register worker's network constraint is met.
        online()
        registered(email, password)
        val auth = koin<AuthorizationDelegate>()
        auth.login(email, password)
        waitFor("login") { auth.isLoggedIn() }
        return email
    }

    /** Saves a new hunt area of the logged-in user as the app's repository does; the stored area. */
    fun newHuntArea(name: String, at: LatLng): HuntAreaExt {
        val auth = koin<AuthorizationDelegate>()
        val repo = koin<HuntAreaRepository>()
        repo.saveNewHuntArea(HuntAreaExt(auth.profileId, Installation.getUUID(app), auth.userId).apply {
            this.name = name
            location = at
        }, auth.userId)
        // single fails if no stored area, or more than one, has this name, so names must differ
        // within a test.
        return repo.loadHuntAreas().single { it.name == name }
    }

    /**
     * A user registered and logged in on the backend replacement, stored as the app stores a login
     * (AuthorizationDelegate.persistLoginData, as UserAuthenticateWorker does with the server's answer),
     * with one hunt area in focus (HuntAreaRepository) unless [at] is null.
     */
    fun loggedInWithHuntArea(email: String, name: String, at: LatLng?, logins: Int = 1): HuntAreaExt? {
        online()
        // Straight HTTP to the backend replacement rather than through the app; for example,
        // logins = 3 makes two authentications before the one whose answer is kept.
        post("api/v2/user/register", "email" to email, "passhash" to "secret-1")
        repeat(logins - 1) { post("api/v2/user/authenticate", "email" to email, "passhash" to "secret-1") }
        val auth = post("api/v2/user/authenticate", "email" to email, "passhash" to "secret-1")
        val body = com.google.gson.JsonParser.parseString(auth.first).asJsonObject
        // The session id comes from the Set-Cookie headers of the last authenticate response;
        // first throws if there is none.
        val session = auth.second.flatMap { HttpCookie.parse(it) }.first { it.name == "sessionid" }.value
        val userId = body["user_id"].asString
        // The stored session expires 3,600,000 ms, one hour, after now.
        koin<AuthorizationDelegate>().persistLoginData(bundleOf(
            "userAuthenticated" to true, "sessionid" to session, "sessionExpires" to System.currentTimeMillis() + 3_600_000,
            "user_email" to email, "user_id" to userId, "csrf" to body["csrftoken"].asString,
            "profile_id" to body["profile_id"].asString, "logged_in_at" to System.currentTimeMillis()
        ))
        if (at == null) return null
        val area = HuntAreaExt("0", "install-1", userId).apply { this.name = name; location = at }
        // Written straight to the database, and the id the insert returns becomes the area's id;
        // use closes the database afterwards.
        DraroNorDB(app).writableDatabase.use { area.id = HuntAreaExtORM(it).extInsert(userId, area) }
        koin<HuntAreaRepository>().setCurrentHuntArea(area)
        // Polled until the repository's current area carries this name.
        waitFor("the hunt area in focus") { koin<HuntAreaRepository>().currentHuntArea().value?.name == name }
        return area
    }

    private fun post(path: String, vararg form: Pair<String, String>): Pair<String, List<String>> {
        val c = URL("https://v3.backend.example/$path").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        c.outputStream.use { out ->
            out.write(form.joinToString("&") { "${it.first}=${URLEncoder.encode(it.second, "UTF-8")}" }.toByteArray())
        }
        // Reading inputStream throws on an error status, so a failed request fails the test. The
        // header map keeps the status line under a null key, hence the null check, and the name
        // match ignores case.
        return c.inputStream.bufferedReader().readText() to c.headerFields.filterKeys { it != null && it.equals("Set-Cookie", true) }.values.flatten()
    }

    /** The final state of the app's unique work of this name. */
    fun awaitUniqueWork(name: String): WorkInfo {
        var info: WorkInfo? = null
        waitFor("work $name") {
            // lastOrNull takes the latest work under this name; the wait goes on until it has
            // finished.
            info = WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get().lastOrNull()
            info?.state?.isFinished == true
        }
        return info!!
    }

    /**
     * Acts as the system's JobScheduler for one of the app's JobIntentServices (Robolectric keeps the
     * queued job but runs none): the queued job is taken and its work handed to onHandleWork.
     */
    fun runJob(service: Class<out JobIntentService>, work: Intent) {
        val scheduler = app.getSystemService(JobScheduler::class.java)
        var id = 0
        waitFor("a job for ${service.simpleName}") {
            // return@waitFor false keeps waiting while no pending job names this service.
            id = scheduler.allPendingJobs.firstOrNull { it.service.className == service.name }?.id ?: return@waitFor false
            true
        }
        handOver(id, service.name, work)
    }

    /** Hands the work QueueingJobScheduler kept to the app's JobIntentServices, as the system's JobScheduler does. */
    private fun runQueuedJobs() {
        while (QueueingJobScheduler.queued.isNotEmpty()) {
            // Taken from the front, in order; a job enqueued while work is being handed over is
            // handled in the same pass.
            val (job, work) = QueueingJobScheduler.queued.removeAt(0)
            handOver(job.id, job.service.className, work.intent)
        }
    }

    private fun handOver(jobId: Int, service: String, work: Intent) {
        // Cancelled first, so the pending list no longer holds the job once its work runs.
        app.getSystemService(JobScheduler::class.java).cancel(jobId)
        // onHandleWork is protected, hence reflection. setupService creates the service through
        // Robolectric, and the work runs on the calling thread.
        JobIntentService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java).apply { isAccessible = true }
            .invoke(Robolectric.setupService(Class.forName(service).asSubclass(JobIntentService::class.java)), work)
    }

    /** Taps the launcher icon and follows the splash screen to the screen it routes to. */
    fun launch(): Activity {
        open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        var next: Intent? = null
        // The splash activity starts the next activity itself, and nextStarted takes it from the
        // recorded starts.
        waitFor("the splash screen to route") { next = nextStarted(); next != null }
        return open(next!!)
    }

    /**
     * setup moves the activity through create, start, resume and visible before it is returned.
     */
    fun open(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent)
            .setup().get()

    /**
     * Consumes one recorded start; a start whose intent has no component reads as none.
     */
    fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity?.takeIf { it.component != null }

    /** All views of a tree that are of this class. */
    fun <T : View> views(root: View, type: Class<T>): List<T> = buildList {
        if (type.isInstance(root)) add(type.cast(root))
        if (root is ViewGroup) for (i in 0 until root.childCount) addAll(views(root.getChildAt(i), type))
    }

    /** Waits until the screen (with its open dialog) shows [text]. */
    fun sees(activity: Activity, text: String) = waitFor("\"$text\" on screen; it shows ${texts(activity)}") {
        // The failure message lists the texts seen when the wait began, because it is built
        // beforehand; the check reads them again on each look.
        text in texts(activity)
    }

    fun texts(activity: Activity): List<String> = roots(activity).flatMap { texts(it) }

    /**
     * Taps the deepest clickable element that shows [label]; one that handles touches itself (no click action)
     * gets a finger's press and release at its centre, a frame apart.
     */
    fun tap(activity: Activity, label: String) {
        sees(activity, label)
        val all = roots(activity).flatMap { nodes(it) }
        // Of the clickable nodes whose subtree holds the label, the one with the fewest texts is
        // the deepest; for example, a button showing only "Save" wins over the card around it that
        // holds "Save" and a title.
        val clickable = all.filter { SemanticsActions.OnClick in it.config && label in texts(it) }.minByOrNull { texts(it).size }
        if (clickable != null) {
            clickable.config[SemanticsActions.OnClick].action!!.invoke()
        } else {
            // last takes the latest node in depth-first order whose own text matches; the centre
            // of its bounds in the window is the touch point.
            val centre = all.last { label in ownTexts(it) }.boundsInWindow.center
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
                // Each event uses the current uptime as both down time and event time, and settle
                // lets a frame pass between the press and the release.
                val now = SystemClock.uptimeMillis()
                activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, centre.x, centre.y, 0))
                settle()
            }
        }
        settle()
    }

    /** Types [text] into the [index]th text field of the screen. */
    fun type(activity: Activity, index: Int, text: String) {
        // Looked up again on each call, because the tree changes as the screen updates.
        fun fields() = roots(activity).flatMap { nodes(it) }.filter { SemanticsActions.SetText in it.config }
        waitFor("text field $index on ${texts(activity)}") { fields().size > index }
        fields()[index].config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        settle()
    }

    /** The semantics roots of the activity's window and of its open dialog. */
    private fun roots(activity: Activity): List<SemanticsNode> {
        // Only the latest dialog counts, and only while it is showing.
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        return (listOf(activity.window.decorView) + listOfNotNull(dialog?.window?.decorView))
            .flatMap { composeRoots(it) }.map { it.semanticsOwner.unmergedRootSemanticsNode }
    }

    private fun composeRoots(view: View, visibleOnly: Boolean = true): List<ViewRootForTest> = when {
        // With visibleOnly, a view that is not visible hides its whole subtree.
        visibleOnly && view.visibility != View.VISIBLE -> emptyList()
        view is ViewRootForTest -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it), visibleOnly) }
        else -> emptyList()
    }

    /**
     * Depth-first: a node first, then the subtree of each child.
     */
    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    private fun texts(node: SemanticsNode): List<String> = nodes(node).flatMap { ownTexts(it) }

    /**
     * Text parts are joined with spaces, and blank texts are dropped.
     */
    private fun ownTexts(node: SemanticsNode): List<String> = listOfNotNull(
        node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" "),
        node.config.getOrNull(SemanticsProperties.EditableText)?.text,
    ).filter { it.isNotBlank() }

    // The map screen.

    val CENTER = LatLng(44.90, -93.20)

    /** Registers and logs in through the app's own workers; saves a focused hunt area with a boundary. */
    fun loginWithHuntArea(): HuntAreaExt {
        logIn()
        // The phone-home the login starts brings the map types.
        await("map types") { runBlocking { koin<MapItemsRepository>().getMapItems() }.isNotEmpty() }
        val repo = koin<HuntAreaRepository>()
        val stored = newHuntArea("North Ridge", CENTER)
        runBlocking {
            repo.saveShape(ShapeModel().apply {
                locationKey = stored.id
                type = "boundary"
                title = "Boundary"
                // The ring closes on its first point and spans 0.02 degrees each way, from 44.89
                // to 44.91 and from -93.21 to -93.19, around CENTER.
                wkt = "POLYGON((-93.21 44.89, -93.21 44.91, -93.19 44.91, -93.19 44.89, -93.21 44.89))"
            }, stored)
        }
        repo.setCurrentHuntArea(stored)
        return stored
    }

    /** Makes the logged-in user Pro on the backend replacement (a test's own call) and waits until the app knows it. */
    fun pro() {
        // setPaid changes the server's state; synchronizeSubscriptions then asks the server, and
        // the wait reads the app's view of it.
        BackendServer.start().setPaid(koin<AuthorizationDelegate>().userEmail!!, 1, true)
        val subscriptions = koin<SubscriptionRepository>()
        subscriptions.synchronizeSubscriptions()
        await("pro unlocked") { subscriptions.subState.proUnlocked }
    }

    /**
     * Only the map opened last is kept, for closeMap to take down.
     */
    private var opened: ActivityController<MappingActivity>? = null

    /** Closes the map opened last (its composition must not outlive the test's Koin). */
    fun closeMap() {
        // Does nothing if no map is open; idle then runs what the teardown posted.
        opened?.pause()?.stop()?.destroy()
        opened = null
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Opens the map as home's map button does. */
    fun openMap(): ActivityController<MappingActivity> {
        val intent = koin<HomeViewModel>().navigateToMapIntent(app, 0)
        val controller = Robolectric.buildActivity(MappingActivity::class.java, intent).setup()
        opened = controller
        // Passes once googleMap is set; after that the map gets two more seconds of app time.
        await("the map") { map(controller.get()) }
        settle(2)
        return controller
    }

    fun map(activity: Activity): GoogleMap? =
        MappingActivity::class.java.getDeclaredField("googleMap").let { it.isAccessible = true; it.get(activity) as GoogleMap? }

    /** Every Compose semantics node in the app's windows (dialogs and popups included). */
    fun nodes(): List<SemanticsNode> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        // WindowManagerGlobal's view list also reaches windows that no activity or dialog exposes,
        // such as popups, and hidden roots are included.
        val views = global.getDeclaredField("mViews").apply { isAccessible = true }
            .get(global.getMethod("getInstance").invoke(null)) as List<*>
        return views.filterIsInstance<View>().flatMap { composeRoots(it, visibleOnly = false) }
            .flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
    }

    /**
     * Text, editable text and content description joined by spaces; an icon with only a
     * description yields just that description.
     */
    fun label(node: SemanticsNode): String = listOfNotNull(
        node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" "),
        node.config.getOrNull(SemanticsProperties.EditableText)?.text,
        node.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString(" "),
    ).joinToString(" ")

    /**
     * The whole label must equal text; containing it is not enough.
     */
    fun node(text: String): SemanticsNode = await("\"$text\" on screen") { nodes().firstOrNull { label(it) == text } }

    /** Taps the element showing this text (the nearest clickable node holding it). */
    fun click(text: String) {
        var node: SemanticsNode? = node(text)
        // Climbs to the nearest ancestor with a click action, because a label often sits inside
        // the clickable element.
        while (node != null && node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent
        checkNotNull(node) { "\"$text\" is not clickable" }.config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }

    /** Types into the index-th text field on screen. */
    fun type(index: Int, value: String) {
        val field = await("text field $index") {
            // The index counts fields across all windows in depth-first order.
            nodes().filter { it.config.getOrNull(SemanticsActions.SetText) != null }.getOrNull(index)
        }
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
        settle()
    }
}

/**
 * The state the jobs of the map-object areas start from, set up as the program does it: a login through the
 * backend replacement, a hunt area saved and focused through HuntAreaRepository, with the map objects given,
 * and synced to the server.
 */
class LoggedInArea(vararg markers: Pair<Int, String>) {
    /**
     * Properties are initialised in order, so the network and the server exist before the login,
     * and the login happens before init saves the area.
     */
    val server: BackendServer = Session.online()
    val app = Session.app as DraronorApplication
    val auth: AuthorizationDelegate = Session.koin()
    val areas: HuntAreaRepository = Session.koin()
    val email = Session.logIn()
    val area: HuntAreaExt

    init {
        val saved = Session.newHuntArea("Creek Bottom", LatLng(44.95, -93.1))
        DraroNorDB(app).writableDatabase.use { db ->
            markers.forEachIndexed { i, (type, name) ->
                MarkerORM(db).save(MarkerModel().apply {
                    localHuntAreaId = saved.id
                    // Markers are placed 0.001 degrees of latitude apart; for example, the third
                    // is at 44.952.
                    location = LatLng(44.95 + i * 0.001, -93.1)
                    this.name = name
                    mType = type
                })
            }
        }
        areas.setCurrentHuntArea(saved)
        areas.syncHuntArea(saved.id, true)
        // A remote id on the focused area shows that the sync's answer has been stored.
        Session.waitFor("sync") { !current().remoteID.isNullOrEmpty() }
        // A sync asked for while this one still runs would be dropped: let it end.
        Session.awaitUniqueWork(saved.id.toString())
        area = current()
        // The synced area, now with its server id, is the current one.
        areas.setCurrentHuntArea(area)
    }

    /** The area's id on the server. */
    val remoteId: Long get() = area.remoteID!!.toLong()

    /**
     * Reads the user's focused area from the database on every call; !! fails when no area is
     * focused.
     */
    fun current(): HuntAreaExt = DraroNorDB(app).readableDatabase.use { HuntAreaExtORM(it).getFocusFor(auth.userId)!! }
}
