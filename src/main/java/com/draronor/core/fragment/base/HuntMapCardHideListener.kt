/*
 * Animator listener that sets the given view to GONE once its animation ends, so the card no
 * longer takes layout space.
 */
package com.draronor.core.fragment.base

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

/**
 * Listener to hide components after animation
 */
class HuntMapCardHideListener internal constructor(private val view: View) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        view.visibility = View.GONE
    }

}
