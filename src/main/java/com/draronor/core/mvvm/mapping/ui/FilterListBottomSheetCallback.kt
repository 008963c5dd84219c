/*
 * Tears down a filter-list bottom sheet once its behavior reports it collapsed or hidden. It
 * clears the sheet fragment's listener, resets map padding and removes the fragment from the
 * host's child fragment manager. It then unregisters both the attach listener and this callback,
 * so a later sheet starts from a clean host.
 */
package com.draronor.core.mvvm.mapping.ui

import android.view.View
import androidx.fragment.app.FragmentOnAttachListener
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.draronor.core.mvvm.mapping.bottomsheets.parent.FilterListBottomSheetFragment

internal class FilterListBottomSheetCallback(
    private val bottomSheetFragment: FilterListBottomSheetFragment,
    private val hostFragment: HuntMapUIFragment,
    private val attachListener: FragmentOnAttachListener
) : BottomSheetBehavior.BottomSheetCallback() {

    override fun onStateChanged(bottomSheet: View, newState: Int) {
        when (newState) {
            // Only collapsed and hidden trigger teardown; dragging, settling and expanded fall
            // through and do nothing.
            BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.STATE_HIDDEN -> {
                bottomSheetFragment.listener = null

                // Clear map padding when the sheet is closed.
                hostFragment.mGoogleMap?.setPadding(0,0,0,0)

                hostFragment.childFragmentManager.beginTransaction()
                    .remove(bottomSheetFragment)
                    .commitAllowingStateLoss()

                hostFragment.childFragmentManager
                    .removeFragmentOnAttachListener(attachListener)

                // Removing itself stops further state changes of the host's shared behavior from
                // reaching this finished sheet.
                hostFragment.bottomSheetBehavior?.removeBottomSheetCallback(this)
            }
        }
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) {

    }

}
