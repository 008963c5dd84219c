/*
 * Decides whether map markers and sightings fall inside an optional date and time window. Each
 * bound may be a date, a time of day, both, or neither. The visibility checks call
 * compareDateAndTime once against the start with compareAfter false and once against the end with
 * compareAfter true. An item is hidden only when it is before the start or after the end.
 */
package com.draronor.core.data.model.instance

import com.draronor.core.data.model.mapping.MarkerModel
import com.draronor.core.data.model.mapping.SightingModel

import org.joda.time.LocalDate
import org.joda.time.LocalDateTime
import org.joda.time.LocalTime

class MarkerFilterInstance (
    var startDate: LocalDate?,
    var endDate: LocalDate?,
    var startTime: LocalTime?,
    var endTime: LocalTime?
) {

    fun hasFilters(): Boolean {
        return startDate != null || endDate != null ||startTime != null || endTime != null
    }

    private fun compareDateAndTime(
        compareDateTime: LocalDateTime,
        date: LocalDate?,
        time: LocalTime?,
        compareAfter: Boolean = false
    ): Boolean {
        // With both parts set, the bound is cut to whole minutes, so against an end of 18:00 a
        // timestamp at 18:00:30 counts as after and is hidden.
        return if (date != null && time != null) {
            val cDateTime = LocalDateTime(
                date.year,
                date.monthOfYear,
                date.dayOfMonth,
                time.hourOfDay,
                time.minuteOfHour
            )
            if (compareAfter) compareDateTime.isAfter(cDateTime)
            else compareDateTime.isBefore(cDateTime)
        } else if (date != null && time == null) {
            // Date only: calendar days are compared, so a timestamp on the end day itself is
            // neither before nor after it and stays visible.
            val cDate = compareDateTime.toLocalDate()
            if (compareAfter) cDate.isAfter(LocalDate(date.year, date.monthOfYear, date.dayOfMonth))
            else cDate.isBefore(LocalDate(date.year, date.monthOfYear, date.dayOfMonth))
        } else if (date == null && time != null) {
            // Time only: the time of day is compared on any date, so a start of 08:00 hides a
            // 07:30 timestamp on every day.
            val cTime = compareDateTime.toLocalTime()
            if (compareAfter) cTime.isAfter(LocalTime(time.hourOfDay, time.minuteOfHour))
            else cTime.isBefore(LocalTime(time.hourOfDay, time.minuteOfHour))
        } else false
    }

    fun markerIsVisible(marker: MarkerModel): Boolean {
        // Marker types that are subject to the date/time filter
        val awarenessTypes = listOf(39, 36, 35, 37, 24, 23, 34, 33, 32, 30, 31, 38)
        // Marker types outside this list are always visible, whatever the filter holds.
        return if (awarenessTypes.contains(marker.mType)) {

            val awarenessLocalDate = LocalDateTime(marker.msTime)
            val isBeforeStart = compareDateAndTime(awarenessLocalDate, startDate, startTime)
            val isAfterEnd = compareDateAndTime(awarenessLocalDate, endDate, endTime, true)

            !isBeforeStart && !isAfterEnd
        } else true
    }

    fun sightingIsVisible(sighting: SightingModel): Boolean {
        val sightingLocalDate = LocalDateTime(sighting.timeCreated)
        val isBeforeStart = compareDateAndTime(sightingLocalDate, startDate, startTime)
        val isAfterEnd = compareDateAndTime(sightingLocalDate, endDate, endTime, true)

        return !isBeforeStart && !isAfterEnd
    }

}
