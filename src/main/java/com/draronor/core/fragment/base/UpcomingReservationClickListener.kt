package com.draronor.core.fragment.base

import com.draronor.core.adapter.ReservationListAdapter
import com.draronor.core.data.room.entity.ReservationWithStandMarkerData

/**
 * Listener class holding the on click listener for each individual
 * reservation object in the upcoming reservation list.
 *
 * @param observer Instance of the Observer for stands which are reservable.
 */
class UpcomingReservationClickListener(private val observer: ReservationListObserver)
    : ReservationListAdapter.OnItemClickListener {
    override fun onItemClick(reservation: ReservationWithStandMarkerData) {
        // Moves the camera to the reservation first, then switches the drawer from the list to
        // that reservation's detail view.
        observer.fragment.moveCameraAndZoom(reservation.latLong)
        observer.fragment.reservationListToDetailView(reservation)
    }
}
