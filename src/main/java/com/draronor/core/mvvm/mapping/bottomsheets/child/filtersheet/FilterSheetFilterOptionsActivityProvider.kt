/*
 * Returns the fragment's host activity each time it is called, so lookups of the activity can
 * wait.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.filtersheet

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

class FilterSheetFilterOptionsActivityProvider(
    private val fragment : Fragment
) : Function0<FragmentActivity> {

    override fun invoke() : FragmentActivity {
        // This throws IllegalStateException if the fragment is not attached.
        return fragment.requireActivity()
    }
}
