/*
 * Wraps one fragment as a function with no arguments that returns that same fragment on every
 * call.
 */
package com.draronor.core.mvvm.mapping.bottomsheets.child.filtersheet

import androidx.fragment.app.Fragment

class FilterSheetFilterOptionsFragmentProvider(
    private val fragment : Fragment
) : Function0<Fragment> {

    override fun invoke() : Fragment {
        return fragment
    }
}
