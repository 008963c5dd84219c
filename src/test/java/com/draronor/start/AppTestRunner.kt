package com.draronor.start

import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox
import java.lang.reflect.Method

/**
 * Robolectric's runner, with the manifest's content providers installed before the application's onCreate,
 * as a device does (Firebase initialises itself from its provider), and the application's Koin stopped after
 * each test, as a new process would start it again.
 */
class AppTestRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {

    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        val environment = (sandbox as AndroidSandbox).testEnvironment
        environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType)
            .invoke(environment, true)
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }

    override fun afterTest(method: FrameworkMethod, bootstrappedMethod: Method) {
        val koin = bootstrappedMethod.declaringClass.classLoader.loadClass("org.koin.core.context.GlobalContext")
        koin.getMethod("stopKoin").invoke(koin.getField("INSTANCE").get(null))
        // WorkManager and androidx.startup keep their instances (bound to this test's application and
        // database) in statics; a new process would make them again from the manifest's provider.
        val loader = bootstrappedMethod.declaringClass.classLoader
        for ((type, name) in listOf("androidx.work.impl.WorkManagerImpl" to "sDefaultInstance",
                "androidx.work.impl.WorkManagerImpl" to "sDelegatedInstance", "androidx.startup.AppInitializer" to "sInstance")) {
            loader.loadClass(type).getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
        super.afterTest(method, bootstrappedMethod)
    }
}
