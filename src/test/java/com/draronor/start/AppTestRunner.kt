package com.draronor.start

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox
import java.lang.reflect.Method

/**
 * Robolectric's runner, with the manifest's content providers installed before the application's onCreate,
 * as a device does (Firebase initialises itself from its provider), a fresh device key store (AndroidKeyStore),
 * and the application's Koin, androidx.startup and WorkManager let go after each test, as a new process would
 * start them again.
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
        environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType)
            .invoke(environment, true)
        AndroidKeyStore.install()
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }

    override fun afterTest(method: FrameworkMethod, bootstrappedMethod: Method) {
        val loader = bootstrappedMethod.declaringClass.classLoader
        endApplicationWork(loader)
        val koin = loader.loadClass("org.koin.core.context.GlobalContext")
        koin.getMethod("stopKoin").invoke(koin.getField("INSTANCE").get(null))
        // androidx.startup and WorkManager keep one instance per process: the next test's application
        // initialises its own from the manifest's provider, as a new process does.
        loader.loadClass("androidx.startup.AppInitializer").getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
        val workManager = loader.loadClass("androidx.work.impl.WorkManagerImpl")
        for (field in listOf("sDelegatedInstance", "sDefaultInstance")) {
            workManager.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
        super.afterTest(method, bootstrappedMethod)
    }

    /**
     * The application's own coroutines (its startup work) end with its process: cancelled and waited for (a few
     * seconds at most) before Koin goes, so none of them finds Koin stopped.
     */
    private fun endApplicationWork(loader: ClassLoader) {
        val app = loader.loadClass("org.robolectric.RuntimeEnvironment").getMethod("getApplication").invoke(null)
        val scopeField = app.javaClass.declaredFields.firstOrNull { it.name == "applicationScope" } ?: return
        val scope = scopeField.apply { isAccessible = true }.get(app)
        val context = loader.loadClass("kotlinx.coroutines.CoroutineScope").getMethod("getCoroutineContext").invoke(scope)
        val jobKt = loader.loadClass("kotlinx.coroutines.JobKt")
        val coroutineContext = loader.loadClass("kotlin.coroutines.CoroutineContext")
        val job = jobKt.getMethod("getJob", coroutineContext).invoke(null, context)
        val jobClass = loader.loadClass("kotlinx.coroutines.Job")
        jobKt.getMethod("cancelChildren", jobClass).invoke(null, job)
        val children = jobClass.getMethod("getChildren")
        val iterator = loader.loadClass("kotlin.sequences.Sequence").getMethod("iterator")
        val hasNext = Iterator::class.java.getMethod("hasNext")
        val end = System.currentTimeMillis() + 5000
        while (hasNext.invoke(iterator.invoke(children.invoke(job))) == true && System.currentTimeMillis() < end) {
            Thread.sleep(20)
        }
    }
}
