package com.draronor.core.fragment.base

import android.view.View

/**
 * Click listener which flips the reservation list drawer view from
 * reservations to stands.
 *
 * @param observer Instance of the Observer for stands which are reservable.
 */
internal class StandsLayoutClickListener(private val observer: ReservationListObserver) : View.OnClickListener {
    override fun onClick(view: View) {
        // Shows the stands view, then sets the drawer back to its default height.
        observer.fragment.flipView(observer.fragment.STANDS_LAYOUT)
        observer.fragment.resizeFilterListBottomSheet(observer.fragment.defaultResDrawerHeight)
    }
}
