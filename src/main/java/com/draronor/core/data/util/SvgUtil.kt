/*
 * Maps icon numbers to drawable resource ids with one Int array, so a caller gets a drawable by
 * indexing ACCUWEATHERICON with the icon number. The object holds no other state.
 */
package com.draronor.core.data.util

import com.draronor.core.R

/**
 * The array has 45 entries, for indices 0 to 44. Indices 9, 10, 27 and 28 hold ic_exclamation, and
 * every other index i holds accuweather_i_v_svg. For example, 33 gives accuweather_33_v_svg and 27
 * gives ic_exclamation. An index below 0 or above 44 throws ArrayIndexOutOfBoundsException. Each
 * drawable is found by its position, so adding or removing an entry moves every later icon.
 */
object SvgUtil {
    // Indexed by AccuWeather icon number
    val ACCUWEATHERICON = intArrayOf(R.drawable.accuweather_00_v_svg, R.drawable.accuweather_01_v_svg,
            R.drawable.accuweather_02_v_svg, R.drawable.accuweather_03_v_svg,
            R.drawable.accuweather_04_v_svg, R.drawable.accuweather_05_v_svg,
            R.drawable.accuweather_06_v_svg, R.drawable.accuweather_07_v_svg,
            R.drawable.accuweather_08_v_svg, R.drawable.ic_exclamation,
            R.drawable.ic_exclamation, R.drawable.accuweather_11_v_svg,
            R.drawable.accuweather_12_v_svg, R.drawable.accuweather_13_v_svg,
            R.drawable.accuweather_14_v_svg, R.drawable.accuweather_15_v_svg,
            R.drawable.accuweather_16_v_svg, R.drawable.accuweather_17_v_svg,
            R.drawable.accuweather_18_v_svg, R.drawable.accuweather_19_v_svg,
            R.drawable.accuweather_20_v_svg, R.drawable.accuweather_21_v_svg,
            R.drawable.accuweather_22_v_svg, R.drawable.accuweather_23_v_svg,
            R.drawable.accuweather_24_v_svg, R.drawable.accuweather_25_v_svg,
            R.drawable.accuweather_26_v_svg, R.drawable.ic_exclamation,
            R.drawable.ic_exclamation, R.drawable.accuweather_29_v_svg,
            R.drawable.accuweather_30_v_svg, R.drawable.accuweather_31_v_svg,
            R.drawable.accuweather_32_v_svg, R.drawable.accuweather_33_v_svg,
            R.drawable.accuweather_34_v_svg, R.drawable.accuweather_35_v_svg,
            R.drawable.accuweather_36_v_svg, R.drawable.accuweather_37_v_svg,
            R.drawable.accuweather_38_v_svg, R.drawable.accuweather_39_v_svg,
            R.drawable.accuweather_40_v_svg, R.drawable.accuweather_41_v_svg,
            R.drawable.accuweather_42_v_svg, R.drawable.accuweather_43_v_svg,
            R.drawable.accuweather_44_v_svg)
}
