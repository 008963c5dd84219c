/*
 * Turns stand reservations into display records, keeping only those that have not yet ended. For
 * each reservation it scans the host fragment's reservable stand markers and matches one whose
 * MarkerModel remote id equals the reserved stand id. It takes the timezone from the supplied
 * stand list and builds the record from reservation and marker data. The record is kept only if
 * its end time, converted to the device zone, is still ahead of now. An empty input yields an
 * empty list.
 */
package com.draronor.core.fragment.base

import com.draronor.core.mvvm.mapping.ui.HuntMapUIFragment
import com.draronor.core.data.model.mapping.MarkerModel
import com.draronor.core.data.room.entity.ReservationWithStandMarkerData
import com.draronor.core.data.room.entity.StandReservationEntity
import com.draronor.core.data.room.entity.StandsWithReservations
import com.draronor.maps.MarkerIconLookup
import org.joda.time.DateTime

internal class UpcomingReservationMapper(
    private val hostFragment: HuntMapUIFragment, private val stands: List<StandsWithReservations>?
) : (ArrayList<StandReservationEntity>) -> ArrayList<ReservationWithStandMarkerData> {
    override fun invoke(
        ressies: ArrayList<StandReservationEntity>
    ): ArrayList<ReservationWithStandMarkerData> {
        val reservationData = ArrayList<ReservationWithStandMarkerData>()
        if (!ressies.isEmpty()) {
            for (ressie in ressies) {
                var ressieStand: ReservationWithStandMarkerData? = null
                // If several markers share the reserved id, the last one scanned wins. With no
                // match the reservation is dropped, which also happens when reservableStandId is
                // null.
                for (i in 0 until hostFragment.reservableStandMarkers.size()) {
                    val marker = hostFragment.reservableStandMarkers
                        .get(hostFragment.reservableStandMarkers.keyAt(i))
                    if (marker != null && marker.tag != null) {
                        val mm = marker.tag as MarkerModel?
                        if (mm!!.remoteId > -1) {
                            var timezone: String? = null
                            // stands!! throws if the list is null once any marker with a
                            // non-negative remote id is reached. With no matching stand the
                            // timezone stays null, and a repeated stand id keeps the last value.
                            for (stand in stands!!) {
                                if (stand.stand.standId == ressie.reservableStandId) {
                                    timezone = stand.stand.timezone
                                }
                            }
                            if (mm.remoteId == ressie.reservableStandId?.toLong()) {
                                ressieStand = ReservationWithStandMarkerData(
                                    ressie.reservationId,
                                    ressie.firstName,
                                    ressie.lastName,
                                    ressie.email,
                                    ressie.start,
                                    ressie.end,
                                    mm.remoteId.toInt(),
                                    mm.name,
                                    MarkerIconLookup.getNameFromResource(
                                        MarkerIconLookup.getResourceFromIconType(mm.mType)
                                    ),
                                    mm.comment,
                                    timezone,
                                    mm.location
                                )
                            }
                        }
                    }
                }
                if (ressieStand != null) {
                    // check if the stand that was reserved is still in the future ie it hasn't ended yet.
                    val nowLocal = DateTime.now()
                    // tools!! throws if unset. For example, a reservation that ended an hour ago
                    // compares false and is skipped.
                    if (nowLocal < hostFragment.tools!!.convertTimeToLocal(
                            ressieStand.reservationEnd.toString(),
                            DateTime.now().zone.id.toString())) {
                        reservationData.add(ressieStand)
                    }
                }
            }
        }
        return reservationData
    }
}
