/*
 * Finds what the user sees across every window, not just one activity: activity, dialog and popup
 * roots all come from the platform's WindowManagerGlobal. views, texts and shows walk classic
 * views. nodes, click and type walk Compose semantics, measuring each Compose root first so new
 * content exists. Only shown views count. click and type settle after acting, so callers can check
 * the result right away.
 */
package com.draronor.core.social

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString

/** What a user sees and touches on the screens: every window's views and Compose semantics. */
object Screen {

    /** The root views of all windows (activities, dialogs, popups), as the window manager holds them. */
    @Suppress("UNCHECKED_CAST")
    fun windows(): List<View> {
        // getInstance is static, hence invoke(null).
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        val views = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>
        // Copied while holding the list's own monitor, so callers walk a snapshot rather than the
        // live list.
        return synchronized(views) { views.toList() }
    }

    /**
     * Session.texts skips anything not visible, so hidden windows add nothing.
     */
    fun texts(): List<String> = windows().flatMap { Session.texts(it) }

    /**
     * A substring match: shows("Note 2") is true when only "Note 25." is on screen.
     */
    fun shows(text: String) = texts().any { it.contains(text) }

    /**
     * Stops at a Compose root without looking inside it, since its content is read through
     * semantics.
     */
    private fun composeRoots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Pre-order: each node comes before its children.
     */
    private fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }

    /**
     * Merged nodes (as a user sees a button with its label) of every Compose window, measured first: Compose lays out
     * changed content when it draws, which Robolectric's windows never do, so a lazy list would show no new rows.
     */
    fun nodes(): List<SemanticsNode> =
        windows().flatMap { composeRoots(it) }.onEach { it.measureAndLayoutForTest() }.flatMap { all(it.semanticsOwner.rootSemanticsNode) }

    /**
     * Joins text and editable text with a space; a node with neither gives "", which any click("")
     * would match.
     */
    private fun SemanticsNode.label() = listOfNotNull(
        config.getOrNull(SemanticsProperties.Text)?.joinToString(" "),
        config.getOrNull(SemanticsProperties.EditableText)?.text,
    ).joinToString(" ")

    /** Taps the (enabled) Compose element whose label contains the text. */
    fun click(text: String) {
        // The last match in pre-order wins, so a nested element or a later one is chosen over an
        // earlier parent. Disabled elements and those without a click action are skipped. The
        // error lists every shown text to show what was there instead.
        val node = nodes().lastOrNull { it.label().contains(text) && it.config.getOrNull(SemanticsActions.OnClick) != null &&
            SemanticsProperties.Disabled !in it.config }
            ?: throw AssertionError("Nothing to tap with '$text' among ${texts()}")
        // The click runs the element's own handler directly, without a touch event.
        node.config[SemanticsActions.OnClick].action!!.invoke()
        // settle(300) gives the click's effects time to run on the main looper and in the jobs.
        Session.settle(300)
    }

    /** Types into the (only) Compose text field shown. */
    fun type(text: String) {
        // If several fields are shown, the first in window and tree order receives the text.
        val node = nodes().first { it.config.getOrNull(SemanticsActions.SetText) != null }
        node.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        Session.settle(300)
    }

    /** The views of all windows that are of this class. */
    fun <T : View> views(type: Class<T>, root: View? = null): List<T> =
        (root?.let { listOf(it) } ?: windows()).flatMap { viewsIn(it, type) }

    /**
     * Hidden views are left out, and so are their children, which report not shown either.
     */
    private fun <T : View> viewsIn(view: View, type: Class<T>): List<T> =
        (if (type.isInstance(view) && view.isShown) listOf(type.cast(view)) else emptyList()) +
            (if (view is ViewGroup) (0 until view.childCount).flatMap { viewsIn(view.getChildAt(it), type) } else emptyList())
}
