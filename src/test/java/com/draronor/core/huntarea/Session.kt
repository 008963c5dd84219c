package com.draronor.core.huntarea

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.background.greedy.GreedyScheduler
import com.draronor.core.mvvm.delegate.AuthorizationDelegate
import com.draronor.core.worker.SyncWorker
import com.draronor.core.worker.UserRegisterWorker
import com.draronor.stubs.backend.BackendServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.koin.core.context.GlobalContext
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.util.concurrent.TimeUnit

/** Test side of the hunt-area tests: logs in as the program does and waits for its background work. */
object Session {

    /** Registers and logs in through the program's AuthorizationDelegate against the backend replacement. */
    fun logIn(email: String = "hunter${System.nanoTime()}@example.com"): Context {
        BackendServer.start()
        val app = RuntimeEnvironment.getApplication()
        workInThisProcess(app)
        networkUp(app)
        val auth = GlobalContext.get().get<AuthorizationDelegate>()
        auth.registerNewAccount(email, "secret1")
        assertEquals(WorkInfo.State.SUCCEEDED, finished(app, UserRegisterWorker.WORKER_NAME))
        auth.login(email, "secret1")
        waitFor { auth.isLoggedIn() }
        assertTrue(auth.isLoggedIn())
        return app
    }

    /**
     * The sync worker as a new process has it: SyncWorker's companion keeps the first test's
     * AuthorizationDelegate in a static across tests (AppTestRunner makes WorkManager anew for each
     * test's application). Robolectric also leaves
     * the process name unset, which WorkManager's in-process scheduler takes for a secondary process
     * (it then runs nothing); a device names the main process after the package.
     */
    fun workInThisProcess(app: Context) {
        app.applicationInfo.processName = app.packageName
        WorkManagerImpl.getInstance(app).schedulers.filterIsInstance<GreedyScheduler>().forEach {
            GreedyScheduler::class.java.getDeclaredField("mInDefaultProcess").apply { isAccessible = true }.set(it, null)
        }
        val lazy = SyncWorker::class.java.getDeclaredField("authorizationDelegate\$delegate").apply { isAccessible = true }.get(null)
        lazy.javaClass.getDeclaredField("initializer").apply { isAccessible = true }
            .set(lazy, { GlobalContext.get().get<AuthorizationDelegate>() })
        lazy.javaClass.getDeclaredField("_value").apply { isAccessible = true }
            .set(lazy, Class.forName("kotlin.UNINITIALIZED_VALUE").getField("INSTANCE").get(null))
    }

    /** The device's network validated, as WorkManager's network constraint waits for. */
    fun networkUp(context: Context) {
        val cm = context.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        shadowOf(cm).networkCallbacks.forEach { it.onCapabilitiesChanged(cm.activeNetwork!!, caps) }
    }

    /** The final state of the named unique work, idling the main looper while it runs. */
    fun finished(context: Context, name: String): WorkInfo.State? {
        var state: WorkInfo.State? = null
        waitFor {
            state = WorkManager.getInstance(context).getWorkInfosForUniqueWork(name).get().firstOrNull()?.state
            state?.isFinished == true
        }
        return state
    }

    fun waitFor(seconds: Int = 20, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            if (done()) return
            Thread.sleep(50)
        }
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** All views of a tree that are of this class. */
    fun <T : View> views(root: View, type: Class<T>): List<T> = buildList {
        if (type.isInstance(root)) add(type.cast(root))
        if (root is ViewGroup) for (i in 0 until root.childCount) addAll(views(root.getChildAt(i), type))
    }
}
