/*
 * Sets each ViewPager2 page's alpha, offset, depth and scale from its position, where 0 is the
 * centred page and -1 and 1 are one full page off to either side.
 */
package com.draronor.core.ui

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs

/**
 * Pages moving left slide out as usual; pages moving right fade and shrink as if they sink away.
 */
class DepthPageTransformer : ViewPager2.PageTransformer {
    override fun transformPage(page: View, position: Float) {
        page.apply {
            when {
                position < -1 -> alpha = 0f
                position <= 0 -> {
                    alpha = 1f
                    translationX = 0f
                    translationZ = 0f
                    scaleX = 1f
                    scaleY = 1f
                }
                position <= 1 -> {
                    alpha = 1 - position
                    // Counteract the default slide so the page stays in place while it shrinks.
                    translationX = width * -position
                    // Negative Z draws this page beneath the one sliding in over it.
                    translationZ = -1f
                    // Scale falls linearly from 1 at position 0 to MIN_SCALE at 1; at 0.5 the page
                    // is at 0.875 scale and half opacity.
                    val scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - abs(position))
                    scaleX = scaleFactor
                    scaleY = scaleFactor
                }
                else -> alpha = 0f
            }
        }
    }

    companion object {
        private const val MIN_SCALE = 0.75f
    }
}
