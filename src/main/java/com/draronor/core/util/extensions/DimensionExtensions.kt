/*
 * The density comes from Resources.getSystem() on every call, so no Context is needed and nothing
 * is cached. Int.dpToPx gives an unrounded Float, while the Dp conversions round to whole pixels.
 */
package com.draronor.core.util.extensions

import android.content.res.Resources
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt

/**
 * Conversions between dp and pixels with the screen density, for code that has no Compose
 * Density at hand (views, bitmaps, placement lambdas).
 */
private val density: Float
    get() = Resources.getSystem().displayMetrics.density

/**
 * 16.dpToPx() is 32f on a density-2 screen.
 */
fun Int.dpToPx(): Float = this * density

/**
 * The Java name dpToPxOf is needed because this function and the extension would both compile to a
 * static dpToPx(int) in the same file class.
 */
@JvmName("dpToPxOf")
fun dpToPx(dp: Int): Float = dp.dpToPx()

/**
 * Pixels to dp: 32.toDp() is 16.dp on a density-2 screen.
 */
fun Int.toDp(): Dp = (this / density).dp

/**
 * This Dp in whole pixels.
 */
val Dp.px: Int
    get() = (value * density).roundToInt()

/**
 * Uses the same rounding as Dp.px: 10.dp on a density-2.625 screen is 26.25, which becomes 26 px.
 */
@JvmName("getPxOfDp")
fun getPx(dp: Dp): Int = dp.px

/**
 * A size given as a number of dp, in whole pixels.
 */
fun getPx(dp: Float): Int = (dp * density).roundToInt()

/**
 * Height Material 3's drag handle takes at the top of a bottom sheet: the 4dp bar and 22dp of
 * padding above and below it.
 */
val defaultBottomSheetHandleHeight: Dp = 48.dp
