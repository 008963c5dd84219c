/*
 * Shows one tutorial page by inflating a shared frame and placing the layout named by layoutId
 * inside it. The caller sets layoutId before the fragment is shown, and the fragment keeps it
 * across recreation through the saved-instance bundle.
 */
package com.draronor.core.mvvm.tutorial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.draronor.core.R

class TutorialFragment : Fragment() {
    /**
     * Falls back to tutorial_empty when no id was set.
     */
    var layoutId = R.layout.tutorial_empty

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads back the value saved below. A recreated fragment is built through the default
        // constructor and would otherwise show the empty page.
        savedInstanceState?.let { layoutId = it.getInt("layoutId", layoutId) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("layoutId", layoutId)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val layout = inflater.inflate(R.layout.fragment_tutorial, container, false)

        // Set up the inflated layout
        inflater.inflate(layoutId, layout.findViewById<View>(R.id.fragmentTutorialContent) as ViewGroup, true)

        return layout
    }
}
