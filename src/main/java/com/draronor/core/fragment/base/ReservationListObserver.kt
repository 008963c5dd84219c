/*
 * Splits the reservations of every emitted stand into in-progress and upcoming lists and shows
 * them in the fragment's reservation drawer. Each reservation is matched by remote id to one of
 * the fragment's reservable stand markers and turned into a display record carrying the marker's
 * name, icon, comment, location and the stand's timezone. In-progress reservations also write the
 * reserver's name onto their marker. Afterwards the section labels, wrappers and empty message are
 * toggled, and both lists are sorted and handed to the fragment's adapters with click listeners
 * that point back to this observer. The fragment's view must exist whenever onChanged runs,
 * because requireView is called.
 */
package com.draronor.core.fragment.base

import com.draronor.core.mvvm.mapping.ui.HuntMapUIFragment
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.draronor.core.R
import com.draronor.core.data.model.mapping.MarkerModel
import com.draronor.core.data.room.entity.ReservationWithStandMarkerData
import com.draronor.core.data.room.entity.StandReservationEntity
import com.draronor.core.data.room.entity.StandsWithReservations
import com.draronor.maps.MarkerIconLookup
import org.joda.time.DateTime

/**
 * The observer for publication of availability and reservation data
 * for each stand on the map.
 *
 * @param fragment Fragment which controls the map view.
 */
class ReservationListObserver(internal val fragment: HuntMapUIFragment) : Observer<List<StandsWithReservations>> {
    /**
     * Organizes reservable and reserved stand data into their appropriate
     * lists and then updates the UI to render that data appropriately. Also
     * sets up the reservation and stand listeners.
     *
     * @param data List of stands and their related current or future reservations.
     */
    override fun onChanged(data: List<StandsWithReservations>?) {
        // A null emission returns before any UI work, so the lists and visibilities keep their
        // previous state.
        if (data == null) return

        // Flattened so each reservation is matched on its own; stands with no reservations add
        // nothing.
        val allReservations = ArrayList<StandReservationEntity>()
        for (s in data) {
            if (s.reservations.isNotEmpty()) {
                for (r in s.reservations) {
                    allReservations.add(r)
                }
            }
        }

        val occupiedStands = ArrayList<ReservationWithStandMarkerData>()
        val upcomingReservations = ArrayList<ReservationWithStandMarkerData>()

        if (!allReservations.isEmpty()) {
            // These are set only when a marker matches, and the classification at the end of each
            // pass also requires mData, which is reset for every reservation.
            var now: DateTime? = null
            var rStart: DateTime? = null
            var rEnd: DateTime? = null
            // Remote ids of markers that were given an occupant name in this emission. For
            // example, if stand 7 has an in-progress reservation followed by a future one, the
            // future one finds 7 here and leaves the name in place.
            val occupiedMarkerIds = HashSet<Long>()
            for (r in allReservations) {
                var mData: ReservationWithStandMarkerData? = null
                // Walks the fragment's marker collection by position and reads each marker through
                // its key.
                for (i in 0 until fragment.reservableStandMarkers.size()) {
                    val m = fragment.reservableStandMarkers[fragment.reservableStandMarkers.keyAt(i)]
                    if (m != null) {
                        if (m.tag != null) {
                            val mT = m.tag as MarkerModel
                            // Markers with a remote id below zero never match, and neither do
                            // reservations without a stand id.
                            if (mT.remoteId > -1 && r.reservableStandId != null && mT.remoteId == r.reservableStandId!!.toLong()) {
                                var mTz: String? = null
                                // Takes the timezone of the stand whose id matches; if several
                                // match, the last one wins, and it stays null if none does.
                                for (s in data) {
                                    if (s.stand.standId == r.reservableStandId) {
                                        mTz = s.stand.timezone
                                    }
                                }

                                mData = ReservationWithStandMarkerData(
                                    r.reservationId,
                                    r.firstName,
                                    r.lastName,
                                    r.email,
                                    r.start,
                                    r.end,
                                    mT.remoteId.toInt(),
                                    mT.name,
                                    MarkerIconLookup.getNameFromResource(MarkerIconLookup.getResourceFromIconType(mT.mType)),
                                    mT.comment,
                                    mTz,
                                    mT.location
                                )
                                now = DateTime.now()
                                // Both ends are converted using the device's current zone id, so
                                // that they can be compared with now.
                                rStart = fragment.tools.convertTimeToLocal(mData.reservationStart, DateTime.now().zone.id.toString())
                                rEnd = fragment.tools.convertTimeToLocal(mData.reservationEnd, DateTime.now().zone.id.toString())
                                var reserverName: String? = ""
                                // Both comparisons are strict, so a reservation that starts
                                // exactly now is neither in progress nor upcoming and goes to
                                // neither list.
                                if (rStart.compareTo(now) < 0 && rEnd.compareTo(now) > 0) {
                                    // With a blank first name the email is used instead:
                                    // "a.b@host" gives "a.b", while an email with no '@' or with
                                    // '@' first is used whole, and a null email leaves the name
                                    // empty.
                                    if (mData.reserverFirstName.isNullOrBlank()) {
                                        if (mData.reserverEmail != null) {
                                            if (mData.reserverEmail!!.indexOf('@') > 0) {
                                                reserverName = mData.reserverEmail!!.substring(0, mData.reserverEmail!!.indexOf('@'))
                                            } else {
                                                reserverName = mData.reserverEmail
                                            }
                                        }
                                    } else {
                                        // A null last name leaves a trailing space after the first
                                        // name.
                                        reserverName = "${mData.reserverFirstName} ${mData.reserverLastName ?: ""}"
                                    }

                                    // Only a non-blank name is drawn and recorded as occupying the
                                    // marker.
                                    if (reserverName != null && mData.standId != null && mData.standId!!.toLong() == mT.remoteId && !reserverName.isBlank()) {
                                        fragment.renderStandOccupantName(
                                            reservableMarker = m,
                                            name = reserverName
                                        )
                                        occupiedMarkerIds.add(mT.remoteId)
                                    }
                                } else {
                                    // Any reservation that is not in progress clears the occupant
                                    // name on its marker, unless an in-progress one drew it.
                                    if (!occupiedMarkerIds.contains(mT.remoteId)) {
                                        fragment.renderStandOccupantName(
                                            reservableMarker = m,
                                            name = ""
                                        )
                                    }
                                }
                            }
                        }
                    }
                }

                // A start after now means upcoming, and a start before now with an end after now
                // means occupied; reservations that have already ended are not added to either
                // list.
                if (mData != null && rStart != null && rStart.compareTo(now) > 0) {
                    upcomingReservations.add(mData)
                } else if (mData != null && rStart != null && rEnd != null &&
                    rStart.compareTo(now) < 0 && rEnd.compareTo(now) > 0) {
                    occupiedStands.add(mData)
                }
            }
        }

        // Each section's label and wrapper are hidden when its list is empty and shown otherwise.
        if (occupiedStands.isEmpty()) {
            fragment.requireView().findViewById<TextView>(R.id.labelResCurrentlyOccupied).visibility = TextView.GONE
            fragment.requireView().findViewById<RelativeLayout>(R.id.currentlyOccupiedStandsRecyclerViewWrapper).visibility = RelativeLayout.GONE
        } else {
            fragment.requireView().findViewById<TextView>(R.id.labelResCurrentlyOccupied).visibility = TextView.VISIBLE
            fragment.requireView().findViewById<RelativeLayout>(R.id.currentlyOccupiedStandsRecyclerViewWrapper).visibility = RelativeLayout.VISIBLE
        }

        if (upcomingReservations.isEmpty()) {
            fragment.requireView().findViewById<TextView>(R.id.labelResUpcomingReservations).visibility = TextView.GONE
            fragment.requireView().findViewById<RelativeLayout>(R.id.upcomingReservationsRecyclerViewWrapper).visibility = RelativeLayout.GONE
        } else {
            fragment.requireView().findViewById<TextView>(R.id.labelResUpcomingReservations).visibility = TextView.VISIBLE
            fragment.requireView().findViewById<RelativeLayout>(R.id.upcomingReservationsRecyclerViewWrapper).visibility = RelativeLayout.VISIBLE
        }
        // The empty message appears only when both lists are empty.
        if (upcomingReservations.isEmpty() && occupiedStands.isEmpty()) {
            fragment.requireView().findViewById<TextView>(R.id.noReservations).visibility = TextView.VISIBLE
        } else {
            fragment.requireView().findViewById<TextView>(R.id.noReservations).visibility = TextView.GONE
        }
        // The reservations layout may be null, in which case no switch listener is attached;
        // otherwise it is attached again on every emission.
        val standsSwitcher = fragment.reservationsLayout?.findViewById<TextView>(R.id.clickableStandListOption)
        if (standsSwitcher != null) {
            standsSwitcher.setOnClickListener(StandsLayoutClickListener(this))
        }
        // Both lists are sorted with their comparators before reaching the adapters, which receive
        // fresh data and listeners on each change.
        fragment.upcomingReservationListAdapter.setData(upcomingReservations.sortedWith(
            UpcomingReservationStartComparator()))
        fragment.upcomingReservationListAdapter.setOnItemClickListener(UpcomingReservationClickListener(this))
        fragment.currentReservationListAdapter.setData(occupiedStands.sortedWith(
            CurrentReservationStartComparator()))
        fragment.currentReservationListAdapter.setOnItemClickListener(CurrentReservationClickListener(this))
    }
}
