/*
 * Starts the application under AppTestRunner and resolves each distinct bean definition in the
 * global Koin registry once. For every definition that throws, it keeps a message with the type
 * and the innermost cause, then asserts that none failed.
 */
package com.draronor.start

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.parametersOf
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The application as the manifest starts it: every definition of its Koin appModule resolves.
 */
@RunWith(AppTestRunner::class)
class AppModuleTest {

    @Test
    fun everyDefinitionOfTheAppModuleResolves() {
        // Called before GlobalContext.get, which needs the Koin that the application starts.
        RuntimeEnvironment.getApplication()
        val koin = GlobalContext.get()
        // Several registry entries can share one definition, so distinct makes each definition
        // resolve only once.
        val definitions = koin.instanceRegistry.instances.values.map { it.beanDefinition }.distinct()
        val failures = definitions.mapNotNull { definition ->
            try {
                // BaseViewModel's one definition parameter, as HuntAreaActivity passes it.
                koin.get<Any>(definition.primaryType, definition.qualifier) { parametersOf(false) }
                null
            } catch (e: Throwable) {
                "${definition.primaryType.qualifiedName}: ${generateSequence(e) { it.cause }.last()}"
            }
        }
        // Runs the main-looper work that the resolved instances posted, before the assertion.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("definitions that don't resolve", emptyList<String>(), failures)
        println("resolved ${definitions.size} definitions")
    }
}
