/*
 * Holds one trail-camera photo record with weather, sun and moon data, and turns its raw strings
 * into display values. The capture date is parsed on first read and cached, the four rise and set
 * times are formatted once at construction, and the moon phase fraction becomes a string resource
 * id.
 */
package com.draronor.core.data.room.entity

import com.draronor.core.R
import java.io.Serializable
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

data class TrailCamPhotoEntity(
    var id: Long,
    var photo: String?,
    var photoUrl: String?,
    var feature: Long,
    var taken: String?,
    var created: String?,
    var _private: Boolean,
    var sync: Boolean,
    var temperature: Float,
    var windspeed: Float,
    var windbearing: Int,
    var windgust: Float,
    var visibility: Float,
    var pressure: Float,
    var weathericon: String?,
    var weathertext: String?,
    var illumination: Double?,
    var moonphase: Double?,
    var sunrise: String?,
    var sunset: String?,
    var moonrise: String?,
    var moonset: String?,
    var animalInPhoto: String?,
    var thumbnailUrl: String?,
    var sizeMb: Double?
    ) : Serializable {

    /**
     * Cache for takenDate; once it is set, later edits to taken or created are not picked up.
     */
    private var takenDateValue: Date? = null

    val takenDate: Date?
        get() {
            if (takenDateValue === null) {
                // A taken value is read as local time with no zone; otherwise the UTC creation
                // stamp, e.g. 2021-05-03T14:20:11.25Z, is used.
                takenDateValue = if (taken != null) {
                    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                        .parse(taken)
                } else {
                    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SS'Z'")
                        .also { it.timeZone = TimeZone.getTimeZone("UTC") }.parse(created)
                }
            }
            return takenDateValue
        }

    /**
     * Computed once from the constructor arguments, so reassigning sunrise later leaves this
     * unchanged.
     */
    val formattedSunrise: String = formattedSolunarTime(sunrise)

    val formattedSunset: String = formattedSolunarTime(sunset)

    val formattedMoonrise: String = formattedSolunarTime(moonrise)

    val formattedMoonset: String = formattedSolunarTime(moonset)

    val moonphaseStringResource: Int
        get() = moonphase?.let {
            // Phase is a fraction of the lunar cycle: 0.25 gives first quarter, 0.5 full moon, and
            // values near 0 or 1 new moon; exactly 0 or anything outside 0..1 yields 0.
            when {
                it > 0 && it <= 0.02 -> R.string.phase_new_moon
                it > 0.02 && it <= 0.23 -> R.string.phase_waxing_crescent
                it > 0.23 && it <= 0.27 -> R.string.phase_first_quarter
                it > 0.27 && it <= 0.48 -> R.string.phase_waxing_gibbous
                it > 0.48 && it <= 0.52 -> R.string.phase_full_moon
                it > 0.52 && it <= 0.73 -> R.string.phase_waning_gibbous
                it > 0.73 && it <= 0.77 -> R.string.phase_last_quarter
                it > 0.77 && it <= 0.98 -> R.string.phase_waning_crescent
                it > 0.98 && it <= 1 -> R.string.phase_new_moon
                else -> 0
            }
        } ?: 0

    private fun formattedSolunarTime(solunar: String?): String {
        if (solunar == null) {
            return "\u2013" // en dash
        }
        // Converts a 12-hour time with seconds, e.g. 06:05:00 AM, to 6:05 AM; text that does not
        // parse is shown as given.
        return try {
            val date = SimpleDateFormat("hh:mm:ss a").parse(solunar)
            SimpleDateFormat("h:mm a").format(date)
        } catch (e: ParseException) {
            solunar
        }
    }
}
