/*
 * Returns the fragment's host activity on each call; requireActivity throws if the fragment is
 * unattached.
 */
package com.draronor.core.mvvm.mapping.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

class FragmentActivityOwnerProvider(private val fragment: Fragment) : () -> FragmentActivity {
    override fun invoke(): FragmentActivity {
        return fragment.requireActivity()
    }
}
