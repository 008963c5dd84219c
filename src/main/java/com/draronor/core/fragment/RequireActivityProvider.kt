/*
 * Returns the fragment's host activity on demand; requireActivity throws IllegalStateException if
 * the fragment is not attached when invoked.
 */
package com.draronor.core.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

internal class RequireActivityProvider(
    private val fragment: Fragment
) : Function0<FragmentActivity> {
    override fun invoke(): FragmentActivity = fragment.requireActivity()
}
