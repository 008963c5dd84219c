/*
 * Turns each emission of stands with their reservations into the reservations panel. It splits
 * reservations into the current profile's and everyone else's by reserver id, pairs them with
 * stand marker data through the fragment, and toggles headings, lists and the empty notice. It
 * then feeds sorted lists to the two adapters. Tapping a listed reservation opens a confirmation
 * dialog that deletes it, reloads the stands-with-reservations source and redraws every reservable
 * stand marker. All work reads and writes fragment state through requireView, so it only runs
 * safely while the fragment has a view.
 */
package com.draronor.core.fragment.base

import com.draronor.core.mvvm.mapping.ui.HuntMapUIFragment
import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import com.draronor.core.R
import com.draronor.core.adapter.MyReservationsListAdapter
import com.draronor.core.adapter.OthersReservationListAdapter
import com.draronor.core.data.model.mapping.MarkerModel
import com.draronor.core.data.room.entity.ReservationWithStandMarkerData
import com.draronor.core.data.room.entity.StandReservationEntity
import com.draronor.core.data.room.entity.StandsWithReservations
import timber.log.Timber

internal class MyReservationsObserver(private val fragment: HuntMapUIFragment) : Observer<List<StandsWithReservations>> {
    override fun onChanged(list: List<StandsWithReservations>?) {
        // A null emission leaves the panel exactly as it was.
        if (list == null) return

        val myReservations = mutableListOf<StandReservationEntity>()
        val othersReservations = mutableListOf<StandReservationEntity>()
        val myReservationsList = mutableListOf<ReservationWithStandMarkerData>()
        val othersReservationsList = mutableListOf<ReservationWithStandMarkerData>()

        // Stands without reservations add nothing, and each reservation lands in exactly one of
        // the two lists.
        list.forEach { reservations ->
            if (reservations.reservations.isNotEmpty()) {
                reservations.reservations.forEach { reservation ->
                    if (reservation.reserverId.toString() == fragment.pProfileID)
                        myReservations.add(reservation)
                    else
                        othersReservations.add(reservation)
                }
            }
        }
        // Both joins use the same full stand list, so the split above alone decides which panel a
        // reservation appears in.
        myReservationsList.addAll(fragment.reservationsWithMarkers(list, myReservations))
        othersReservationsList.addAll(fragment.reservationsWithMarkers(list, othersReservations))

        // Finds the local reservation entity with the given id in either the user's or the others' list
        val getResById: (Long, Boolean) -> StandReservationEntity? = { id, my ->
            val listStandRes = if (my) myReservations else othersReservations
            listStandRes.firstOrNull { it.reservationId == id.toInt() }
        }

        // Builds and immediately shows the dialog; my picks the local list the reservation is
        // looked up in, matching the list it was tapped from.
        fun confirmCancelDialog( reservation: ReservationWithStandMarkerData, my: Boolean): AlertDialog {
            return AlertDialog.Builder(fragment.context)
                    .setTitle(fragment.context?.getString(R.string.confirm_delete_reservation_title))
                    .setMessage(fragment.context?.getString(R.string.confirm_delete_reservation_message))
                    .setPositiveButton(R.string.decision_yes) { _: DialogInterface, _: Int ->
                        reservation.reservationId?.let {
                            // The id is widened to Long here and narrowed back with toInt in
                            // getResById; without a matching local entity nothing is deleted, but
                            // the reload and marker redraw below still run.
                            val localResID = it.toLong()
                            val localRes =
                                    getResById(localResID, my)
                            if (localRes != null) {
                                fragment.standReservationViewModel.deleteReservation(localResID, localRes)
                            }
                        }
                        // Replaces the fragment's source with a fresh query for the hunt area's
                        // remote id, or with null when there is no hunt area or remote id.
                        fragment.standsWithReservations = fragment.pHuntArea?.remoteID?.let {
                            fragment.standReservationViewModel.getStandsAndReservations(it.toLong())
                        }
                        // Every reservable stand marker gets its icon rebuilt from the type and
                        // colour in its MarkerModel tag, not only the marker of the deleted
                        // reservation.
                        var markerCount = fragment.reservableStandMarkers.size()
                        for (i in 0 until markerCount) {
                            // A marker whose value or tag is not the expected type is logged and
                            // skipped, so one bad entry does not stop the rest from being redrawn.
                            try {
                                val mark: Marker =
                                        fragment.reservableStandMarkers.valueAt(i) as Marker
                                val taggedStand = mark.tag as MarkerModel
                                mark.setIcon(BitmapDescriptorFactory.fromBitmap(fragment.markerIconProvider.bitmapForTypeAndColor(
                                        taggedStand.mType,
                                        taggedStand.appearanceColor
                                )))

                            } catch (e: Exception){
                                Timber.e(e)
                            }
                        }
                    }
                    .setNegativeButton(fragment.context?.getString(R.string.confirm_delete_no_button_text), null)
                    .show()
        }

        // The empty notice shows only when neither list has entries.
        if (myReservationsList.isEmpty() && othersReservationsList.isEmpty()) {
            fragment.requireView().findViewById<TextView>(R.id.myResNoRes).visibility = View.VISIBLE
        } else {
            fragment.requireView().findViewById<TextView>(R.id.myResNoRes).visibility = View.GONE
        }
        // The own heading uses INVISIBLE, keeping its space in the layout, while the others'
        // heading and both recycler views use GONE.
        if (myReservationsList.isEmpty()) {
            fragment.requireView().findViewById<TextView>(R.id.myReservationsHeading).visibility = View.INVISIBLE
            fragment.requireView().findViewById<RecyclerView>(R.id.myReservationsRecyclerView).visibility = View.GONE
        } else {
            fragment.requireView().findViewById<TextView>(R.id.myReservationsHeading).visibility = View.VISIBLE
            fragment.requireView().findViewById<RecyclerView>(R.id.myReservationsRecyclerView).visibility = View.VISIBLE
        }
        if (othersReservationsList.isEmpty()){
            fragment.requireView().findViewById<TextView>(R.id.allReservationsHeading).visibility = View.GONE
            fragment.requireView().findViewById<RecyclerView>(R.id.othersReservationsRecyclerView).visibility = View.GONE
        } else {
            fragment.requireView().findViewById<TextView>(R.id.allReservationsHeading).visibility = View.VISIBLE
            fragment.requireView().findViewById<RecyclerView>(R.id.othersReservationsRecyclerView).visibility = View.VISIBLE
        }
        // Whatever the list contents, the others' heading is hidden unless the current profile
        // owns the hunt area; the others' recycler view keeps the visibility set by the branch
        // above.
        if (fragment.pHuntArea?.profileID != fragment.pProfileID) {
            fragment.requireView().findViewById<TextView>(R.id.allReservationsHeading).visibility = View.GONE
        } else if (othersReservationsList.isEmpty()) {
            fragment.requireView().findViewById<TextView>(R.id.allReservationsHeading).visibility = View.GONE
        }
        // sortedWith returns new lists and leaves the collected ones unordered; the others'
        // adapter only receives data when the current profile owns the hunt area.
        fragment.myReservationsListAdapter.setData(myReservationsList.sortedWith(MyReservationStartComparator()))
        if (fragment.pHuntArea?.profileID == fragment.pProfileID) fragment.othersReservationsListAdapter.setData(othersReservationsList.sortedWith(OthersReservationStartComparator()))
        // Listeners are set again on every emission, so taps are handled by the newest
        // confirmCancelDialog closure with the newest local lists.
        fragment.myReservationsListAdapter.setOnItemClickListener(object : MyReservationsListAdapter.OnItemClickListener{
            override fun onItemClick(reservation: ReservationWithStandMarkerData) {
                // Cancelling needs a connection; without one only the fragment's internet alert is
                // shown.
                if (fragment.tools.hasInternet(fragment.context)){
                    confirmCancelDialog(reservation, true)
                } else {
                    fragment.internetAlert()
                }
            }

        })
        // Only for the hunt area owner do taps on other people's reservations open the cancel
        // dialog.
        if (fragment.pHuntArea?.profileID == fragment.pProfileID){
            fragment.othersReservationsListAdapter.setOnItemClickListener(object : OthersReservationListAdapter.OnItemClickListener{
                override fun onItemClick(reservation: ReservationWithStandMarkerData) {
                    if (fragment.tools.hasInternet(fragment.context)){
                        confirmCancelDialog(reservation, false)
                    } else {
                        fragment.internetAlert()
                    }
                }

            })
        }
    }
}
