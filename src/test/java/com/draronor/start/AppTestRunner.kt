/*
 * Runs each test in a Robolectric sandbox that is prepared like a freshly started process.
 * beforeTest puts an uncaught-exception handler in place, turns on content-provider installation
 * and resets AndroidKeyStore. It then lets Robolectric create the application and afterwards calls
 * NewProcess.begin through the test's class loader. afterTest cancels the application's
 * coroutines, stops Koin and clears the per-process singletons before Robolectric's own teardown;
 * it works by reflection because the test's classes come from the sandbox's loader and not the
 * runner's. NewProcess clears statics that an earlier test in the same JVM left pointing to its
 * application or Koin.
 */
package com.draronor.start

import android.provider.Settings
import androidx.compose.runtime.CompositionLocal
import androidx.compose.runtime.LazyValueHolder
import androidx.core.app.JobIntentService
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.background.greedy.GreedyScheduler
import com.draronor.core.mvvm.mapping.bottomsheets.child.propertyowner.PropertyOwnerSheetDetailFragment
import com.draronor.core.service.foreground.HSLocationShareService
import com.draronor.core.task.UserCurrentCountyTask
import com.draronor.core.worker.AutoSyncWorker
import com.draronor.core.worker.SyncWorker
import org.junit.runners.model.FrameworkMethod
import org.koin.compose.LocalKoinApplication
import org.koin.compose.LocalKoinScope
import org.koin.core.context.GlobalContext
import org.robolectric.RuntimeEnvironment
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox
import java.lang.reflect.Method
import java.lang.reflect.Modifier

/**
 * Robolectric's runner, with the manifest's content providers installed before the application's onCreate,
 * as a device does (Firebase initialises itself from its provider), a fresh device key store (AndroidKeyStore),
 * and the application's Koin, androidx.startup and WorkManager let go after each test, as a new process would
 * start them again; what else a new process has is set by NewProcess before each test.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {

    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        // Crashlytics' handler ends the process on an uncaught exception of a background thread when no
        // handler came before it; in the test JVM that would end the whole run, so one is there first
        // and prints the exception instead.
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler { t, e -> System.err.println("Uncaught in $t"); e.printStackTrace() }
        }
        val environment = (sandbox as AndroidSandbox).testEnvironment
        // The setter is called by name, and it must be set before super.beforeTest creates the
        // application.
        environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType)
            .invoke(environment, true)
        // Reset before the application starts, so no key from an earlier test is present when the
        // app first opens the key store.
        AndroidKeyStore.install()
        super.beforeTest(sandbox, method, bootstrappedMethod)
        // Loaded through the test class's own loader, so begin changes the statics that the test's
        // application sees; it runs after super.beforeTest has created that application.
        bootstrappedMethod.declaringClass.classLoader.loadClass(NewProcess::class.java.name).getMethod("begin").invoke(null)
    }

    override fun afterTest(method: FrameworkMethod, bootstrappedMethod: Method) {
        val loader = bootstrappedMethod.declaringClass.classLoader
        // Must come before stopKoin: see endApplicationWork.
        endApplicationWork(loader)
        val koin = loader.loadClass("org.koin.core.context.GlobalContext")
        // GlobalContext is a Kotlin object, so its INSTANCE field is the receiver for stopKoin.
        koin.getMethod("stopKoin").invoke(koin.getField("INSTANCE").get(null))
        // androidx.startup and WorkManager keep one instance per process: the next test's application
        // initialises its own from the manifest's provider, as a new process does.
        loader.loadClass("androidx.startup.AppInitializer").getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        val workManager = loader.loadClass("androidx.work.impl.WorkManagerImpl")
        for (field in listOf("sDelegatedInstance", "sDefaultInstance")) {
            // Both static instances are cleared, so that WorkManager builds a new one for the next
            // test's application.
            workManager.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
        // LocalBroadcastManager keeps the first application's context and receivers.
        loader.loadClass("androidx.localbroadcastmanager.content.LocalBroadcastManager").getDeclaredField("mInstance")
            .apply { isAccessible = true }.set(null, null)
        // Robolectric's teardown comes last, after the statics have let go of this application.
        super.afterTest(method, bootstrappedMethod)
    }

    /**
     * The application's own coroutines (its startup work) end with its process: cancelled and waited for (a few
     * seconds at most) before Koin goes, so none of them finds Koin stopped.
     */
    private fun endApplicationWork(loader: ClassLoader) {
        // Uses the sandbox's RuntimeEnvironment, so this is the application the test ran against.
        val app = loader.loadClass("org.robolectric.RuntimeEnvironment").getMethod("getApplication").invoke(null)
        // An application with no applicationScope field has no work to end.
        val scopeField = app.javaClass.declaredFields.firstOrNull { it.name == "applicationScope" } ?: return
        val scope = scopeField.apply { isAccessible = true }.get(app)
        val context = loader.loadClass("kotlinx.coroutines.CoroutineScope").getMethod("getCoroutineContext").invoke(scope)
        // Job extension functions sit in the JobKt file class and are static, taking the receiver
        // as their first argument, so invoke passes null as the instance.
        val jobKt = loader.loadClass("kotlinx.coroutines.JobKt")
        val coroutineContext = loader.loadClass("kotlin.coroutines.CoroutineContext")
        val job = jobKt.getMethod("getJob", coroutineContext).invoke(null, context)
        val jobClass = loader.loadClass("kotlinx.coroutines.Job")
        // Only the children are cancelled, so the scope's own job stays active.
        jobKt.getMethod("cancelChildren", jobClass).invoke(null, job)
        val children = jobClass.getMethod("getChildren")
        val iterator = loader.loadClass("kotlin.sequences.Sequence").getMethod("iterator")
        val hasNext = Iterator::class.java.getMethod("hasNext")
        // Polls every 20 ms for at most 5,000 ms; each pass builds a new children sequence and
        // iterator, so completed children drop out, and a child that ignores cancellation only
        // delays the return until the deadline.
        val end = System.currentTimeMillis() + 5000
        while (hasNext.invoke(iterator.invoke(children.invoke(job))) == true && System.currentTimeMillis() < end) {
            Thread.sleep(20)
        }
    }
}

/**
 * What each test's application has as a new process would, set in the test's sandbox after the application's
 * onCreate: static state kept from an earlier test in the same JVM is let go.
 */
object NewProcess {

    @JvmStatic
    fun begin() {
        val app = RuntimeEnvironment.getApplication()
        // Robolectric leaves the process name unset (a device names the main process after the package), which
        // WorkManager's in-process scheduler takes for a secondary process that runs nothing: name it, let it check again.
        app.applicationInfo.processName = app.packageName
        WorkManagerImpl.getInstance()?.schedulers?.filterIsInstance<GreedyScheduler>()?.forEach {
            GreedyScheduler::class.java.getDeclaredField("mInDefaultProcess").apply { isAccessible = true }.set(it, null)
        }
        // Animations off, as on a test device: endless animations (spinners) would keep the main looper busy.
        Settings.Global.putFloat(app.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        // Koin `by inject()` lazies held in statics (companions, objects) keep the first test's Koin instances.
        val uninitialized = Class.forName("kotlin.UNINITIALIZED_VALUE").getField("INSTANCE").get(null)
        for (owner in listOf(SyncWorker::class.java, AutoSyncWorker::class.java, UserCurrentCountyTask::class.java,
                PropertyOwnerSheetDetailFragment::class.java)) {
            // A delegated property keeps its Lazy in a field named after the property with a
            // $delegate suffix; only the static ones are reset.
            for (field in owner.declaredFields.filter { Modifier.isStatic(it.modifiers) && it.name.endsWith("\$delegate") }) {
                // For example, a field repo$delegate gives the getter getRepo, and that getter's
                // return type is the type Koin is asked for.
                val getter = "get" + field.name.removeSuffix("\$delegate").replaceFirstChar(Char::uppercaseChar)
                // The getter may sit in the owner or in one of its nested classes, such as a
                // companion; a field with no matching getter is skipped.
                val type = (listOf(owner) + owner.declaredClasses).flatMap { it.declaredMethods.toList() }
                    .firstOrNull { it.name == getter && it.parameterCount == 0 }?.returnType ?: continue
                val lazy = field.apply { isAccessible = true }.get(null)
                // The new initializer asks the global Koin at the time of reading, so the next
                // read resolves from this test's Koin.
                lazy.javaClass.getDeclaredField("initializer").apply { isAccessible = true }
                    .set(lazy, { GlobalContext.get().get<Any>(type.kotlin) })
                lazy.javaClass.getDeclaredField("_value").apply { isAccessible = true }.set(lazy, uninitialized)
            }
        }
        // Work queued during an earlier test belongs to that test's application.
        QueueingJobScheduler.queued.clear()
        // No location-sharing service runs yet (the locator shows its "on" button).
        HSLocationShareService.IS_SERVICE_RUNNING = false
        // JobIntentService keeps the first application's JobScheduler for each service.
        (JobIntentService::class.java.getDeclaredField("sClassWorkEnqueuer").apply { isAccessible = true }
            .get(null) as MutableMap<*, *>).clear()
        // koin-compose's composition locals keep the Koin of the first composition that read them.
        val holder = CompositionLocal::class.java.getDeclaredField("defaultValueHolder").apply { isAccessible = true }
        // Each default becomes a lazy holder that reads the global Koin when it is first read in
        // this test.
        holder.set(LocalKoinApplication, LazyValueHolder { GlobalContext.get() })
        holder.set(LocalKoinScope, LazyValueHolder { GlobalContext.get().scopeRegistry.rootScope })
    }
}
