/*
 * Exposes a fixed fragment as a no-argument function returning that same instance.
 */
package com.draronor.core.mvvm.mapping.ui

import androidx.fragment.app.Fragment

class FragmentProvider(
    private val fragment: Fragment,
    ) : () -> Fragment {

    override fun invoke(): Fragment {
        return fragment
    }
}
