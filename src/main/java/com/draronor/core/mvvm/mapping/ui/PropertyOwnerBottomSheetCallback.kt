/*
 * Tears down a property-owner bottom sheet when its behavior reports it collapsed or hidden. It
 * detaches the sheet's listener, zeroes map padding, removes the fragment and unregisters the
 * attach listener and this callback. It then also clears the host's vector query objects and
 * search markers.
 */
package com.draronor.core.mvvm.mapping.ui

import android.view.View
import androidx.fragment.app.FragmentOnAttachListener
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.draronor.core.mvvm.mapping.bottomsheets.parent.PropertyOwnerBottomSheetFragment

internal class PropertyOwnerBottomSheetCallback(
    private val bottomSheetFragment: PropertyOwnerBottomSheetFragment,
    private val hostFragment: HuntMapUIFragment,
    private val attachListener: FragmentOnAttachListener
) : BottomSheetBehavior.BottomSheetCallback() {

    override fun onStateChanged(bottomSheet: View, newState: Int) {
        when (newState) {
            // Other states, such as expanded or dragging, leave everything in place.
            BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.STATE_HIDDEN -> {
                bottomSheetFragment.listener = null

                // Clear map padding when the sheet is closed.
                hostFragment.mGoogleMap?.setPadding(0,0,0,0)

                hostFragment.childFragmentManager.beginTransaction()
                    .remove(bottomSheetFragment)
                    .commitAllowingStateLoss()

                hostFragment.childFragmentManager
                    .removeFragmentOnAttachListener(attachListener)

                hostFragment.bottomSheetBehavior?.removeBottomSheetCallback(this)
                // This cleanup goes beyond the filter and reserve callbacks, so query results and
                // search markers shown for this sheet go away with it.
                hostFragment.clearVectorQueryObjects()
                hostFragment.removeSearchMarkers()
            }
        }
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) {

    }
}
