/*
 * Walks the app under Robolectric from its launcher intent through the chain of activities it
 * starts, printing each screen's visible text and saving a PNG of it. run() builds each activity
 * from the current intent and advances the paused main looper one second at a time. It stops early
 * once the activity starts another explicit activity or finishes, and then hands the screen to
 * show(). texts() and semanticTexts() gather text depth-first from both classic views and Compose
 * semantics. The chain ends when nothing new is started or after MAX_SCREENS screens.
 */
package com.draronor.start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.draronor.stubs.backend.BackendServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The host's part of the README's start command (not a test: surefire runs it only when named with -Dtest).
 * It creates the application from the manifest, starts the launcher activity, lets each screen the program
 * starts run in turn, and shows what each shows: its text on the terminal and a screenshot in target/screens.
 */
@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartProgram {

    @Test
    fun run() {
        BackendServer.start()
        val app = RuntimeEnvironment.getApplication()
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var screen = 0
        while (intent != null && screen < MAX_SCREENS) {
            // The component is never null here: the launch intent is explicit, and later intents
            // pass the component filter below.
            val activityClass = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            // setup() drives the activity through create, start, resume and visible.
            val activity = Robolectric.buildActivity(activityClass, intent).setup().get()
            // Cleared so the loop ends if nothing is started while settling.
            intent = null
            for (second in 0 until SETTLE_SECONDS) {
                // Runs up to one simulated second of queued main-thread work; the real sleep lets
                // background threads post their results.
                shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
                Thread.sleep(100)
                // nextStartedActivity removes the intent it returns, so an implicit intent is
                // dropped and polling continues.
                intent = shadowOf(activity).nextStartedActivity?.takeIf { it.component != null }
                if (intent != null || activity.isFinishing) break
            }
            show(++screen, activity)
        }
    }

    private fun show(screen: Int, activity: Activity) {
        val root = activity.window.decorView
        println("=== screen $screen: ${activity.javaClass.name}")
        texts(root).forEach { println("  $it") }
        // An unlaid-out decor view has zero size, and createBitmap rejects that, so no screenshot
        // is taken.
        if (root.width > 0 && root.height > 0) {
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            // For example, screen 2 of an activity class Home is saved as screen-2-Home.png.
            val file = File(OUT, "screen-$screen-${activity.javaClass.simpleName}.png")
            file.parentFile.mkdirs()
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("  screenshot: ${file.absolutePath}")
        }
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        // This case must come before the ViewGroup case, which would otherwise catch the Compose
        // host.
        view is ViewRootForTest -> semanticTexts(view.semanticsOwner.unmergedRootSemanticsNode)
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun semanticTexts(node: SemanticsNode): List<String> {
        // A Text entry may hold several strings, joined with spaces; blank results are dropped.
        val own = listOfNotNull(
            node.config.getOrNull(SemanticsProperties.Text)?.joinToString(" "),
            node.config.getOrNull(SemanticsProperties.EditableText)?.text,
        ).filter { it.isNotBlank() }
        return own + node.children.flatMap { semanticTexts(it) }
    }

    private companion object {
        const val MAX_SCREENS = 6
        const val SETTLE_SECONDS = 10
        /**
         * The start.screens system property overrides the folder; a relative path resolves against
         * the working directory.
         */
        val OUT = File(System.getProperty("start.screens", "target/screens"))
    }
}
