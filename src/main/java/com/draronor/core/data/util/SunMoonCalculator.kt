/*
 * Finds the sun's and the moon's rise and set by sampling each body's altitude every ten minutes
 * for two days from local midnight, then interpolating where the altitude crosses a fixed
 * threshold. The constructor fixes that midnight as a Julian day. calcSunAndMoon must run before
 * the four times are read. It passes each body's ecliptic position through equatorial and altitude
 * into crossings.
 */
package com.draronor.core.data.util

import java.util.Calendar
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

/**
 * Rise and set times of the sun and the moon for the local day of a moment, at a place given in
 * radians (longitude east positive). Times are Julian days; getDate turns one into calendar
 * fields. Positions come from the low-precision formulas of the Astronomical Almanac (about a
 * minute for the sun and a few minutes for the moon).
 */
class SunMoonCalculator(calendar: Calendar, private val latitude: Double, private val longitude: Double) {

    /**
     * All four times stay 0.0 until calcSunAndMoon succeeds.
     */
    var sunRise: Double = 0.0
        private set
    var sunSet: Double = 0.0
        private set
    var moonRise: Double = 0.0
        private set
    var moonSet: Double = 0.0
        private set

    /**
     * Julian day of the local midnight that starts the day.
     */
    private val startOfDay: Double

    init {
        // The calendar is cloned so the caller's copy is left unchanged, and midnight is taken in
        // that calendar's own time zone.
        val midnight = calendar.clone() as Calendar
        midnight.set(Calendar.HOUR_OF_DAY, 0)
        midnight.set(Calendar.MINUTE, 0)
        midnight.set(Calendar.SECOND, 0)
        midnight.set(Calendar.MILLISECOND, 0)
        startOfDay = toJulianDay(midnight.timeInMillis)
    }

    /**
     * Finds the first rise and the first set of each body after the day starts. Throws
     * IllegalStateException when one of them does not happen within two days (polar day or
     * night).
     */
    fun calcSunAndMoon() {
        // Both bodies are worked out before any field is written, so if either throws, the four
        // times keep their earlier values.
        val sun = crossings(SUN_ALTITUDE) { jd -> sunPosition(jd) }
        val moon = crossings(MOON_ALTITUDE) { jd -> moonPosition(jd) }
        sunRise = sun.first
        sunSet = sun.second
        moonRise = moon.first
        moonSet = moon.second
    }

    /**
     * Steps through two days in STEP increments and interpolates the first upward and the first
     * downward crossing of the altitude h0 (degrees).
     */
    private fun crossings(h0: Double, position: (Double) -> DoubleArray): Pair<Double, Double> {
        var rise = Double.NaN
        var set = Double.NaN
        var jd = startOfDay
        // Values are measured relative to the threshold, so a change of sign between two samples
        // marks a crossing.
        var previous = altitude(jd, position(jd)) - h0
        // Two days are at most 288 steps, and the loop ends early once both crossings are found.
        while (jd < startOfDay + 2 && (rise.isNaN() || set.isNaN())) {
            val next = jd + STEP
            val current = altitude(next, position(next)) - h0
            // Only the first crossing of each kind is kept. The set can come before the rise, for
            // example when the moon is already up at midnight.
            if (previous < 0 && current >= 0 && rise.isNaN()) {
                // This is linear interpolation: previous -0.5 and current 1.5 put the crossing 0.5
                // / 2.0 = 0.25 of a step, 2.5 minutes, after jd.
                rise = jd + STEP * previous / (previous - current)
            } else if (previous >= 0 && current < 0 && set.isNaN()) {
                set = jd + STEP * previous / (previous - current)
            }
            previous = current
            jd = next
        }
        if (rise.isNaN() || set.isNaN()) {
            throw IllegalStateException("No rise or set within two days")
        }
        return Pair(rise, set)
    }

    /**
     * Altitude in degrees of a body at right ascension and declination (radians).
     */
    private fun altitude(jd: Double, radec: DoubleArray): Double {
        // Greenwich mean sidereal time in degrees, wrapped into [0, 360) before converting to
        // radians.
        val gmst = Math.toRadians(normalize(280.46061837 + 360.98564736629 * (jd - J2000)))
        // Adding the east-positive longitude gives local sidereal time, and subtracting the right
        // ascension gives the hour angle.
        val hourAngle = gmst + longitude - radec[0]
        // The hour angle needs no wrapping because only its cosine is used.
        val sinAlt = sin(latitude) * sin(radec[1]) + cos(latitude) * cos(radec[1]) * cos(hourAngle)
        return Math.toDegrees(asin(sinAlt))
    }

    private fun sunPosition(jd: Double): DoubleArray {
        val n = jd - J2000
        val meanLongitude = 280.460 + 0.9856474 * n
        val anomaly = Math.toRadians(357.528 + 0.9856003 * n)
        val lambda = Math.toRadians(meanLongitude + 1.915 * sin(anomaly) + 0.020 * sin(2 * anomaly))
        // The sun's ecliptic latitude is taken as zero.
        return equatorial(lambda, 0.0, n)
    }

    private fun moonPosition(jd: Double): DoubleArray {
        val n = jd - J2000
        // Julian centuries since J2000, the time unit of the moon's series.
        val t = n / 36525.0
        val lambda = 218.32 + 481267.881 * t +
                6.29 * sinDeg(135.0 + 477198.87 * t) - 1.27 * sinDeg(259.3 - 413335.36 * t) +
                0.66 * sinDeg(235.7 + 890534.22 * t) + 0.21 * sinDeg(269.9 + 954397.74 * t) -
                0.19 * sinDeg(357.5 + 35999.05 * t) - 0.11 * sinDeg(186.5 + 966404.03 * t)
        val beta = 5.13 * sinDeg(93.3 + 483202.02 * t) + 0.28 * sinDeg(228.2 + 960400.89 * t) -
                0.28 * sinDeg(318.3 + 6003.15 * t) - 0.17 * sinDeg(217.6 - 407332.21 * t)
        return equatorial(Math.toRadians(lambda), Math.toRadians(beta), n)
    }

    /**
     * Ecliptic longitude and latitude (radians) to right ascension and declination (radians).
     */
    private fun equatorial(lambda: Double, beta: Double, n: Double): DoubleArray {
        // Obliquity of the ecliptic, which shrinks slowly as n grows.
        val epsilon = Math.toRadians(23.439 - 0.0000004 * n)
        // atan2 returns the right ascension in (-pi, pi], which altitude uses unshifted.
        val ra = atan2(sin(lambda) * cos(epsilon) - Math.tan(beta) * sin(epsilon), cos(lambda))
        val dec = asin(sin(beta) * cos(epsilon) + cos(beta) * sin(epsilon) * sin(lambda))
        return doubleArrayOf(ra, dec)
    }

    companion object {
        private const val J2000 = 2451545.0

        /**
         * Ten minutes, in days.
         */
        private const val STEP = 10.0 / 1440.0

        /**
         * Altitudes of the body's centre at rise and set, in degrees, allowing for refraction, the
         * sun's radius and the moon's parallax.
         */
        private const val SUN_ALTITUDE = -0.833
        private const val MOON_ALTITUDE = 0.125

        private fun sinDeg(degrees: Double) = sin(Math.toRadians(degrees))

        private fun normalize(degrees: Double): Double {
            // Kotlin's % keeps the dividend's sign, so only the correction below turns -30 into
            // 330.
            val d = degrees % 360.0
            return if (d < 0) d + 360.0 else d
        }

        /**
         * 2440587.5 is the Julian day of the Unix epoch, 1970-01-01 00:00 UTC.
         */
        private fun toJulianDay(millis: Long): Double = millis / 86400000.0 + 2440587.5

        /**
         * The local calendar fields of a Julian day: year, month (0-based), day, hour, minute,
         * second, in the order Calendar.set takes them.
         */
        @JvmStatic
        fun getDate(jd: Double): IntArray {
            val calendar = Calendar.getInstance()
            // This is the inverse of toJulianDay, rounded to the nearest millisecond. The fields
            // are read in the device's default time zone, which can differ from the zone of the
            // constructor's calendar.
            calendar.timeInMillis = Math.round((jd - 2440587.5) * 86400000.0)
            return intArrayOf(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                calendar.get(Calendar.SECOND)
            )
        }
    }
}
