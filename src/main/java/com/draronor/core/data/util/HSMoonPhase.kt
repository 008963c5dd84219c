/*
 * Takes an instant's age within the mean synodic month, counted from a fixed reference new moon.
 * From that age it derives a signed lit percentage and a localized phase name. Both values are
 * fixed once in the constructor.
 */
package com.draronor.core.data.util

import android.content.Context
import com.draronor.core.R
import java.util.Calendar
import kotlin.math.cos
import kotlin.math.floor

/**
 * The moon's phase at a moment, from its age in the mean synodic month.
 *
 * phase is the lit share of the disc in percent, positive while the moon waxes and negative while
 * it wanes: 0 at new moon, 100 or -100 around full moon. MoonView draws it that way.
 */
class HSMoonPhase(calendar: Calendar) {

    /**
     * Age of the moon as a fraction of the synodic month, 0 at new moon and 0.5 at full moon.
     */
    val age: Double

    val phase: Double

    init {
        // Only timeInMillis is read, so the calendar's time zone does not change the result.
        val days = (calendar.timeInMillis - KNOWN_NEW_MOON_MILLIS) / MILLIS_PER_DAY
        val cycles = days / SYNODIC_MONTH
        // Subtracting the floor keeps age in [0, 1) for instants before the reference too: for
        // example, cycles of -0.25 give an age of 0.75.
        age = cycles - floor(cycles)
        // Example: age 0.25 gives (1 - cos(pi/2)) / 2 * 100 = 50, so phase is 50. Age 0.75 also
        // gives 50 but phase -50, and exactly 0.5 gives +100.
        val illumination = (1 - cos(2 * Math.PI * age)) / 2 * 100
        phase = if (age <= 0.5) illumination else -illumination
    }

    /**
     * The name of the phase, e.g. "Waxing Crescent". The bounds are those TrailCamPhotoEntity uses
     * for the server's moon phase.
     */
    fun getPhaseText(context: Context): String {
        val id = when {
            // Each main phase gets 0.02 of the month, about 14 hours, on each side of its point.
            // The new moon window wraps around both ends of the cycle.
            age <= 0.02 -> R.string.phase_new_moon
            age <= 0.23 -> R.string.phase_waxing_crescent
            age <= 0.27 -> R.string.phase_first_quarter
            age <= 0.48 -> R.string.phase_waxing_gibbous
            age <= 0.52 -> R.string.phase_full_moon
            age <= 0.73 -> R.string.phase_waning_gibbous
            age <= 0.77 -> R.string.phase_last_quarter
            age <= 0.98 -> R.string.phase_waning_crescent
            else -> R.string.phase_new_moon
        }
        return context.getString(id)
    }

    companion object {
        /**
         * The mean length of a lunation in days.
         */
        private const val SYNODIC_MONTH = 29.530588853

        /**
         * A new moon: 2000-01-06 18:14 UTC.
         */
        private const val KNOWN_NEW_MOON_MILLIS = 947182440000L

        /**
         * This is a Double so that the division in init keeps fractions of a day.
         */
        private const val MILLIS_PER_DAY = 86400000.0
    }
}
