/*
 * Converts wind directions between degrees and the sixteen compass points, each covering 22.5
 * degrees.
 */
package com.draronor.core.data.util

import java.util.Locale

object WindUtil {

    /**
     * Ordered clockwise from north, so index times 22.5 gives the degree that compassToDegree
     * returns for that point.
     */
    val compass = arrayOf(
        "N",
        "NNE",
        "NE",
        "ENE",
        "E",
        "ESE",
        "SE",
        "SSE",
        "S",
        "SSW",
        "SW",
        "WSW",
        "W",
        "WNW",
        "NW",
        "NNW"
    )

    @JvmStatic
    fun degreeToCompass(direction: Double): String {
        val dir = direction % 360
        // Adding 0.5 rounds to the nearest point, and the final % 16 wraps the top to N. For
        // example, 350 gives 350 / 22.5 + 0.5 = 16.06, so 16 % 16 = 0, which is "N". 30 gives
        // 1.83, so 1, which is "NNE".
        return compass[(dir / 22.5 + 0.5).toInt() % 16]
    }

    @JvmStatic
    fun compassToDegree(direction: String): Double {
        val upper = direction.uppercase(Locale.getDefault())
        // Matching ignores case. An unrecognised string yields 0.0, the same as "N".
        when (upper) {
            "N" -> return 0.0
            "NNE" -> return 22.5
            "NE" -> return 45.0
            "ENE" -> return 67.5
            "E" -> return 90.0
            "ESE" -> return 112.5
            "SE" -> return 135.0
            "SSE" -> return 157.5
            "S" -> return 180.0
            "SSW" -> return 202.5
            "SW" -> return 225.0
            "WSW" -> return 247.5
            "W" -> return 270.0
            "WNW" -> return 292.5
            "NW" -> return 315.0
            "NNW" -> return 337.5
            else -> return 0.0
        }
    }
}
