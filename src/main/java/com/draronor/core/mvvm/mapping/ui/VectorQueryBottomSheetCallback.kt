/*
 * Tears down a vector query bottom sheet once it is hidden or collapsed. The host registers it on
 * its bottom sheet behavior; on teardown it resets the map and removes the fragment and its attach
 * listener, unregisters itself and clears the host's query markers and objects.
 */
package com.draronor.core.mvvm.mapping.ui

import android.view.View
import androidx.fragment.app.FragmentOnAttachListener
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.draronor.core.mvvm.mapping.bottomsheets.parent.VectorQueryBottomSheetFragment

class VectorQueryBottomSheetCallback constructor(
    private val fragment: VectorQueryBottomSheetFragment,
    private val host: HuntMapUIFragment,
    private val fragmentOnAttachListener: FragmentOnAttachListener) : BottomSheetBehavior.BottomSheetCallback() {

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
        // do nothing
    }

    override fun onStateChanged(bottomSheet: View, newState: Int) {
        // Only hidden and collapsed states start the teardown; every other state is ignored.
        when (newState) {
            BottomSheetBehavior.STATE_HIDDEN,
            BottomSheetBehavior.STATE_COLLAPSED -> {
                fragment.listener = null

                // Padding is reset only when the host's map is not null.
                host.mGoogleMap?.setPadding(0, 0, 0, 0)

                // Destroy the fragment instance.
                host.childFragmentManager
                    .beginTransaction().remove(fragment).commitAllowingStateLoss()

                host.childFragmentManager.removeFragmentOnAttachListener(fragmentOnAttachListener)
                // Because it unregisters itself, a later hide or collapse will not run this
                // teardown again unless a new callback is added.
                host.bottomSheetBehavior?.removeBottomSheetCallback(this)

                host.removeVectorQueryCurrentMarker()
                host.removeSearchMarkers()
                host.clearVectorQueryObjects()
            }
        }
    }
}
