package com.draronor.core.onboarding

import android.app.Activity
import android.app.job.JobScheduler
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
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
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.background.greedy.GreedyScheduler
import com.draronor.core.mvvm.delegate.AuthorizationDelegate
import com.draronor.core.worker.UserRegisterWorker
import com.draronor.stubs.backend.BackendServer
import org.junit.Assert.assertEquals
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.util.concurrent.TimeUnit

/** The user's side of the account tests: the device, its screens (read and touched through Compose semantics) and waiting. */
object Device {

    val app get() = RuntimeEnvironment.getApplication()

    fun newEmail() = "hunter${System.nanoTime()}@example.com"

    /** The backend replacement running and the device's network validated, as WorkManager's constraint waits for. */
    fun online(): BackendServer {
        val backend = BackendServer.start()
        workInThisProcess()
        QueueingJobScheduler.queued.clear()
        // Animations off, as on a test device: the spinners' endless animations would keep the looper busy.
        Settings.Global.putFloat(app.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        shadowOf(cm).networkCallbacks.forEach { it.onCapabilitiesChanged(cm.activeNetwork!!, caps) }
        return backend
    }

    /** An account made by the app's own register worker, as after a sign-up. */
    fun registered(email: String = newEmail()): String {
        GlobalContext.get().get<AuthorizationDelegate>().registerNewAccount(email, "secret-1")
        assertEquals(WorkInfo.State.SUCCEEDED, finished(UserRegisterWorker.WORKER_NAME).state)
        return email
    }

    /** A registered account logged in by the app's AuthorizationDelegate. */
    fun loggedIn(): String {
        val email = registered()
        val auth = GlobalContext.get().get<AuthorizationDelegate>()
        auth.login(email, "secret-1")
        waitFor("login") { auth.isLoggedIn() }
        return email
    }

    /** Taps the launcher icon and follows the splash screen to the screen it routes to. */
    fun launch(): Activity {
        open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        var next: Intent? = null
        waitFor("the splash screen to route") { next = nextStarted(); next != null }
        return open(next!!)
    }

    fun open(intent: Intent): Activity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent)
            .setup().get()

    fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity?.takeIf { it.component != null }

    /**
     * Robolectric leaves the process name unset (a device gives the main process the package name), which
     * WorkManager's in-process scheduler takes for a secondary process that runs nothing: name it and let it check again.
     */
    private fun workInThisProcess() {
        app.applicationInfo.processName = app.packageName
        WorkManagerImpl.getInstance(app).schedulers.filterIsInstance<GreedyScheduler>().forEach {
            GreedyScheduler::class.java.getDeclaredField("mInDefaultProcess").apply { isAccessible = true }.set(it, null)
        }
    }

    /** Hands the work queued for the app's JobIntentServices to them, as the system's JobScheduler does. */
    private fun runQueuedJobs() {
        while (QueueingJobScheduler.queued.isNotEmpty()) {
            val (job, work) = QueueingJobScheduler.queued.removeAt(0)
            app.getSystemService(JobScheduler::class.java).cancel(job.id)
            val service = Robolectric.setupService(Class.forName(job.service.className).asSubclass(JobIntentService::class.java))
            JobIntentService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java)
                .apply { isAccessible = true }.invoke(service, work.intent)
        }
    }

    /** Idles the main looper (frames, LiveData, navigation) and runs queued jobs until [done] holds; fails after [seconds]. */
    fun waitFor(what: String, seconds: Int = 30, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS)
            runQueuedJobs()
            if (done()) return
            check(System.currentTimeMillis() < end) { "Timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    fun settle() = repeat(10) {
        shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS)
        runQueuedJobs()
    }

    /** Waits until the screen (with its open dialog) shows [text]. */
    fun sees(activity: Activity, text: String) = waitFor("\"$text\" on screen; it shows ${texts(activity)}") {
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
        val clickable = all.filter { SemanticsActions.OnClick in it.config && label in texts(it) }.minByOrNull { texts(it).size }
        if (clickable != null) {
            clickable.config[SemanticsActions.OnClick].action!!.invoke()
        } else {
            val centre = all.last { label in ownTexts(it) }.boundsInWindow.center
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
                val now = SystemClock.uptimeMillis()
                activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, centre.x, centre.y, 0))
                settle()
            }
        }
        settle()
    }

    /** Types [text] into the [index]th text field of the screen. */
    fun type(activity: Activity, index: Int, text: String) {
        fun fields() = roots(activity).flatMap { nodes(it) }.filter { SemanticsActions.SetText in it.config }
        waitFor("text field $index on ${texts(activity)}") { fields().size > index }
        fields()[index].config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        settle()
    }

    /** The final state of the app's unique work of this name. */
    fun finished(name: String): WorkInfo {
        var info: WorkInfo? = null
        waitFor("work $name") {
            info = WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get().lastOrNull()
            info?.state?.isFinished == true
        }
        return info!!
    }

    /** The semantics roots of the activity's window and of its open dialog. */
    private fun roots(activity: Activity): List<SemanticsNode> {
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        return (listOf(activity.window.decorView) + listOfNotNull(dialog?.window?.decorView))
            .flatMap { composeRoots(it) }.map { it.semanticsOwner.unmergedRootSemanticsNode }
    }

    private fun composeRoots(view: View): List<ViewRootForTest> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is ViewRootForTest -> listOf(view)
        view is ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    private fun texts(node: SemanticsNode): List<String> = nodes(node).flatMap { ownTexts(it) }

    private fun ownTexts(node: SemanticsNode): List<String> = listOfNotNull(
        node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" "),
        node.config.getOrNull(SemanticsProperties.EditableText)?.text,
    ).filter { it.isNotBlank() }
}
