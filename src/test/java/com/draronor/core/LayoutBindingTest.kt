/*
 * Checks under Robolectric, with the app theme, that every layout file without a <fragment>
 * inflates: through its generated binding class when one exists, or otherwise through
 * LayoutInflater and its R.layout id. Failures are gathered per layout as name and root cause, so
 * one assertion reports them all. A second test pins how WindUtil rounds degrees to compass points
 * and back.
 */
package com.draronor.core

import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.draronor.core.data.util.WindUtil
import com.draronor.core.databinding.DialogAddLineBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import com.draronor.start.AppTestRunner
import org.robolectric.Robolectric
import java.io.File

@RunWith(AppTestRunner::class)
class LayoutBindingTest {

    @Test
    fun everyLayoutInflatesThroughItsBindingWhereThereIsOne() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme is set before create so theme attributes the layouts use can resolve.
        controller.get().setTheme(R.style.Theme_Draronor)
        val activity = controller.create().get()
        val inflater = LayoutInflater.from(activity)
        val parent = FrameLayout(activity)
        // The project's own layouts (R also holds the libraries' layouts); those that host a <fragment> need their
        // screen's intent and inflate in that screen's test.
        val names = File("src/main/res/layout").listFiles()!!.filter { !it.readText().contains("<fragment") }
            .map { it.name.removeSuffix(".xml") }.sorted()
        val failures = names.mapNotNull { name ->
            val binding = "com.draronor.core.databinding." + name.split('_')
                .joinToString("") { it.replaceFirstChar(Char::uppercase) } + "Binding"
            try {
                val type = try { Class.forName(binding) } catch (e: ClassNotFoundException) { null }
                if (type != null) {
                    // A binding without a one-argument inflate attaches its layout to the given parent.
                    type.methods.filter { it.name == "inflate" }.minBy { it.parameterCount }.let {
                        // inflate is static, hence the null receiver; each call gets its own fresh
                        // parent.
                        if (it.parameterCount == 1) it.invoke(null, inflater) else it.invoke(null, inflater, FrameLayout(activity))
                    }
                } else {
                    inflater.inflate(R.layout::class.java.getField(name).getInt(null), parent, false)
                }
                null
            } catch (e: Throwable) {
                // The innermost cause is kept because reflection and inflation wrap the real error
                // in their own exceptions.
                val cause = generateSequence(e) { it.cause }.last()
                "$name: $cause"
            }
        }
        // Comparing with the empty string makes a failure print every broken layout, one per line.
        assertEquals("", failures.joinToString("\n"))
        val binding = DialogAddLineBinding.inflate(inflater)
        // The binding's name field must be the very view with id name inside its root.
        assertSame(binding.name, binding.root.findViewById(R.id.name))
    }

    @Test
    fun windDegreesRoundToTheNearestCompassPoint() {
        assertEquals("N", WindUtil.degreeToCompass(350.0))
        // 380 wraps past 360 to 20, nearest NNE at 22.5; 350 is 10 from N but 12.5 from NNW at
        // 337.5.
        assertEquals("NNE", WindUtil.degreeToCompass(380.0))
        // Lower-case input is accepted; nnw is point 15 of 0..15, and 15 × 22.5 = 337.5.
        assertEquals(337.5, WindUtil.compassToDegree("nnw"), 0.0)
    }
}
