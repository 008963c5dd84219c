/*
 * String forms of numbers and text for display. format uses the default locale, so 2.456.format(2)
 * reads "2,46" where a comma is the decimal mark. minifyMeasurement goes through BigDecimal and
 * toPlainString, so 1200.0 with 0 decimals stays "1200" rather than an exponent form.
 */
package com.draronor.core.util.extensions

import android.util.Patterns
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * The number with a fixed count of decimals: 2.456.format(2) is "2.46".
 */
fun Number.format(digits: Int): String = "%.${digits}f".format(toDouble())

/**
 * The number rounded to at most the given decimals, without trailing zeros: 12.50 with 2 gives
 * "12.5", 1234.4 with 0 gives "1234".
 */
fun Double.minifyMeasurement(digits: Int): String =
    BigDecimal(this).setScale(digits, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()

/**
 * The Java name is needed because this function and the extension would both compile to a static
 * minifyMeasurement(double, int).
 */
@JvmName("minifyMeasurementOf")
fun minifyMeasurement(value: Double, digits: Int): String = value.minifyMeasurement(digits)

/**
 * Each word starts upper case and goes on lower case: "waxing GIBBOUS" gives "Waxing Gibbous".
 */
fun String.capitalizeWords(): String =
    split(" ").joinToString(" ") { word -> word.lowercase().replaceFirstChar { it.titlecase() } }

/**
 * Matches the whole string against Android's email pattern, so surrounding spaces make it false.
 */
fun String.isValidEmail(): Boolean = Patterns.EMAIL_ADDRESS.matcher(this).matches()
