package com.draronor.core.mvvm.mapping.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Supplies the activity hosting [fragment], used as owner of shared view models.
 */
class RequireActivityProvider(
    private val fragment: Fragment
) : () -> FragmentActivity {

    /**
     * Throws IllegalStateException if the fragment is not attached to an activity at call time.
     */
    override fun invoke(): FragmentActivity {
        return fragment.requireActivity()
    }
}
