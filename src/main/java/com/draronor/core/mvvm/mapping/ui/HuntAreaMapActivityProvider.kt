/*
 * Each call returns the fragment's current host activity, throwing IllegalStateException if the
 * fragment is not attached.
 */
package com.draronor.core.mvvm.mapping.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

class HuntAreaMapActivityProvider(private val fragment: Fragment) : () -> FragmentActivity {
    override fun invoke(): FragmentActivity =
        fragment.requireActivity()
}
