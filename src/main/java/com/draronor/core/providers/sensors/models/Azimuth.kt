package com.draronor.core.providers.sensors.models

import kotlin.math.roundToInt

/**
 * A compass heading in degrees clockwise from north, kept in 0 until 360: Azimuth(-90f) is 270
 * degrees and Azimuth(370f) is 10.
 */
class Azimuth(rawDegrees: Float) {

    val degrees: Float = normalize(rawDegrees)

    /**
     * Whole degrees for display; 359.6 rounds to 0, not 360.
     */
    val roundedDegrees: Int = degrees.roundToInt() % 360

    /**
     * Turns the heading by the given degrees, e.g. by the magnetic declination to get true north.
     */
    operator fun plus(degrees: Float): Azimuth = Azimuth(this.degrees + degrees)

    override fun equals(other: Any?): Boolean = other is Azimuth && other.degrees == degrees

    override fun hashCode(): Int = degrees.hashCode()

    override fun toString(): String = "Azimuth($degrees)"

    private fun normalize(value: Float): Float {
        val normalized = value % 360f
        return if (normalized < 0f) normalized + 360f else normalized
    }
}
