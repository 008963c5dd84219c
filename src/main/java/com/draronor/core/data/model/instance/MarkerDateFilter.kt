/*
 * Decides whether map markers and sightings fall inside an optional date and time window. Both
 * visibility checks turn the item's timestamp into a LocalDateTime and pass it twice through one
 * private comparison: once against the start bound, and once against the end bound with
 * compareAfter set. An item is hidden only if it lies before the start or after the end. A bound
 * that has neither a date nor a time never hides anything.
 */
package com.draronor.core.data.model.instance

import com.draronor.core.data.model.mapping.MarkerModel
import com.draronor.core.data.model.mapping.SightingModel
import com.draronor.core.mvvm.mapping.model.MapObjectMarkers
import java.text.SimpleDateFormat
import java.util.Locale
import org.joda.time.LocalDate
import org.joda.time.LocalDateTime
import org.joda.time.LocalTime
import timber.log.Timber

data class MarkerDateFilter(
        var startDate: LocalDate? = null,
        var endDate: LocalDate? = null,
        var startTime: LocalTime? = null,
        var endTime: LocalTime? = null) {

    fun hasFilters(): Boolean {
        return startDate != null || endDate != null || startTime != null || endTime != null
    }

    /**
     * Returns true when compareDateTime lies strictly before the bound, or strictly after it when
     * compareAfter is set, so a value equal to the bound counts as inside. The bound is a full
     * date-time when both parts are set, a calendar date when only the date is set, and a time of
     * day when only the time is set.
     */
    private fun compareDateAndTime(compareDateTime: LocalDateTime,
                                   date: LocalDate?, time: LocalTime?, compareAfter: Boolean = false): Boolean {
        return if (date != null && time != null) {
            // Only hour and minute are taken from the filter time, so an end of 17:00 with a
            // marker at 17:00:30 gives true and the marker is hidden.
            val dateTime = LocalDateTime(date.year, date.monthOfYear, date.dayOfMonth, time.hourOfDay, time.minuteOfHour)
            if (compareAfter) {
                compareDateTime.isAfter(dateTime)
            } else {
                compareDateTime.isBefore(dateTime)
            }
        } else if (date != null && time == null) {
            val dateMarker = compareDateTime.toLocalDate()
            val dateFilter = LocalDate(date.year, date.monthOfYear, date.dayOfMonth)
            if (compareAfter) {
                dateMarker.isAfter(dateFilter)
            } else {
                dateMarker.isBefore(dateFilter)
            }
        } else if (time != null) {
            val timeMarker = compareDateTime.toLocalTime()
            val timeFilter = LocalTime(time.hourOfDay, time.minuteOfHour)
            if (compareAfter) {
                timeMarker.isAfter(timeFilter)
            } else {
                timeMarker.isBefore(timeFilter)
            }
        } else {
            false
        }
    }

    fun markerIsVisible(marker: MarkerModel): Boolean {
        // Only these marker types are subject to the date filter
        val scoutingTypes = listOf(
                MapObjectMarkers.CUSTOM.id,
                MapObjectMarkers.PRIMARY_FOOD_SOURCE.id,
                MapObjectMarkers.PRIMARY_WATER_SOURCE.id,
                MapObjectMarkers.BLOOD_TRAIL.id,
                MapObjectMarkers.SCOUTING_BEDDING.id,
                MapObjectMarkers.SCOUTING_TRAIL.id,
                MapObjectMarkers.SCOUTING_TRAIL_CROSSING.id,
                MapObjectMarkers.SCOUTING_TRACKS.id,
                MapObjectMarkers.SCOUTING_DROPPINGS.id,
                MapObjectMarkers.SCOUTING_RUB.id,
                MapObjectMarkers.SCOUTING_SCRAPE.id,
                MapObjectMarkers.SCOUTING_SHED.id,
                MapObjectMarkers.TRAIL_CAMERA.id)

        // Marker types outside the list stay visible whatever the filters hold.
        return if (scoutingTypes.contains(marker.mType)) {
            // msTime is read as epoch milliseconds and converted in the default time zone.
            val markerDateTime = LocalDateTime(marker.msTime)
            val afterStart = compareDateAndTime(markerDateTime, startDate, startTime)
            val afterEnd = compareDateAndTime(markerDateTime, endDate, endTime, true)

            return if (afterStart || afterEnd) {
                false
            } else {
                true
            }
        } else {
            true
        }
    }

    fun sightingIsVisible(sighting: SightingModel): Boolean {
        val unformattedSightingTime = formatSightingTime(sighting.time)
        // The day must match MM/dd/yyyy, and a null time falls back to midnight.
        val sightingDate = "${sighting.day} ${unformattedSightingTime ?: "00:00"}"
        val sightingFormat = SimpleDateFormat("MM/dd/yyyy HH:mm", Locale.US)
        // An unparseable day is not caught here, so its exception reaches the caller.
        val parsedSightingTime = sightingFormat.parse(sightingDate)
        val dateTime = LocalDateTime(parsedSightingTime?.time)

        val afterStart = compareDateAndTime(dateTime, startDate, startTime)
        val afterEnd = compareDateAndTime(dateTime, endDate, endTime, true)

        return if (afterStart || afterEnd) {
            false
        } else {
            true
        }

    }

    /**
     * Converts a 12-hour time such as "05:30 PM" into "17:30". A null input gives null, and text
     * that fails to parse is logged and replaced by "00:00".
     */
    private fun formatSightingTime(sightingTime: String?): String? {
        val format = SimpleDateFormat("hh:mm a", Locale.US)
        val newFormat = SimpleDateFormat("HH:mm", Locale.US)

        return if (sightingTime == null) {
            null
        } else {

            try {
                val date = format.parse(sightingTime)
                return date?.let { newFormat.format(it) }
            } catch (e: Exception) {
                Timber.e(e, "Error formatting Sighting Time")
                "00:00"
            }
        }
    }
}
