/*
 * Returns the fragment it was built with, unchanged, on every call.
 */
package com.draronor.core.mvvm.mapping.ui

import androidx.fragment.app.Fragment

class FragmentOwnerProvider(
    private val fragment: Fragment,
) : () -> Fragment {
    override fun invoke(): Fragment {
        return fragment
    }
}
