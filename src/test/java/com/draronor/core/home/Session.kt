package com.draronor.core.home

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.core.app.JobIntentService
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.background.greedy.GreedyScheduler
import com.draronor.core.mvvm.delegate.AuthorizationDelegate
import com.draronor.core.repository.HSPreferencesRepository
import com.draronor.core.worker.AutoSyncWorker
import com.draronor.core.worker.SyncWorker
import com.draronor.stubs.backend.BackendServer
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.util.concurrent.TimeUnit

/** What the tests of home, sync and push share: the session the app's own login makes, and waiting. */
object Session {

    val app get() = RuntimeEnvironment.getApplication()

    inline fun <reified T : Any> koin(): T = GlobalContext.get().get()

    /** Idles the main looper (its clock moving on) until [done] holds; fails after about [seconds]. */
    fun waitFor(what: String, seconds: Int = 30, done: () -> Boolean) {
        repeat(seconds * 20) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS)
            if (done()) return
            Thread.sleep(30)
        }
        val lastRequests = BackendServer.start().requests().takeLast(8).joinToString("\n  ")
        throw IllegalStateException("Timed out waiting for $what; the backend's last requests:\n  $lastRequests")
    }

    /** Lets the main looper run a second of the app's time. */
    fun settle() = repeat(20) {
        shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS)
        Thread.sleep(20)
    }

    /** Registers [email] and logs in through the app's AuthorizationDelegate against the backend replacement. */
    fun logIn(email: String = newEmail(), password: String = "secret-1"): String {
        online()
        val auth = koin<AuthorizationDelegate>()
        auth.registerNewAccount(email, password)
        awaitUniqueWork("Register Account Worker")
        auth.login(email, password)
        waitFor("login") { auth.isLoggedIn() }
        return email
    }

    fun newEmail() = "hunter${System.nanoTime()}@example.com"

    /**
     * The backend replacement running, the device's network validated (WorkManager's network
     * constraint waits for it), and the static state a new process would start without.
     */
    fun online(): BackendServer {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        shadowOf(cm).networkCallbacks.forEach { it.onCapabilitiesChanged(cm.activeNetwork!!, caps) }
        workManagerOfThisApp()
        forgetStaticLookups()
        return BackendServer.start()
    }

    fun awaitUniqueWork(name: String): WorkInfo {
        var info: WorkInfo? = null
        waitFor("work $name") {
            info = WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get().firstOrNull()
            info?.state?.isFinished == true
        }
        return info!!
    }

    /**
     * WorkManager as a new process has it: androidx.startup initialises it once per JVM, so a later
     * test's application would get the first test's WorkManager (its context, database and work).
     * Robolectric also leaves the process name unset, which WorkManager's in-process scheduler takes
     * for a secondary process that runs nothing; a device names the main process after the package.
     */
    private fun workManagerOfThisApp() {
        app.applicationInfo.processName = app.packageName
        if (WorkManagerImpl.getInstance(app).applicationContext !== app) {
            for (field in listOf("sDelegatedInstance", "sDefaultInstance")) {
                WorkManagerImpl::class.java.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
            }
            WorkManager.initialize(app, Configuration.Builder().build())
        }
        WorkManagerImpl.getInstance(app).schedulers.filterIsInstance<GreedyScheduler>().forEach {
            GreedyScheduler::class.java.getDeclaredField("mInDefaultProcess").apply { isAccessible = true }.set(it, null)
        }
    }

    /**
     * Static state a new process starts without: the sync workers' companions keep the AuthorizationDelegate
     * (and preferences) the first test's Koin gave them, and JobIntentService keeps the first application's
     * JobScheduler for each service.
     */
    private fun forgetStaticLookups() {
        val lookups = listOf(
            Triple(SyncWorker::class.java, "authorizationDelegate", AuthorizationDelegate::class),
            Triple(AutoSyncWorker::class.java, "authorizationDelegate", AuthorizationDelegate::class),
            Triple(AutoSyncWorker::class.java, "prefsRepository", HSPreferencesRepository::class),
        )
        val uninitialized = Class.forName("kotlin.UNINITIALIZED_VALUE").getField("INSTANCE").get(null)
        for ((owner, property, type) in lookups) {
            val lazy = owner.getDeclaredField("$property\$delegate").apply { isAccessible = true }.get(null)
            lazy.javaClass.getDeclaredField("initializer").apply { isAccessible = true }
                .set(lazy, { GlobalContext.get().get<Any>(type) })
            lazy.javaClass.getDeclaredField("_value").apply { isAccessible = true }.set(lazy, uninitialized)
        }
        (JobIntentService::class.java.getDeclaredField("sClassWorkEnqueuer").apply { isAccessible = true }
            .get(null) as MutableMap<*, *>).clear()
    }

    /**
     * Acts as the system's JobScheduler for one of the app's JobIntentServices (Robolectric keeps the
     * queued job but runs none): the queued job is taken and its work handed to onHandleWork.
     */
    fun runJob(service: Class<out JobIntentService>, work: Intent) {
        val scheduler = app.getSystemService(JobScheduler::class.java)
        var found: JobInfo? = null
        waitFor("a job for ${service.simpleName}") {
            found = scheduler.allPendingJobs.firstOrNull { it.service.className == service.name }
            found != null
        }
        val job = found!!
        scheduler.cancel(job.id)
        JobIntentService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java)
            .apply { isAccessible = true }.invoke(Robolectric.setupService(service), work)
    }
}
