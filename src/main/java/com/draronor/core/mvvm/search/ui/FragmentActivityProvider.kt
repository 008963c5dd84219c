/*
 * Returns the fragment's host activity on each call through requireActivity, which throws when the
 * fragment is detached.
 */
package com.draronor.core.mvvm.search.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

class FragmentActivityProvider(
    private val fragment: Fragment,
) : () -> FragmentActivity {
    override fun invoke(): FragmentActivity = fragment.requireActivity()
}
